/*
 * Holds the splash section of the online config; its one wait limit defaults to 5000 ms, five
 * seconds.
 */
package com.selvinor.adeasy.base.info.ctrl;

/**
 * 开屏的相关控制类
 */
public final class SplashCtrl {

    // 等待开屏展示的最长时间（毫秒）
    private long maxWaitTime = 5000;

    public final long getMaxWaitTime() {
        return this.maxWaitTime;
    }

    public final void setMaxWaitTime(long maxWaitTime) {
        this.maxWaitTime = maxWaitTime;
    }
}
