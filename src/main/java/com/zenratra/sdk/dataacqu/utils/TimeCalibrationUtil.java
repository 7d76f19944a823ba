/*
 * Keeps a reference time and the elapsed realtime at which it was set, and derives later times by
 * adding the realtime elapsed since, so the result does not follow later changes to the device
 * clock.
 */
package com.zenratra.sdk.dataacqu.utils;

import android.os.SystemClock;

/** Calibrated time: the clock read at calibration, moved on by the elapsed realtime since. */
public class TimeCalibrationUtil {
    /** Calibrated time in ms, 0 until calibrate() runs. */
    public static long mCalibrationTime;
    /** SystemClock.elapsedRealtime() at calibration. */
    public static long mCalibrationSystemElapsedRealtime;

    public static void calibrate(long timeMs) {
        mCalibrationSystemElapsedRealtime = SystemClock.elapsedRealtime();
        mCalibrationTime = timeMs;
    }

    public static boolean isCalibrated() {
        return mCalibrationTime > 0;
    }

    public static long getTime(long elapsedRealtime) {
        if (!isCalibrated()) return System.currentTimeMillis();
        // Example: calibrated to 1000000 at elapsed 5000, a reading at elapsed 8000 gives 1003000.
        return mCalibrationTime + (elapsedRealtime - mCalibrationSystemElapsedRealtime);
    }
}
