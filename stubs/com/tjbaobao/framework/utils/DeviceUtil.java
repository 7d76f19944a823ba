// Stand-in for com.tjbaobao.framework.utils.DeviceUtil (tjbaobao framework, not on Maven Central):
// device and app facts read from the running application.
package com.tjbaobao.framework.utils;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;

public class DeviceUtil {
    /** The app's versionName, or "" when it cannot be read. */
    public static String getAppVersion() {
        Application app = ActivityThread.currentApplication();
        try {
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
