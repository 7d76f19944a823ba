/*
 * Configuration for the DangBei platform: it holds an app key and an app secret, each an empty
 * string by default and each rejecting null in its setter. It names its handler class and
 * registers ad codes by type through addParameter.
 */
package com.selvinor.adeasy.base.info.config;

import com.selvinor.adeasy.base.info.config.base.PlatformConfig;

import kotlin.jvm.internal.Intrinsics;

public final class DangBeiConfig extends PlatformConfig {

    private String appKey = "";

    private String appSecret = "";

    @Override
    public String getClassName() {
        return "com.selvinor.adeasy.lib.dangbei.DangBeiHandler";
    }

    /**
     * Returns the PlatformConfig type rather than DangBeiConfig, so a chained call cannot reach
     * setAppKey or setAppSecret without a cast.
     */
    public final PlatformConfig addParameter(String code, String type) {
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(type, "type");
        addInnerParameter(code, type);
        return this;
    }

    public final String getAppKey() {
        return this.appKey;
    }

    public final String getAppSecret() {
        return this.appSecret;
    }

    public final void setAppKey(String appKey) {
        Intrinsics.checkNotNullParameter(appKey, "<set-?>");
        this.appKey = appKey;
    }

    public final void setAppSecret(String appSecret) {
        Intrinsics.checkNotNullParameter(appSecret, "<set-?>");
        this.appSecret = appSecret;
    }
}
