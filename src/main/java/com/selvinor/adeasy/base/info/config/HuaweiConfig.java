package com.selvinor.adeasy.base.info.config;

import com.selvinor.adeasy.base.info.config.base.PlatformConfig;

import g.h.b.e_2;
import g.h.b.g_2;

public final class HuaweiConfig extends PlatformConfig {

    public static final Companion Companion = new Companion(null);

    /**
     * Key names for banner size values, exposed through the Companion getters so other classes
     * share the same strings. No method here stores values under them.
     */
    private static final String PARAMETER_BANNER_WIDTH = "bannerWidth";

    private static final String PARAMETER_BANNER_HEIGHT = "bannerHeight";

    @Override
    public String getClassName() {
        return "com.selvinor.adeasy.lib.huawei.HuaweiHandler";
    }

    public final HuaweiConfig addParameter(String code, String type) {
        g_2.f((Object) code, "code");
        g_2.f((Object) type, "type");
        addInnerParameter(code, type);
        return this;
    }

    public static final class Companion {
        public Companion(e_2 marker) {
            this();
        }

        private Companion() {
        }

        public final String getPARAMETER_BANNER_HEIGHT() {
            return HuaweiConfig.PARAMETER_BANNER_HEIGHT;
        }

        public final String getPARAMETER_BANNER_WIDTH() {
            return HuaweiConfig.PARAMETER_BANNER_WIDTH;
        }
    }
}
