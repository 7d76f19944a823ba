/*
 * Checks once, when the class loads, whether the named class can be found, and exposes the result
 * as a constant.
 */
package app.probe;

public class SdkPresence {

    public static final boolean adSdkPresent;

    static {
        boolean present;

        try {
            Class.forName("e.d.c.a.a");
            present = true;
        } catch (ClassNotFoundException e) {
            present = false;
        }

        adSdkPresent = present;
    }
}
