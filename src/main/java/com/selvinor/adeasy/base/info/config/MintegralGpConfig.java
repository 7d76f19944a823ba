/*
 * Configuration whose handler class sits in the mintegral.gp package. It holds an app id and an
 * app key, both empty by default and never settable to null. Like MintegralConfig, its
 * addParameter takes a unit id as well as code and type and builds the AdParameter directly.
 */
package com.selvinor.adeasy.base.info.config;

import com.selvinor.adeasy.base.info.config.base.AdParameter;
import com.selvinor.adeasy.base.info.config.base.PlatformConfig;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MintegralGpConfig extends PlatformConfig {

    public static final Companion Companion = new Companion(null);

    /**
     * Same key string as in MintegralConfig; it is exposed through this class's own
     * Companion.getPARAMETER_UNIT_ID().
     */
    private static final String PARAMETER_UNIT_ID = "unit_id";

    private String appId = "";

    private String appKey = "";

    @Override
    public String getClassName() {
        return "com.selvinor.adeasy.lib.mintegral.gp.MintegralHandler";
    }

    /**
     * Sets code and type, copies the group returned by getGroup() at this moment, and files unitId
     * under "unit_id" before handing the object to the base addParameter. For example, ("c2",
     * "u7", "ins") produces a parameter whose unit_id entry is "u7". Returns this, so calls can be
     * chained.
     */
    public final MintegralGpConfig addParameter(String code, String unitId, String type) {
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(unitId, "unitId");
        Intrinsics.checkNotNullParameter(type, "type");
        AdParameter adParameter = new AdParameter();
        adParameter.setCode(code);
        adParameter.setType(type);
        adParameter.setGroup(getGroup());
        adParameter.setParameter(PARAMETER_UNIT_ID, unitId);
        addParameter(adParameter);
        return this;
    }

    public final String getAppId() {
        return this.appId;
    }

    public final String getAppKey() {
        return this.appKey;
    }

    public final void setAppId(String appId) {
        Intrinsics.checkNotNullParameter(appId, "<set-?>");
        this.appId = appId;
    }

    public final void setAppKey(String appKey) {
        Intrinsics.checkNotNullParameter(appKey, "<set-?>");
        this.appKey = appKey;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final String getPARAMETER_UNIT_ID() {
            return MintegralGpConfig.PARAMETER_UNIT_ID;
        }
    }
}
