package com.selvinor.adeasy.base.info.config;

import com.selvinor.adeasy.base.info.config.base.PlatformConfig;

import g.h.b.g_2;

public final class DangBeiConfig extends PlatformConfig {

    /**
     * The key and the secret both start as empty strings rather than null.
     */
    private String appKey = "";

    private String appSecret = "";

    @Override
    public String getClassName() {
        return "com.selvinor.adeasy.lib.dangbei.DangBeiHandler";
    }

    /**
     * Declared to return PlatformConfig, so a chained call reaches only base-class methods unless
     * it casts back to DangBeiConfig.
     */
    public final PlatformConfig addParameter(String code, String type) {
        g_2.f((Object) code, "code");
        g_2.f((Object) type, "type");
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
        g_2.f((Object) appKey, "<set-?>");
        this.appKey = appKey;
    }

    public final void setAppSecret(String appSecret) {
        g_2.f((Object) appSecret, "<set-?>");
        this.appSecret = appSecret;
    }
}
