package ad.ecpm;

import com.anythink.core.api.ATAdInfo;

/**
 * Reads eCPM only from AnyThink ad info.
 */
public class AdEcpmHelper {

    public static double getEcpm2(Object switchInfo) {
        // Null or any other type gives 0.0.
        if (switchInfo instanceof ATAdInfo) {
            return ((ATAdInfo) switchInfo).getEcpm();
        }
        return 0.0;
    }


}
