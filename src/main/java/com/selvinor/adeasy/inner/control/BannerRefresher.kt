/*
 * A single-shot timer on the main looper: start posts one refresh, and another start is needed for
 * the next one. stop cancels the pending refresh, and resume is just start.
 */
package com.selvinor.adeasy.inner.control

import android.os.Handler
import android.os.Looper
import com.selvinor.adeasy.base.info.config.base.AdConfig

/**
 * Asks for a new banner every bannerCtrl.refreshTime seconds on the main thread, while
 * bannerCtrl.autoRefresh is on. Each start restarts the count.
 */
class BannerRefresher {

    interface RefreshListener {
        fun onRefresh()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var refreshListener: RefreshListener? = null
    private val task = Runnable { refreshListener?.onRefresh() }

    fun setRefreshListener(listener: RefreshListener) {
        refreshListener = listener
    }

    fun start() {
        handler.removeCallbacks(task)
        val ctrl = AdConfig.getAdConfig().bannerCtrl
        if (ctrl.autoRefresh && ctrl.refreshTime > 0) {
            // refreshTime is in seconds, so 30 posts the task after 30000 ms. With autoRefresh
            // off, or a time of 0 or less, nothing is posted after the removal above.
            handler.postDelayed(task, ctrl.refreshTime * 1000L)
        }
    }

    fun stop() {
        handler.removeCallbacks(task)
    }

    fun resume() {
        start()
    }
}
