// Stand-in for the Vivo ad SDK's splash listener (com.vivo.ad.splash.SplashAdListener).
package com.vivo.ad.splash;

import com.vivo.ad.model.AdError;

public interface SplashAdListener {
    void onADPresent();

    void onNoAD(AdError error);

    void onADDismissed();

    void onADClicked();
}
