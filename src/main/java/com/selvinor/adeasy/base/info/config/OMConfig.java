/*
 * Configuration whose handler is OMHandler in the open.mediation package. It holds an app key that
 * is empty by default and never settable to null. It registers ad codes by type through a
 * chainable addParameter that delegates to addInnerParameter.
 */
package com.selvinor.adeasy.base.info.config;

import com.selvinor.adeasy.base.info.config.base.PlatformConfig;

import kotlin.jvm.internal.Intrinsics;

public final class OMConfig extends PlatformConfig {

    private String appKey = "";

    @Override
    public String getClassName() {
        return "com.selvinor.adeasy.lib.open.mediation.OMHandler";
    }

    public final OMConfig addParameter(String code, String type) {
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(type, "type");
        addInnerParameter(code, type);
        return this;
    }

    public final String getAppKey() {
        return this.appKey;
    }

    public final void setAppKey(String appKey) {
        Intrinsics.checkNotNullParameter(appKey, "<set-?>");
        this.appKey = appKey;
    }
}
