package com.selvinor.adeasy.base.listener;

/**
 * 广告平台初始化结果
 */
public interface ADInitListener {

    /**
     * @param group   the platform group, e.g. "vivo"
     * @param success false when the platform's handler could not be initialized
     */
    void onInit(String group, boolean success);
}
