/*
 * Holds the rewarded video section of the online config; its one limit, maxFill, defaults to 2.
 */
package com.selvinor.adeasy.base.info.ctrl;

/**
 * 激励视频的相关控制类
 */
public final class VideoCtrl {

    // 同时缓存的最大数量
    private int maxFill = 2;

    public final int getMaxFill() {
        return this.maxFill;
    }

    public final void setMaxFill(int maxFill) {
        this.maxFill = maxFill;
    }
}
