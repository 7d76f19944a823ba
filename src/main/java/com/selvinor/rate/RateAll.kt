package com.selvinor.rate

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri

class RateAll(private val context: Context) {


    fun google() = rate(Google)

    fun tapTap() = rate(TapTap)

    fun wanDouJia() = rate(WanDouJia)

    fun pp() = rate(PP)

    fun qq() = rate(QQ)

    fun p360() = rate(P360)

    fun hykb() = rate(Hykb)

    fun baiDu() = rate(BaiDu)

    /**
     * Matches the key by string equality against the companion constants. An unknown key leaves
     * componentName null and goes straight to the implicit market intent. Every intent adds
     * FLAG_ACTIVITY_NEW_TASK because the caller's context may not be an Activity.
     */
    private fun rate(market: String) {
        // This branch never reaches the component lookup, which is why the when has no case for
        // this key.
        if (Google == market) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return
        }
        var componentName: ComponentName? = null
        when (market) {
            TapTap -> componentName = ComponentName.unflattenFromString("com.taptap/com.play.taptap.ui.PushInvokerAct")
            WanDouJia -> componentName = ComponentName.unflattenFromString("com.wandoujia.phoenix2/com.pp.assistant.activity.PPMainActivity")
            PP -> componentName = ComponentName.unflattenFromString("com.pp.assistant/com.pp.assistant.activity.MainActivity")
            QQ -> componentName = ComponentName.unflattenFromString("com.tencent.android.qqdownloader/com.tencent.pangu.link.SplashActivity")
            P360 -> componentName = ComponentName.unflattenFromString("com.qihoo.appstore/com.qihoo.appstore.home.LauncherActivity")
            Hykb -> componentName = ComponentName.unflattenFromString("com.xmcy.hykb/com.xmcy.hykb.app.ui.main.MainActivity")
            BaiDu -> componentName = ComponentName.unflattenFromString("com.baidu.appsearch/com.baidu.appsearch.UrlHandlerActivity")
        }
        // If the targeted store is not installed, startActivity throws. The exception is printed
        // and control drops to the generic intent below.
        if (componentName != null) {
            // Try the specific store first, then fall back to any market handler
            try {
                val storeIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
                storeIntent.component = componentName
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(storeIntent)
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Reached for unknown keys or when the targeted launch failed. Nothing here catches an
        // exception, so a failure to start this intent reaches the caller.
        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(marketIntent)
    }

    companion object {
        private const val Google = "Google"
        private const val TapTap = "TapTap"
        private const val WanDouJia = "WanDouJia"
        private const val PP = "PP"
        private const val QQ = "QQ"
        private const val P360 = "360"
        private const val Hykb = "Hykb"
        private const val BaiDu = "BaiDu"
    }
}
