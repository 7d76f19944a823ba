// Stand-in for the Vivo ad SDK's entry point (com.vivo.mobilead.manager.VivoAdManager): keeps the
// media id given at init and decides whether an ad unit can be filled. A served ad needs the SDK
// to be initialised and a unit code; setNoFill marks units that get "no ad" (a switch for tests and runs).
package com.vivo.mobilead.manager;

import android.app.Application;

import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class VivoAdManager {

    private static final VivoAdManager INSTANCE = new VivoAdManager();

    private Application application;
    private String mediaId;
    private final Set<String> noFillCodes = new CopyOnWriteArraySet<>();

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

    public void setNoFill(String code, boolean noFill) {
        if (noFill) noFillCodes.add(code); else noFillCodes.remove(code);
    }

    /** Null when an ad of this unit can be served, else the error the SDK reports. */
    public VivoAdError fillError(String code) {
        if (application == null || mediaId == null || mediaId.isEmpty()) {
            return new VivoAdError(402111, "sdk not initialized");
        }
        if (code == null || code.isEmpty()) {
            return new VivoAdError(402112, "empty position id");
        }
        if (noFillCodes.contains(code)) {
            return new VivoAdError(402116, "no ad");
        }
        return null;
    }
}
