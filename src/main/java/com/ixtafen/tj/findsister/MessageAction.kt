package com.ixtafen.tj.findsister

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import ad.events.AdManager2
import app.rate.RateManager
import com.ixtafen.nativead.card.NativeAdCard
import mobile.sdk.core.SdkCore

/**
 * The UI-thread work of a Unity message, chosen by [what].
 */
internal class MessageAction(private val what: Int, private val cb: MainActivity.MessageCallback) : Runnable {
    override fun run() {
        val a = cb.activity
        when (what) {
            0 -> a.startActivity(Intent(a, TermActivity::class.java))
            1 -> AdManager2.hideBanner(a)
            2 -> {
                val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, a.getString(R.string.app_name))
                a.startActivity(Intent.createChooser(send, null))
            }
            3 -> if (a.checkAndShowNetworkErrorDialog()) a.showIdCardDialog()
            4 -> NativeAdCard.show(a)
            5 -> {
                // The channel's configured rate page, else the store's page of this app.
                RateManager.loadConfig()
                val url = RateManager.configs[SdkCore.getChannel()]?.url
                if (url.isNullOrEmpty()) RateManager.openMarket(a) else RateManager.openUri(a, url)
            }
            7 -> try {
                a.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                    .putExtra(Intent.EXTRA_SUBJECT, a.getString(R.string.app_name)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            8 -> (a.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).clearApplicationUserData()
            9 -> a.startActivity(Intent(a, PrivacyPolicyActivity::class.java))
        }
    }
}
