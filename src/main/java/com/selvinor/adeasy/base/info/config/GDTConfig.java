/*
 * Configuration for the GDT platform: an app id, a numeric channel id, and the shortest and
 * longest interstitial video durations. It also supplies separate handler class names for regular
 * and native ads. A static table maps channel names to channel numbers, and getChannelNum
 * translates a name through that table, with a fallback value for unknown names.
 */
package com.selvinor.adeasy.base.info.config;

import com.selvinor.adeasy.base.info.config.base.PlatformConfig;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import kotlin.Pair;

public final class GDTConfig extends PlatformConfig {

    public static final Companion Companion = new Companion(null);

    /**
     * Read-only lookup table with case-sensitive keys, so "OPPO" maps to 6 while "oppo" is not
     * found.
     */
    private static final Map<String, Integer> ChannelNum = MapsKt.mapOf(
            new Pair("AppChina", 10021),
            new Pair("BaiDu", 1),
            new Pair("TouTiao", 2),
            new Pair("gdt", 3),
            new Pair("SouGou", 4),
            new Pair("OPPO", 6),
            new Pair("VIVO", 7),
            new Pair("HuaWei", 8),
            new Pair("QQ", 9),
            new Pair("MI", 10),
            new Pair("JinLi", 11),
            new Pair("MeiZu", 13)
    );

    private String appId = "";

    /**
     * Starts at 0 until it is set, and setChannelId stores any int without checking it against
     * ChannelNum.
     */
    private int channelId;

    /**
     * The maximum defaults to 30 and the minimum to 15; both setters store any int as given.
     */
    private int insMaxVideoDuration = 30;

    private int insMinVideoDuration = 15;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the table value for a known name, for example "MI" gives 10 and "AppChina" gives
         * 10021. Any other name, including one that differs only in case, gives 999. A missing key
         * and a null value from get both fall through to that same 999.
         */
        public final int getChannelNum(String channel) {
            Intrinsics.checkNotNullParameter(channel, "channel");
            if (GDTConfig.ChannelNum.containsKey(channel)) {
                Integer num = GDTConfig.ChannelNum.get(channel);
                if (num != null) {
                    return num.intValue();
                }
            }
            return 999;
        }
    }

    @Override
    public String getClassName() {
        return "com.selvinor.adeasy.lib.gdt.GDTHandler";
    }

    @Override
    public String getNativeClassName() {
        return "com.selvinor.adeasy.lib.gdt.NativeHandler";
    }

    /**
     * Static entry point that forwards to Companion, so callers can write
     * GDTConfig.getChannelNum(name).
     */
    public static final int getChannelNum(String channel) {
        return Companion.getChannelNum(channel);
    }

    public final GDTConfig addParameter(String code, String type) {
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(type, "type");
        addInnerParameter(code, type);
        return this;
    }

    public final String getAppId() {
        return this.appId;
    }

    public final int getChannelId() {
        return this.channelId;
    }

    public final int getInsMaxVideoDuration() {
        return this.insMaxVideoDuration;
    }

    public final int getInsMinVideoDuration() {
        return this.insMinVideoDuration;
    }

    public final void setAppId(String appId) {
        Intrinsics.checkNotNullParameter(appId, "<set-?>");
        this.appId = appId;
    }

    public final void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public final void setInsMaxVideoDuration(int insMaxVideoDuration) {
        this.insMaxVideoDuration = insMaxVideoDuration;
    }

    public final void setInsMinVideoDuration(int insMinVideoDuration) {
        this.insMinVideoDuration = insMinVideoDuration;
    }
}
