/*
 * Each instance carries one message code and the activity's callback, and run performs the
 * matching screen action on that activity; any other code, such as 6, does nothing.
 */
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
        val activity = cb.activity
        when (what) {
            0 -> activity.startActivity(Intent(activity, TermActivity::class.java))
            1 -> AdManager2.hideBanner(activity)
            2 -> {
                val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name))
                // A null chooser title leaves the system's default chooser heading.
                activity.startActivity(Intent.createChooser(send, null))
            }
            // The ID card dialog opens only when the network check returns true.
            3 -> if (activity.checkAndShowNetworkErrorDialog()) activity.showIdCardDialog()
            4 -> NativeAdCard.show(activity)
            5 -> {
                // The channel's configured rate page, else the store's page of this app.
                RateManager.loadConfig()
                val url = RateManager.configs[SdkCore.getChannel()]?.url
                if (url.isNullOrEmpty()) RateManager.openMarket(activity) else RateManager.openUri(activity, url)
            }
            // A mailto: URI with no address opens a mail app with only the subject filled in; the
            // catch covers a device that has no app for it.
            7 -> try {
                activity.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                    .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // clearApplicationUserData erases this app's data and ends its process.
            8 -> (activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).clearApplicationUserData()
            9 -> activity.startActivity(Intent(activity, PrivacyPolicyActivity::class.java))
        }
    }
}
