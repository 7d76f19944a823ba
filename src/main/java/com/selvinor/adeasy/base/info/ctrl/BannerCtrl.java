/*
 * Mutable holder of banner settings, read and written through plain getters and setters with no
 * other state. Defaults are switch on, fill count 2, refresh time 60, auto-refresh on and
 * auto-show off. Setters store any value as given, with no range check.
 */
package com.selvinor.adeasy.base.info.ctrl;

/**
 * 横幅的相关控制类
 */
public final class BannerCtrl {

    private boolean switch_ = true;

    // 默认值为2
    private int maxFill = 2;

    // 自动刷新的时间，默认值为60
    private int refreshTime = 60;

    // 是否自动刷新广告
    private boolean autoRefresh = true;

    /**
     * Left at Java's default of false until setAutoShow is called, unlike the other flags, which
     * start true.
     */
    private boolean autoShow;

    public final boolean getAutoRefresh() {
        return this.autoRefresh;
    }

    public final boolean getAutoShow() {
        return this.autoShow;
    }

    public final int getMaxFill() {
        return this.maxFill;
    }

    public final int getRefreshTime() {
        return this.refreshTime;
    }

    public final boolean getSwitch() {
        return this.switch_;
    }

    public final void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public final void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public final void setMaxFill(int maxFill) {
        this.maxFill = maxFill;
    }

    public final void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }

    public final void setSwitch(boolean switch_) {
        this.switch_ = switch_;
    }
}
