/*
 * Configuration for the ByteDance platform. It holds an app id that starts empty and cannot be set
 * to null, and registers ad codes by type through a chainable addParameter. It also overrides
 * getNativeClassName, so native ads name a separate NativeHandler class apart from the main
 * handler.
 */
package com.selvinor.adeasy.base.info.config;

import com.selvinor.adeasy.base.info.config.base.PlatformConfig;

import kotlin.jvm.internal.Intrinsics;

public final class ByteDanceConfig extends PlatformConfig {

    private String appId = "";

    @Override
    public String getClassName() {
        return "com.selvinor.adeasy.lib.bytedance.ByteDanceHandler";
    }

    public final ByteDanceConfig addParameter(String code, String type) {
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(type, "type");
        addInnerParameter(code, type);
        return this;
    }

    public final String getAppId() {
        return this.appId;
    }

    @Override
    public String getNativeClassName() {
        return "com.selvinor.adeasy.lib.bytedance.NativeHandler";
    }

    public final void setAppId(String appId) {
        Intrinsics.checkNotNullParameter(appId, "<set-?>");
        this.appId = appId;
    }
}
