package ad.events;

/**
 * Each method has an empty body, so calls to it have no effect.
 */
public final class AdEventHelper {
    public static void notifyClick(AdEventCallback target, Object switchInfo, String placement) {
    }

    public static void notifyShow(AdEventCallback target, Object switchInfo) {
    }


    public static void notifyError(AdEventCallback target, Object switchInfo, String msg) {
    }

    public static void notifyFinish(AdEventCallback target, Object switchInfo) {
    }
}
