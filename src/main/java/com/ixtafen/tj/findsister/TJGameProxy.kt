/*
 * Bridges calls from the Unity side to Adjust event tracking, the ad manager, rewarded and
 * interstitial requests on the state listener, and the app exit flow. Any method that touches
 * views or the listener checks whether it is on the main looper. If it is, the work runs directly;
 * if not, it is posted to AndroidScheduler's main handler. Leaving the app either shows a dialog,
 * whose confirmation triggers the exit, or exits at once. In both cases the process is killed 1000
 * ms later. The firstStart flag is the only mutable state, and it limits the start notification to
 * one per proxy.
 */
package com.ixtafen.tj.findsister

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.ew.unity.android.NativeDataCreator
import com.ew.unity.android.UnityAgent
import com.ew.unity.android.data.StringNativeData
import com.ew.unity.android.proxy.UnityAgentProxyCollection
import com.ixtafen.find.out.hidden.objects.vivo.R
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.tcs.TCSystem
import com.tjbaobao.framework.utils.Tools
import com.selvinor.easy.union.UnionEasy

import ad.events.AdManager2
import mobile.sdk.core.SdkCore
import lib.sdk.unity.agent.listener.UnityStateListener

import me.solvino.common.base.AndroidScheduler
import me.solvino.common.base.app.AppManager

class TJGameProxy(val activity: Activity, private val unityStateListener: UnityStateListener) : UnityAgentProxyCollection {
    /**
     * Looked up once at construction, so the activity's layout must already contain bannerLayout;
     * if the view is missing, the !! throws.
     */
    private val bannerLayout: ViewGroup = activity.findViewById(R.id.bannerLayout)!!
    /**
     * Cleared by the first unityStarted call, so later calls on the same proxy do not notify the
     * listener again.
     */
    private var firstStart: Boolean = true

    override fun onEvent(activity: Activity, platform: Int, event: String) {
        // The Unity event string is used as the Adjust event token. Nothing is sent unless
        // includeEventPlatform accepts platform flag 1.
        if (UnityAgent.includeEventPlatform(platform, 1)) Adjust.trackEvent(AdjustEvent(event))
    }

    override fun hasIncentiveVideo(activity: Activity): Boolean {
        return unityStateListener.hasVideo()
    }

    override fun getBannerHeight(activity: Activity, normalization: Boolean): Float {
        val hasBanner = AdManager2.provider.hasBanner(activity)
        IxtafenLog.logAdInfo("【hasBanner】${AdManager2.provider.getProviderName()}:$hasBanner")
        // With no banner available the height is 0 in both normalized and raw form.
        if(!hasBanner) return 0f
        val result = SdkCore.getChannel().let {
            // The banner height depends on the channel: "_233" gets 60dp, "mi" gets 75dp, and any
            // other channel gets 50dp.
            if(it == "_233") Tools.dpToPx(60)
            else if(it == "mi") Tools.dpToPx(75)
            else Tools.dpToPx(50)
        }
        // The normalized value is a fraction of the screen height: for example, 100 px on a 2000
        // px tall screen gives 0.05.
        return if(normalization) {
            result / activity.resources.displayMetrics.heightPixels
        } else {
            result
        }
    }

    override fun showBanner(activity: Activity, tag: String?) {
        val scheduler = AndroidScheduler.instance
        // On the main thread the banner is shown synchronously; from any other thread it is shown
        // later, after the posted block runs.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            AdManager2.showBanner(activity, bannerLayout)
        } else {
            scheduler.mainHandler.post {
                AdManager2.showBanner(activity, bannerLayout)
            }
        }
    }

    override fun showInterstitial(activity: Activity, tag: String?) {
        // A null tag shows nothing.
        tag ?: return
        val scheduler = AndroidScheduler.instance
        if(Looper.myLooper() == Looper.getMainLooper()) {
            unityStateListener.showInterstitial(tag)
        } else {
            scheduler.mainHandler.post(InterstitialShowTask(tag, this))
        }
    }

    override fun returnHome(activity: Activity, type: Int, time: Long) {
        val scheduler = AndroidScheduler.instance
        if(Looper.myLooper() == Looper.getMainLooper()) {
            // The lambda receives the user's choice from the dialog, and only true runs the exit
            // sequence. If the call returns false, the branch below exits at once.
            if (!UnionEasy.callExitAppDialog(activity) {
                    if (it) {
                        TCSystem.onExit()
                        AppManager.instance.exit(true)
                        // The kill runs one second after TCSystem.onExit and AppManager exit(true)
                        // have been called.
                        scheduler.mainHandler.postDelayed(ReturnHomeKillTask, 1000)
                    }
                }) {
                // No exit dialog was shown: exit directly
                TCSystem.onExit()
                AppManager.instance.exit(true)
                scheduler.mainHandler.postDelayed(KillProcessTask, 1000)
            }
        } else {
            // Off the main thread, the whole dialog-or-exit decision is repeated on the main
            // thread by ActivityExitTask.
            scheduler.mainHandler.post(ActivityExitTask(activity))
        }
    }

    override fun unityStarted(activity: Activity) {
        if(firstStart) {
            firstStart = false
            // The listener's onSuccess is delivered through UnityAgent.postMainThread, not called
            // inline.
            UnityAgent.postMainThread {
                unityStateListener.onSuccess()
            }
        }
    }

    override fun unityCall(activity: Activity, type: Int, creator: NativeDataCreator) {
        // 1015: show a rewarded video
        if(type == 1015) {
            val scheduler = AndroidScheduler.instance
            if(Looper.myLooper() == Looper.getMainLooper()) {
                // If the creator yields no StringNativeData or its data is null, no video is
                // requested. The type passed on is always 1015.
                val event = creator.create(StringNativeData::class.java)?.data ?: return
                unityStateListener.showVideo(type, event)
            } else {
                scheduler.mainHandler.post {
                    // return@post only leaves the posted block.
                    val event = creator.create(StringNativeData::class.java)?.data ?: return@post
                    unityStateListener.showVideo(type, event)
                }
            }
        }
    }

    /**
     * Used after the user confirms the exit dialog, while KillProcessTask is used on the
     * direct-exit path. Both are singletons, so every post reuses the same instance.
     */
    private object ReturnHomeKillTask : Runnable {
        override fun run() { android.os.Process.killProcess(android.os.Process.myPid()) }
    }

    private object KillProcessTask : Runnable {
        override fun run() { android.os.Process.killProcess(android.os.Process.myPid()) }
    }

    /**
     * Can read the proxy's private unityStateListener because it is nested inside TJGameProxy.
     */
    private class InterstitialShowTask(private val placement: String, private val proxy: TJGameProxy) : Runnable {
        override fun run() {
            proxy.unityStateListener.showInterstitial(placement)
        }
    }

    /**
     * Repeats the main-thread branch of returnHome for calls that arrived from other threads.
     */
    private class ActivityExitTask(private val activity: Activity) : Runnable {
        override fun run() {
            if (!UnionEasy.callExitAppDialog(activity) {
                    if (it) {
                        TCSystem.onExit()
                        AppManager.instance.exit(true)
                        AndroidScheduler.instance.mainHandler.postDelayed(ReturnHomeKillTask, 1000)
                    }
                }) {
                // No exit dialog was shown: exit directly
                TCSystem.onExit()
                AppManager.instance.exit(true)
                AndroidScheduler.instance.mainHandler.postDelayed(KillProcessTask, 1000)
            }
        }
    }
}
