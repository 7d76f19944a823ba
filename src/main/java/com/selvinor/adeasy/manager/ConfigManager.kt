package com.selvinor.adeasy.manager

import com.selvinor.adeasy.base.info.config.base.AdConfig

/**
 * 配置操作使用类
 */
class ConfigManager(val adConfig: AdConfig)
