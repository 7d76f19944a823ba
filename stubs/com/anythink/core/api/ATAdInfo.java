// Stand-in for the AnyThink ad SDK's ad info (com.anythink.core.api.ATAdInfo): only the eCPM that
// ad.ecpm.AdEcpmHelper reads. The ad network is not rebuilt, so no ad carries a price here.
package com.anythink.core.api;

public class ATAdInfo {
    public double getEcpm() {
        return 0;
    }
}
