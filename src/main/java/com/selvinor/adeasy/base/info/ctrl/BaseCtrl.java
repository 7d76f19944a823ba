/*
 * Holds one switch from the baseCtrl section of the online config; it stays false until the config
 * or the setter turns it on.
 */
package com.selvinor.adeasy.base.info.ctrl;

/**
 * 基础控制类
 */
public final class BaseCtrl {

    // 插屏视频是否与插屏共用展示间隔
    private boolean mergeInterstitial;

    public final boolean isMergeInterstitial() {
        return this.mergeInterstitial;
    }

    public final void setMergeInterstitial(boolean mergeInterstitial) {
        this.mergeInterstitial = mergeInterstitial;
    }
}
