/*
 * The console builds one SwitchLayout per entry, labeled with name and wired to callback.
 */
package com.ixtafen.lib.console.info;

import com.ixtafen.lib.console.imp.SwitchCallback;

/**
 * 控制台开关
 */
public class SwitchInfo {
    public String name;
    public SwitchCallback callback;
}
