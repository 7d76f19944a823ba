/*
 * Runnable that stores one int under its key in PrefsCache.prefs with a blocking commit;
 * PrefsCache.putInt hands it to ThreadUtil.runInBackground.
 */
package ixtafen.sdk.core.storage;

import android.content.SharedPreferences;

public final class IntPrefWriter implements Runnable {

    public final String key;
    public final int value;

    public IntPrefWriter(String key, int value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        SharedPreferences.Editor editor = PrefsCache.prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }
}
