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

/**
 * Open so VivoSplashLandscapeActivity can reuse it; show picks the landscape one for landscape
 * callers.
 */
open class VivoSplashActivity : AppCompatActivity() {

    private var splashAd: VivoSplashAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val attrs = window.attributes
        attrs.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
        window.setAttributes(attrs)

        // Both extras are set by show.
        val adCode = intent.getStringExtra("code")
        val desc = intent.getStringExtra("desc")
        val builder = SplashAdParams.Builder(adCode)
        // maxWaitTime is narrowed to Int for the SDK fetch timeout.
        builder.setFetchTimeout(BaseAdHandler.adConfig.splashCtrl.maxWaitTime.toInt())
        builder.setAppTitle(ADEasyTools.getAppName(this))
        builder.setAppDesc(desc)

        // 2 = landscape splash, 1 = portrait splash
        if (requestedOrientation == SCREEN_ORIENTATION_LANDSCAPE) {
            builder.setSplashOrientation(2);
        } else if (requestedOrientation == SCREEN_ORIENTATION_PORTRAIT) {
            builder.setSplashOrientation(1);
        }

        // The listener forwards to every entry in the shared companion list.
        splashAd = VivoSplashAd(this, TJSplashAdListener(), builder.build())
        splashAd!!.loadAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The list is shared by all instances, so this drops every registered listener, not just
        // this splash's.
        listeners.clear()
        splashAd?.close()
        splashAd = null
    }

    companion object {
        /**
         * Every listener added before the activity is destroyed gets each callback, so two quick
         * shows notify both.
         */
        private val listeners = mutableListOf<OnSplashListener>()

        fun show(activity: Activity, parameter: AdParameter, listener: OnSplashListener) {
            listeners.add(listener)
            // The splash activity follows the caller's requested orientation.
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
            listeners.forEach { it.onShow() }
        }

        override fun onNoAD(error: AdError?) {
            listeners.forEach { it.onLoseFail(error?.errorMsg) }
            // Finishing leads to onDestroy, which clears the listeners.
            finish()
        }

        override fun onADDismissed() {
            listeners.forEach { it.onClose() }
            finish()
        }

        override fun onADClicked() {
            listeners.forEach { it.onClick() }
        }

    }
}
