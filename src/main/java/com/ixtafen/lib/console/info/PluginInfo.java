/*
 * The console lists each entry as a row with this icon and opens activityClass on tap.
 */
package com.ixtafen.lib.console.info;

import android.app.Activity;

/**
 * 控制台插件：名称、图标与打开的页面
 */
public class PluginInfo {
    public String name;
    public int iconId;
    public Class<? extends Activity> activityClass;
}
