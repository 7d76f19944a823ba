/*
 * Callbacks that VivoSplashActivity sends for one splash show: shown, clicked, closed or failed to
 * load.
 */
package com.selvinor.adeasy.lib.vivo

import com.selvinor.adeasy.base.info.config.base.AdParameter

abstract class OnSplashListener(parameter: AdParameter) {

    abstract fun onShow()
    abstract fun onClick()
    abstract fun onClose()
    abstract fun onLoadFail(msg: String?)

}
