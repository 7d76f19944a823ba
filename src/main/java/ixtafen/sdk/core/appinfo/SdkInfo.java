/*
 * Plain holder for the app's first-launch date and channel, the current version name and code, and
 * whether this launch is the first.
 */
package ixtafen.sdk.core.appinfo;

public class SdkInfo {

    /**
     * 第一次启动的日期
     */
    public String firstDate = null;
    /**
     * 第一次启动的渠道
     */
    public String firstChannel = null;

    /**
     * 当前版本名称
     */
    public String versionName = null;
    /**
     * 当前版本代码
     */
    public int versionCode = 0;
    /**
     * 是刚刚安装启动的吗？
     */
    public boolean isFirstLaunch = false;

}
