/*
 * Holds the Vivo platform settings: a media id plus unit codes registered by type through the
 * parent's addInnerParameter. getClassName returns the handler class name as a string.
 */
package com.selvinor.adeasy.base.info.config;

import com.selvinor.adeasy.base.info.config.base.PlatformConfig;

import kotlin.jvm.internal.Intrinsics;

public final class VIVOConfig extends PlatformConfig {

    /**
     * Unit parameter key for the description line shown on the splash.
     */
    public static final String PARAMETER_APP_DESC = "appDesc";

    private String mediaID = "";

    @Override
    public String getClassName() {
        return "com.selvinor.adeasy.lib.vivo.VIVOHandler";
    }

    public final VIVOConfig addParameter(String code, String type) {
        // Both arguments are checked, so a null code or type throws before anything is registered.
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(type, "type");
        addInnerParameter(code, type);
        return this;
    }

    public final String getMediaID() {
        return this.mediaID;
    }

    public final void setMediaID(String mediaID) {
        Intrinsics.checkNotNullParameter(mediaID, "<set-?>");
        this.mediaID = mediaID;
    }
}
