/*
 * Writes category-tagged log lines, and instances are made only through create(id). Every line
 * goes through ADEasyLogUtil, so nothing appears while debug mode is off.
 */
package com.selvinor.adeasy.base.utils

import com.selvinor.adeasy.base.info.ADInfo

/**
 * 分类日志：0 生命周期，1 接口调用，2 广告回调，3 平台，4 决策，302 事件上报
 */
class ADEasyLog private constructor(private val id: Int) {

    companion object {
        @JvmStatic
        fun create(id: Int): ADEasyLog = ADEasyLog(id)
    }

    private fun format(tag: String, method: String, adInfo: ADInfo?, rs: Any?): String {
        // Example: id 2, tag "Main", method "show", an ADInfo of group vivo, type banner and code
        // 123, and rs true give "[2][Main][show][vivo-banner-123]:true". A null adInfo or rs drops
        // its part.
        val builder = StringBuilder("[$id][$tag][$method]")
        if (adInfo != null) builder.append("[${adInfo.group}-${adInfo.type}-${adInfo.code}]")
        if (rs != null) builder.append(":").append(rs)
        return builder.toString()
    }

    fun logInfo(msg: String) {
        ADEasyLogUtil.i("[$id]$msg")
    }

    fun logInfo(tag: String, method: String, adInfo: ADInfo? = null, rs: Any? = null) {
        ADEasyLogUtil.i(format(tag, method, adInfo, rs))
    }

    fun logWarning(tag: String, method: String, adInfo: ADInfo?, rs: Any?) {
        ADEasyLogUtil.w(format(tag, method, adInfo, rs))
    }

    fun logError(tag: String, method: String, adInfo: ADInfo?, rs: String?) {
        ADEasyLogUtil.e(format(tag, method, adInfo, rs))
    }
}
