// Stand-in for com.tjbaobao.framework.utils.Tools (tjbaobao framework, not on Maven Central):
// unit conversion and asset access through the running application.
package com.tjbaobao.framework.utils;

import android.app.ActivityThread;

import java.io.IOException;
import java.io.InputStream;

public class Tools {
    public static float dpToPx(int dp) {
        return dp * ActivityThread.currentApplication().getResources().getDisplayMetrics().density;
    }

    /** The asset at path, or null when it cannot be opened. */
    public static InputStream getAssetsInputSteam(String path) {
        try {
            return ActivityThread.currentApplication().getAssets().open(path);
        } catch (IOException e) {
            return null;
        }
    }
}
