package com.selvinor.adeasy.base.info.config;

import com.selvinor.adeasy.base.info.config.base.PlatformConfig;

import g.h.b.g_2;

public final class FacebookConfig extends PlatformConfig {

    @Override
    public String getClassName() {
        return "com.selvinor.adeasy.lib.facebook.FacebookHandler";
    }

    /**
     * Returns this so that several units can be added in one chained expression.
     */
    public final FacebookConfig addParameter(String code, String type) {
        g_2.f((Object) code, "code");
        g_2.f((Object) type, "type");
        addInnerParameter(code, type);
        return this;
    }
}
