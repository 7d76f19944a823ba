// Stand-in for the Adjust OAID plug-in: there is no OAID to read here.
package com.adjust.sdk.oaid;

public class AdjustOaid {
    public static void readOaid() {
    }
}
