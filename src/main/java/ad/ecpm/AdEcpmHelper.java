/*
 * Reads the eCPM from an AnyThink ATAdInfo; any other object, including null, yields 0.0.
 */
package ad.ecpm;

import com.anythink.core.api.ATAdInfo;

public class AdEcpmHelper {

    public static double getEcpm2(Object adInfo) {
        if (adInfo instanceof ATAdInfo) {
            return ((ATAdInfo) adInfo).getEcpm();
        }
        return 0.0;
    }


}
