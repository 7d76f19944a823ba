/*
 * Describes one ad slot as a mutable record of platform group, ad type, codes and ids, plus an
 * arbitrary runtime object, and renders itself as JSON in toString. The GROUP_ and TYPE_ constants
 * name the platform groups and ad kinds, and allGroup lists every group constant. A fresh instance
 * defaults to the "mi" group and the "video" type. The setters for those two refuse null, while
 * the other string fields may stay null.
 */
package com.selvinor.adeasy.base.info;

import com.google.gson.Gson;

import java.util.Arrays;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ADInfo {

    public static final Companion Companion = new Companion(null);

    /**
     * Each of these 21 group values appears exactly once in allGroup().
     */
    public static final String GROUP_4399 = "au4399";
    public static final String GROUP_233 = "m233";
    public static final String GROUP_ADMOB = "adMob";
    public static final String GROUP_BAIDU = "baidu";
    public static final String GROUP_BYTE_DANCE = "byteDance";
    public static final String GROUP_DANG_BEI = "dangBei";
    public static final String GROUP_FACEBOOK = "facebook";
    public static final String GROUP_GDT = "gdt";
    public static final String GROUP_HUAWEI = "huaWei";
    public static final String GROUP_MI = "mi";
    public static final String GROUP_MIMO = "mimo";
    public static final String GROUP_MINTEGRAL = "mintegral";
    public static final String GROUP_MINTEGRAL_GP = "mintegral_gp";
    public static final String GROUP_OM_SDK = "omSdk";
    public static final String GROUP_ONE_WAY = "oneWay";
    public static final String GROUP_OPPO = "oppo";
    public static final String GROUP_TOP_ON = "topOn";
    public static final String GROUP_UNITY = "unity";
    public static final String GROUP_VIVO = "vivo";
    public static final String GROUP_VUNGLE = "vungle";
    public static final String GROUP_YOMOB = "yomob";
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_INTERSTITIAL = "ins";
    public static final String TYPE_INTERSTITIAL_VIDEO = "ins_video";
    public static final String TYPE_NATIVE = "native";
    public static final String TYPE_SPLASH = "splash";
    public static final String TYPE_VIDEO = "video";

    private String adId;
    private String adPlatform;
    private String adType;

    private String code;

    private String group = GROUP_MI;

    private String id;
    private String name;
    /**
     * transient keeps this runtime object out of the JSON from toString, since Gson skips
     * transient fields by default.
     */
    private transient Object object;
    /**
     * Also transient, so the serializer is not written into its own output; each ADInfo holds its
     * own Gson instance.
     */
    private final transient Gson gson = new Gson();

    private String type = TYPE_VIDEO;

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds a new fixed-size list on every call via Arrays.asList, in an order that differs
         * from the declarations above. Calling add or remove on it throws
         * UnsupportedOperationException, while set is allowed.
         */
        public final List<String> allGroup() {
            return Arrays.asList(ADInfo.GROUP_MI, ADInfo.GROUP_YOMOB, ADInfo.GROUP_UNITY, ADInfo.GROUP_ADMOB, ADInfo.GROUP_GDT, ADInfo.GROUP_FACEBOOK, ADInfo.GROUP_BYTE_DANCE, ADInfo.GROUP_VUNGLE, ADInfo.GROUP_VIVO, ADInfo.GROUP_OPPO, ADInfo.GROUP_BAIDU, ADInfo.GROUP_MINTEGRAL, ADInfo.GROUP_MINTEGRAL_GP, ADInfo.GROUP_ONE_WAY, ADInfo.GROUP_HUAWEI, ADInfo.GROUP_OM_SDK, ADInfo.GROUP_DANG_BEI, ADInfo.GROUP_TOP_ON, ADInfo.GROUP_4399, ADInfo.GROUP_233, ADInfo.GROUP_MIMO);
        }
    }

    /**
     * Static shortcut, so callers can write ADInfo.allGroup() without going through Companion.
     */
    public static final List<String> allGroup() {
        return Companion.allGroup();
    }

    public final String getAdId() {
        return this.adId;
    }

    public final String getAdPlatform() {
        return this.adPlatform;
    }

    public final String getAdType() {
        return this.adType;
    }

    public final String getCode() {
        return this.code;
    }

    public final String getGroup() {
        return this.group;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final Object getObject() {
        return this.object;
    }

    public final String getType() {
        return this.type;
    }

    public final void setAdId(String adId) {
        this.adId = adId;
    }

    public final void setAdPlatform(String adPlatform) {
        this.adPlatform = adPlatform;
    }

    public final void setAdType(String adType) {
        this.adType = adType;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final void setGroup(String group) {
        // group must be non-null; a null argument throws before the field changes, which leaves
        // the previous value, "mi" by default, in place.
        Intrinsics.checkNotNullParameter(group, "<set-?>");
        this.group = group;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setObject(Object obj) {
        this.object = obj;
    }

    public final void setType(String type) {
        Intrinsics.checkNotNullParameter(type, "<set-?>");
        this.type = type;
    }

    @Override
    public String toString() {
        // Gson omits null fields by default, so an instance holding only the defaults prints just
        // group and type, such as {"group":"mi","type":"video"}.
        String json = this.gson.toJson(this);
        Intrinsics.checkNotNullExpressionValue(json, "gson.toJson(this)");
        return json;
    }
}
