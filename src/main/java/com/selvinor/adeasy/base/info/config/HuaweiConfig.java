/*
 * Configuration for the Huawei platform: it names its handler class and registers ad codes by type
 * through a chainable addParameter. Its Companion publishes two parameter key names, "bannerWidth"
 * and "bannerHeight", although nothing in this class stores values under them.
 */
package com.selvinor.adeasy.base.info.config;

import com.selvinor.adeasy.base.info.config.base.PlatformConfig;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HuaweiConfig extends PlatformConfig {

    public static final Companion Companion = new Companion(null);

    private static final String PARAMETER_BANNER_WIDTH = "bannerWidth";

    private static final String PARAMETER_BANNER_HEIGHT = "bannerHeight";

    @Override
    public String getClassName() {
        return "com.selvinor.adeasy.lib.huawei.HuaweiHandler";
    }

    public final HuaweiConfig addParameter(String code, String type) {
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(type, "type");
        addInnerParameter(code, type);
        return this;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * The getter names keep the constant names as written, so callers write
         * HuaweiConfig.Companion.getPARAMETER_BANNER_HEIGHT().
         */
        public final String getPARAMETER_BANNER_HEIGHT() {
            return HuaweiConfig.PARAMETER_BANNER_HEIGHT;
        }

        public final String getPARAMETER_BANNER_WIDTH() {
            return HuaweiConfig.PARAMETER_BANNER_WIDTH;
        }
    }
}
