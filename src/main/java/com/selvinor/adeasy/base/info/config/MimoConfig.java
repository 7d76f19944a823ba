/*
 * Configuration for the Mimo platform: it adds an app id to the base config, names its handler
 * class, and registers ad codes by type through a chainable addParameter. The app id starts as an
 * empty string and its setter rejects null.
 */
package com.selvinor.adeasy.base.info.config;

import com.selvinor.adeasy.base.info.config.base.PlatformConfig;

import kotlin.jvm.internal.Intrinsics;

public final class MimoConfig extends PlatformConfig {

    private String appId = "";

    @Override
    public String getClassName() {
        return "com.selvinor.adeasy.lib.mimo.MimoHandler";
    }

    public final MimoConfig addParameter(String code, String type) {
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(type, "type");
        addInnerParameter(code, type);
        return this;
    }

    public final String getAppId() {
        return this.appId;
    }

    public final void setAppId(String appId) {
        Intrinsics.checkNotNullParameter(appId, "<set-?>");
        this.appId = appId;
    }
}
