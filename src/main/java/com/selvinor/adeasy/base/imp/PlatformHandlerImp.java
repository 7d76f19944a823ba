/*
 * Describes one ad platform's side of the work: it exposes its PlatformConfig, answers whether an
 * ad matching an AdParameter is ready, and loads, shows and hides ads, including splash and banner
 * ads. DefaultImpls derives the tag from the config's group. It also gives onShowSplash an empty
 * body that only rejects null arguments.
 */
package com.selvinor.adeasy.base.imp;

import android.app.Activity;
import android.view.ViewGroup;

import com.selvinor.adeasy.base.info.config.base.AdParameter;
import com.selvinor.adeasy.base.info.config.base.PlatformConfig;

import kotlin.jvm.internal.Intrinsics;

public interface PlatformHandlerImp {
    String getTag();
    PlatformConfig getConfig();
    boolean onHasAd(AdParameter parameter);
    void onLoadAd(Activity activity, AdParameter parameter);
    void onShowAd(Activity activity, AdParameter parameter);
    void onShowSplash(Activity activity, ViewGroup parent, AdParameter parameter);

    void onShowBanner(Activity activity, ViewGroup viewGroup, AdParameter parameter);
    void onHideBanner();

    public static final class DefaultImpls {
        /**
         * The tag is whatever getConfig().getGroup() returns, so two handlers with the same group
         * share a tag; getConfig() must not return null here.
         */
        public static String getTag(PlatformHandlerImp platformHandlerImp) {
            Intrinsics.checkNotNullParameter(platformHandlerImp, "this");
            return platformHandlerImp.getConfig().getGroup();
        }

        public static void onShowSplash(PlatformHandlerImp platformHandlerImp, Activity activity, ViewGroup viewGroup, AdParameter adParameter) {
            Intrinsics.checkNotNullParameter(platformHandlerImp, "this");
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
            Intrinsics.checkNotNullParameter(adParameter, "parameter");
        }
    }
}
