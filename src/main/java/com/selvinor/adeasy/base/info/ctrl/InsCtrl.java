/*
 * Holds the interstitial values read from the insCtrl section of the online config, with these
 * defaults: 30000 ms (30 seconds) between two interstitials, intStep 0 so every request qualifies,
 * offset 0, no wait after a rewarded video, autoShow false and maxFill 2. The class only stores
 * the values; applying them is left to its callers.
 */
package com.selvinor.adeasy.base.info.ctrl;

/**
 * 插屏的相关控制类
 */
public final class InsCtrl {

    // 两次插屏的最短间隔（毫秒）
    private long intTime = 30000;

    // 每隔多少次请求才展示一次插屏，0为每次
    private int intStep;

    // 完成关卡数达到该值后才展示插屏
    private int offset;

    // 激励视频关闭后，距下次插屏至少等待的时间（毫秒），0为不限
    private long afVideoTime;

    private boolean autoShow;

    private int maxFill = 2;

    public final long getIntTime() {
        return this.intTime;
    }

    public final void setIntTime(long intTime) {
        this.intTime = intTime;
    }

    public final int getIntStep() {
        return this.intStep;
    }

    public final void setIntStep(int intStep) {
        this.intStep = intStep;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final long getAfVideoTime() {
        return this.afVideoTime;
    }

    public final void setAfVideoTime(long afVideoTime) {
        this.afVideoTime = afVideoTime;
    }

    public final boolean getAutoShow() {
        return this.autoShow;
    }

    public final void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public final int getMaxFill() {
        return this.maxFill;
    }

    public final void setMaxFill(int maxFill) {
        this.maxFill = maxFill;
    }
}
