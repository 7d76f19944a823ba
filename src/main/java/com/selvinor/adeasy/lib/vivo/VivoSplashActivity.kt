/*
 * Shows a vivo splash ad in its own activity. show queues the caller's listener and starts this
 * activity, or its landscape subclass, with the ad code and description as extras. onCreate takes
 * the oldest queued listener, builds the splash parameters and loads the ad. TJSplashAdListener
 * forwards SDK events to that listener and finishes the activity when there is no ad or the ad is
 * dismissed. onDestroy closes the ad.
 */
package com.selvinor.adeasy.lib.vivo

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.selvinor.adeasy.base.handler.BaseAdHandler
import com.selvinor.adeasy.base.info.config.VIVOConfig
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.base.utils.ADEasyTools
import com.vivo.ad.model.AdError
import com.vivo.ad.splash.SplashAdListener
import com.vivo.mobilead.splash.SplashAdParams
import com.vivo.mobilead.splash.VivoSplashAd

open class VivoSplashActivity : AppCompatActivity() {

    private var splashAd: VivoSplashAd? = null

    /** This splash's own listener, taken in onCreate from those that show queued. */
    private var splashListener: OnSplashListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Splash activities are created in the order show started them.
        splashListener = listeners.removeFirstOrNull()

        // Hides the navigation bar in immersive mode so the splash fills the screen.
        val attrs = window.attributes
        attrs.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
        window.setAttributes(attrs)

        val adCode = intent.getStringExtra("code")
        val desc = intent.getStringExtra("desc")
        val builder = SplashAdParams.Builder(adCode)
        // The fetch timeout comes from splashCtrl.maxWaitTime, converted to Int.
        builder.setFetchTimeout(BaseAdHandler.adConfig.splashCtrl.maxWaitTime.toInt())
        builder.setAppTitle(ADEasyTools.getAppName(this))
        builder.setAppDesc(desc)

        // 2 = landscape splash, 1 = portrait splash
        if (requestedOrientation == SCREEN_ORIENTATION_LANDSCAPE) {
            builder.setSplashOrientation(2);
        } else if (requestedOrientation == SCREEN_ORIENTATION_PORTRAIT) {
            // Any other requested orientation leaves the splash orientation unset.
            builder.setSplashOrientation(1);
        }

        // The listener forwards only to this splash's own listener.
        splashAd = VivoSplashAd(this, TJSplashAdListener(), builder.build())
        // Loading starts at once, and results arrive through TJSplashAdListener.
        splashAd!!.loadAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so callbacks that arrive after destruction notify no one.
        splashListener = null
        splashAd?.close()
        splashAd = null
    }

    companion object {
        /**
         * Listeners of shows whose splash activity is not created yet, in show order; two quick
         * shows notify one listener each.
         */
        private val listeners = mutableListOf<OnSplashListener>()

        /**
         * The listener is queued before the activity starts because onCreate takes the first one
         * in the queue.
         */
        fun show(activity: Activity, parameter: AdParameter, listener: OnSplashListener) {
            listeners.add(listener)
            // The orientation the caller requested decides which activity class runs; both run the
            // same code.
            val intent = if (activity.requestedOrientation == SCREEN_ORIENTATION_LANDSCAPE) {
                Intent(activity, VivoSplashLandscapeActivity::class.java)
            } else {
                Intent(activity, VivoSplashActivity::class.java)
            }
            intent.putExtra("code", parameter.code)
            intent.putExtra("desc",
                parameter.getParameter(VIVOConfig.PARAMETER_APP_DESC, "   "))
            activity.startActivity(intent)
        }
    }

    internal inner class TJSplashAdListener : SplashAdListener {
        override fun onADPresent() {
            splashListener?.onShow()
        }

        override fun onNoAD(error: AdError?) {
            splashListener?.onLoadFail(error?.errorMsg)
            // Finishing returns the user to the calling screen after a failed load.
            finish()
        }

        override fun onADDismissed() {
            splashListener?.onClose()
            finish()
        }

        override fun onADClicked() {
            splashListener?.onClick()
        }

    }
}
