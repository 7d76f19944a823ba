// Stand-in for the Vivo ad SDK's entry point (com.vivo.mobilead.manager.VivoAdManager): keeps the
// media id given at init and decides whether an ad unit can be filled. A served ad needs the SDK
// to be initialised and a unit code; setNoFill is a switch for tests and runs to get "no ad".
package com.vivo.mobilead.manager;

import android.app.Application;

import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {

    private static final VivoAdManager INSTANCE = new VivoAdManager();

    private Application application;
    private String mediaId;
    private volatile boolean noFill;

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String mediaId) {
        this.application = application;
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setNoFill(boolean noFill) {
        this.noFill = noFill;
    }

    /** Null when an ad of this unit can be served, else the error the SDK reports. */
    public VivoAdError fillError(String code) {
        if (application == null || mediaId == null || mediaId.isEmpty()) {
            return new VivoAdError(402111, "sdk not initialized");
        }
        if (code == null || code.isEmpty()) {
            return new VivoAdError(402112, "empty position id");
        }
        if (noFill) {
            return new VivoAdError(402116, "no ad");
        }
        return null;
    }
}
