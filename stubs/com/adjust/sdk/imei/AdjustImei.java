// Stand-in for the Adjust IMEI plug-in: there is no IMEI to read here.
package com.adjust.sdk.imei;

public class AdjustImei {
    public static void readImei() {
    }
}
