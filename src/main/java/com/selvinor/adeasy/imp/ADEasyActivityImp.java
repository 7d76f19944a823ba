package com.selvinor.adeasy.imp;

import android.view.ViewGroup;

import com.selvinor.adeasy.base.info.ADInfo;

/** @description Activity 的相关回调
 */
public interface ADEasyActivityImp {

    /**
     * 广告初始化完成
     */
    default void onAdInit() {
    }

    /**
     * 创建 Banner 时，返回一个容器布局
     */
    ViewGroup onCreateBanner();

    /**
     * UI广告加载
     *
     * @param adInfo  广告详情信息
     * @param success true 加载成功 / false 加载失败
     */
    default void onAdLoad(ADInfo adInfo, boolean success) {
    }

    /**
     * UI广告展示结果
     *
     * @param adInfo 广告详情信息
     */
    default void onAdShow(ADInfo adInfo) {
    }

    /**
     * UI广告发生错误
     *
     * @param adInfo    广告详情信息
     * @param errorInfo 错误信息
     */
    default void onAdError(ADInfo adInfo, String errorInfo) {
    }

    /**
     * UI广告关闭
     *
     * @param adInfo 广告详情信息
     * @param reward 是否需要回调奖励
     */
    default void onAdClose(ADInfo adInfo, boolean reward) {
    }

    /**
     * UI广告被点击
     *
     * @param adInfo 广告详情信息
     */
    default void onAdClick(ADInfo adInfo) {
    }

    /**
     * UI广告的回调奖励
     */
    default void onAdRewarded(ADInfo adInfo) {
    }

    /**
     * 返回当前的 Activity 是否已经销毁了
     */
    boolean isActivityFinish();

}
