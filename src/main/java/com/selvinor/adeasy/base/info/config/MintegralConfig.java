/*
 * Configuration for the Mintegral platform: an app id and an app key, both empty by default and
 * never settable to null, plus the name of its handler class. Configs such as AdmobConfig register
 * codes through addInnerParameter. This one's addParameter also takes a unit id and builds the
 * AdParameter itself.
 */
package com.selvinor.adeasy.base.info.config;

import com.selvinor.adeasy.base.info.config.base.AdParameter;
import com.selvinor.adeasy.base.info.config.base.PlatformConfig;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MintegralConfig extends PlatformConfig {

    public static final Companion Companion = new Companion(null);

    /**
     * This key name is shared with callers through Companion.getPARAMETER_UNIT_ID(), so the stored
     * entry can be read back under the same name.
     */
    private static final String PARAMETER_UNIT_ID = "unit_id";

    private String appId = "";

    private String appKey = "";

    @Override
    public String getClassName() {
        return "com.selvinor.adeasy.lib.mintegral.MintegralHandler";
    }

    /**
     * Fills in code, type and the group returned by getGroup() at the time of the call, stores
     * unitId under the "unit_id" key, and passes the object to the base addParameter. For example,
     * ("c1", "u9", "video") yields a parameter whose unit_id entry is "u9". Returns this, so calls
     * can be chained.
     */
    public final MintegralConfig addParameter(String code, String unitId, String type) {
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
            return MintegralConfig.PARAMETER_UNIT_ID;
        }
    }
}
