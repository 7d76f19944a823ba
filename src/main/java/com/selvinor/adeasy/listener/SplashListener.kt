package com.selvinor.adeasy.listener

/**
 * 开屏结束回调
 */
interface SplashListener {
    /**
     * @param skip true: the splash was shown and closed; false: no ad, failure or time out
     */
    fun onFinish(skip: Boolean)
}
