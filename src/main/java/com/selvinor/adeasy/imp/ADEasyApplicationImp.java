/*
 * Application-side hooks: supply a PlatformConfig per platform name, get told when init finishes,
 * and may report a completion level.
 */
package com.selvinor.adeasy.imp;

import com.selvinor.adeasy.base.info.config.base.PlatformConfig;

/** @description Application 的相关接口类
 */
public interface ADEasyApplicationImp {

    /**
     * 通过广告平台名字，返回该广告平台的配置信息
     *
     * @return 平台配置信息
     */
    PlatformConfig createAdPlatformConfig(String platformName);

    /**
     * App已完成初始化工作
     */
    void onInitAfter();

    /**
     * 游戏完成情况，默认值为-1
     */
    default int getCompleteLevel() {
        return -1;
    }

}
