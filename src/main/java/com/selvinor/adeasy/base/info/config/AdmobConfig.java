/*
 * Configuration for the AdMob platform: it names its handler class and lets callers register ad
 * codes by type through a chainable addParameter that delegates to the shared addInnerParameter.
 */
package com.selvinor.adeasy.base.info.config;

import com.selvinor.adeasy.base.info.config.base.PlatformConfig;

import kotlin.jvm.internal.Intrinsics;

public final class AdmobConfig extends PlatformConfig {

    @Override
    public String getClassName() {
        return "com.selvinor.adeasy.lib.admob.AdMobHandler";
    }

    public final AdmobConfig addParameter(String code, String type) {
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(type, "type");
        addInnerParameter(code, type);
        return this;
    }
}
