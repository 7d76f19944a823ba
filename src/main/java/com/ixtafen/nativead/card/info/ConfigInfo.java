/*
 * Holds the card dialog's remote settings and builds its ad list. Each addAdInfo call loads the
 * stored weight for the card's package, drops apps that are already installed, queues a background
 * download of a video card's file, then re-sorts the list. canShow checks installation again at
 * call time, because an app may be installed after the list was built. setWeight writes to the
 * preferences that addAdInfo opened, so it needs at least one addAdInfo call first.
 */
package com.ixtafen.nativead.card.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ads.sort.AdWeightComparator;

/**
 * The card settings from the remote "nativeAdCard" JSON (field names are its keys). cdTime and
 * closeStartDelay are in seconds. A clicked card's weight is kept by package in ".nac_weight".
 */
public class ConfigInfo {
    /**
     * One thread is shared by every instance, so downloads run one at a time, in the order they
     * were queued.
     */
    private static final ExecutorService videoLoader = Executors.newSingleThreadExecutor();

    public boolean isOpen;
    public String title;
    public String button;
    public int loopCount;
    public int offset;
    public int cdTime;
    public int maxShow;
    public int closeStartDelay;
    public List<AdInfo> adList = new ArrayList<>();
    private transient SharedPreferences weights;

    public String getButton() {
        return button;
    }

    /**
     * Takes the stored weight, leaves out apps already installed, starts caching a video card's
     * video, and keeps the list heaviest first.
     */
    public void addAdInfo(Context context, AdInfo info) {
        weights = context.getSharedPreferences(".nac_weight", Context.MODE_PRIVATE);
        // A stored weight overrides the weight from the JSON; when nothing is stored, the JSON
        // weight stays.
        info.weight = weights.getInt(info.pkg, info.weight);
        if (isInstalled(context, info.pkg)) {
            return;
        }
        if (info.getType() == 0 && info.video != null) {
            File file = info.videoFile(context);
            // Only the final file name is checked, never the .part copy, so a finished video is
            // not fetched again.
            if (!file.exists()) {
                videoLoader.execute(() -> download(info.video, file));
            }
        }
        adList.add(info);
        Collections.sort(adList, AdWeightComparator.INSTANCE);
    }

    public boolean canShow(Context context) {
        if (!isOpen) {
            return false;
        }
        for (AdInfo info : adList) {
            if (!isInstalled(context, info.pkg)) {
                return true;
            }
        }
        return false;
    }

    public void setWeight(AdInfo info) {
        weights.edit().putInt(info.pkg, info.weight).apply();
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void download(String url, File file) {
        // The download writes to a side file and renames it only after a full copy, so getVideoUri
        // never picks up a half-written video; on any error the partial file is removed.
        File part = new File(file.getPath() + ".part");
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            part.delete();
            return;
        }
        part.renameTo(file);
    }
}
