/*
 * Holds on/off switches for ad event reporting, each defaulting to true, and fills them from the
 * remote config value stored under "IxtafenEventConfig" the first time get() finds a value that
 * parses. Callers use get() as an accessor: it returns this same instance, refreshed if a load
 * succeeded.
 */
package com.ixtafen.lib.ad.info;

import com.google.gson.annotations.Expose;

import config.store.RemoteConfigManager;
import ixtafen.sdk.core.storage.GsonHolder;

import java.util.concurrent.atomic.AtomicBoolean;

public class EventOLConfig {

    @Expose(deserialize = false, serialize = false)
    private final AtomicBoolean isInit = new AtomicBoolean(false);

    public boolean onAdLoad = true;
    public boolean onAdLoadStart = true;
    public boolean onAdLoadFail = true;
    public boolean onAdError = true;
    public boolean onAdCallVideo = true;
    public boolean onAdCallInterstitial = true;
    public boolean onAdCallBanner = true;
    public boolean onAdCallSplash = true;

    public EventOLConfig get() {
        // The flag is set only after a successful parse, so a missing, empty or unparseable value
        // leaves the current flags in place and is tried again on every later call.
        if (!isInit.get()) {
            String configStr = RemoteConfigManager.getConfig("IxtafenEventConfig", null);
            if (configStr != null && !configStr.isEmpty()) {
                try {
                    // Parsing into a second instance and copying its fields leaves this object
                    // unchanged if parsing throws; keys missing from the JSON keep that instance's
                    // field defaults of true.
                    EventOLConfig config = GsonHolder.getGson().fromJson(configStr, EventOLConfig.class);
                    if (config != null) {
                        onAdLoad = config.onAdLoad;
                        onAdLoadStart = config.onAdLoadStart;
                        onAdLoadFail = config.onAdLoadFail;
                        onAdError = config.onAdError;
                        onAdCallVideo = config.onAdCallVideo;
                        onAdCallInterstitial = config.onAdCallInterstitial;
                        onAdCallBanner = config.onAdCallBanner;
                        onAdCallSplash = config.onAdCallSplash;
                        isInit.set(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return this;
    }
}
