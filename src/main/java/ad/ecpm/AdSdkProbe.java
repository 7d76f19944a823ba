package ad.ecpm;

/**
 * Set once when the class loads and never rechecked.
 */
public class AdSdkProbe {

    // true when the AnyThink SDK classes are on the classpath
    public static boolean available = false;

    static {
        try {
            Class.forName("com.anythink.core.api.ATAdInfo");
            available = true;
        } catch (ClassNotFoundException e) {
            available = false;
        }
    }

}
