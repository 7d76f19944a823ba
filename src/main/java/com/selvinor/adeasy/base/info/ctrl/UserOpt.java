package com.selvinor.adeasy.base.info.ctrl;

/**
 * 用户相关的控制项（在线配置的一节，当前无字段）
 */
public final class UserOpt {
}
