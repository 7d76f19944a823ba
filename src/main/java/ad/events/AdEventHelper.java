/*
 * Static notify hooks for click, show, error and finish that take a target callback and ad info,
 * but whose bodies do no work.
 */
package ad.events;

public final class AdEventHelper {
    public static void notifyClick(AdEventCallback target, Object adInfo, String placement) {
    }

    public static void notifyShow(AdEventCallback target, Object adInfo) {
    }


    public static void notifyError(AdEventCallback target, Object adInfo, String msg) {
    }

    public static void notifyFinish(AdEventCallback target, Object adInfo) {
    }
}
