/*
 * Public fields only, with no behavior. Versions appear both as int codes and as string names.
 */
package com.ixtafen.lib.config.abtest.info;

/** Versions and first start of the app, as the A/B gates read them. */
public class AppInfo {
    public int nowVerCode;
    public int firstVerCode;
    public String nowVerName;
    public String firstVerName;
    public String firstDate;
    public String channel;
    public long firstTime;
}
