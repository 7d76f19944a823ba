package com.selvinor.adeasy.base.info.ctrl;

/**
 * 原生广告的控制项（在线配置的一节，当前无字段）
 */
public final class NativeCtrl {
}
