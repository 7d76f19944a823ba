/*
 * Holds one ad card's fields as parsed from JSON, plus the pager's current-item flag. getVideoUri
 * and the package-private videoFile share one cache path, so the file ConfigInfo downloads is the
 * file playback later looks for.
 */
package com.ixtafen.nativead.card.info;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * One card, as the remote "nativeAdCard" JSON gives it. type 0 is a video card, 1 an image card.
 */
public class AdInfo {
    public String pkg;
    public String link;
    public String img;
    public String video;
    public String title;
    public String desc;
    public int type;
    public int weight;
    /**
     * Set on the card the pager shows; not part of the JSON.
     */
    public transient boolean isCurrentItem;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getType() {
        return type;
    }

    /**
     * The cached copy of the video when ConfigInfo has fetched it, else the video URL.
     */
    public Uri getVideoUri(Context context) {
        File file = videoFile(context);
        return file.exists() ? Uri.fromFile(file) : Uri.parse(video);
    }

    File videoFile(Context context) {
        // The name is the URL's hashCode, so equal URLs always map to one file; video must be
        // non-null here or this throws.
        return new File(new File(context.getCacheDir(), "nac_video"), video.hashCode() + ".mp4");
    }
}
