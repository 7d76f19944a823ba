/*
 * A mutable bean with no validation: every field starts null and each setter stores its value as
 * given. type, platform and code are plain strings, so nothing enforces the listed type names.
 * object is held as Object, and callers must cast it to the network's own class.
 */
package com.ixtafen.lib.ad.info;

/**
 * One ad as the ad layer sees it. type is one of video, splash, interstitial, interstitial_video,
 * banner, native or unknown; object is the network's own ad object.
 */
public class AdInfo {
    private String type;
    private String platform;
    private String code;
    private Object object;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
