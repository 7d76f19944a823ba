/*
 * Hosts the Unity player and bridges it to the Android side: ads, analytics, real-name checks for
 * minors and volume keys. Launch runs through createBefore and then createAfter. createAfter sets
 * the layout, registers every Unity message id with one MessageCallback, starts the player and the
 * game fragment, and shows a splash ad. The launcher is removed only once success() sees the
 * Unity-ready, launcher-timer and splash-closed flags all set. Unity requests arrive in
 * MessageCallback.onReceived, which runs each one inline, on the UI thread or on a cached worker
 * pool. Most replies go back through UnityMessage.sendMessage on the id of the request.
 */
package com.ixtafen.tj.findsister

import policy.HolidayLoader
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import com.ew.unity.android.MessageFlow
import com.ew.unity.android.UnityAgent
import com.ew.unity.android.UnityMessage
import com.cyroren.unity.UnityActivity
import com.cyroren.unity.UnityFragment
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.lib.ad.info.AdInfo
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.lib.sdk.IxtafenSdk
import com.ixtafen.nativead.card.NativeAdCard
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.dialog.RealNameAuthDialog
import com.ixtafen.policy.util.HttpUtil
import com.ixtafen.tj.findsister.info.KeyValueNativeData
import com.ixtafen.tj.findsister.info.ModeSequence
import com.ixtafen.tj.findsister.info.MsgDeepAd
import com.ixtafen.tj.findsister.info.MsgDeepDataShowAdInfo
import com.ixtafen.tj.findsister.info.MsgDeepLevel
import com.ixtafen.tj.findsister.info.MsgParameterInfo
import com.ixtafen.tj.findsister.info.SettingState
import com.ixtafen.tj.findsister.info.yifan.MsgDictNativeData
import com.ixtafen.tj.findsister.info.yifan.MsgYFCommonData
import com.ixtafen.tj.findsister.utils.AppConfigUtil
import com.google.gson.reflect.TypeToken
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.LogUtil
import com.tjbaobao.framework.utils.RxJavaUtil
import com.selvinor.adeasy.base.utils.ADEasyTools
import com.selvinor.adeasy.imp.ADEasyActivityImp
import com.selvinor.easy.union.UnionEasy
import com.umeng.message.PushAgent
import com.unity3d.player.UnityPlayer

import lib.game.app.host.UnityHost
import ad.events.AdCloseNotifier
import ad.events.AdListenerWrapper
import ad.events.AdManager2
import mobile.sdk.core.SdkCore
import ixtafen.sdk.core.reflect.ModuleAvailability
import config.store.RemoteConfigManager
import app.analytics.event.AnalyticsManager2
import app.analytics.EventTracker
import app.rate.RateManager
import app.abtest.AbTestFetchTask
import lib.hub.kit.app.host.ExitKeyListener
import app.abtest.support.Analytics
import ixtafen.sdk.core.storage.GsonHolder
import app.abtest.support.SessionTimer
import lib.hub.kit.app.support.VolumeObserver
import policy.DismissResetListener
import lib.hub.policy.auth.CloseButtonProvider
import app.policy.auth.ExitListener
import policy.dialog.RealNameAuthListener
import policy.dialog.BackOrEnterKeyListener
import policy.dialog.DismissButtonListener
import policy.dialog.HealthTipsDialog
import policy.dialog.NetworkErrorDialog
import policy.dialog.RealNameTextWatcher
import policy.dialog.SubmitButtonListener
import policy.dialog.RealNameSkipPolicy
import app.policy.auth.AuthDialogListener
import app.policy.helper.BootTimeTracker
import app.policy.helper.IdCardUtils
import app.policy.helper.PolicyConfig
import app.policy.helper.SpUtils
import app.policy.state.PolicyContext
import union.huawei.MiHelper

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Serves as the Unity host, the exit-key listener and the ad-easy activity at once, so the SDK
 * callbacks below all land on this single instance.
 */
class MainActivity : UnityActivity(), UnityHost, ExitKeyListener, ADEasyActivityImp {
    /**
     * A single callback instance is registered for every message id in registerMsg and
     * unregistered by reference in destroy, so it must stay the same object for the whole life of
     * the activity.
     */
    private val messageCallback = MessageCallback()

    /**
     * Reads a remote JSON array of channels for which the close button is hidden, and returns
     * false when the current channel is in it. For example, the value ["jrtt"] on channel "jrtt"
     * gives false, while on "oppo" it gives true. A missing or empty value, a null parse result or
     * any parse exception falls back to canShowRealCloseBt.
     */
    private fun canShowCloseBt(): Boolean {
        val key = "can_show_anti_a_close_bt"
        return try {
            val json = RemoteConfigManager.getConfig(key, null)
            if (json.isNullOrEmpty()) {
                canShowRealCloseBt
            } else {
                val exceptArray: Array<String>? =
                    GsonHolder.getGson().fromJson(json, object : TypeToken<Array<String>>() {}.type)
                exceptArray?.let { !it.contains(SdkCore.getChannel()) } ?: canShowRealCloseBt
            }
        } catch (e: Exception) {
            canShowRealCloseBt
        }
    }

    /**
     * Set only once the launcher view has been made visible in createBefore.
     */
    private var isCopyResSuccess = false
    /**
     * Set by the 15-second timer or by the splash close notifier; it is one of the four flags that
     * success() needs.
     */
    private var isLauncherAnimEnd = false
    /**
     * A one-shot latch: once success() sets it, the launch sequence never runs again, and
     * checkGameTime does nothing until it is true.
     */
    private var isSuccess = false
    /**
     * Set when Unity reports through onSuccess that its side is ready.
     */
    private var isUnityStateSuccess = false
    /**
     * Set only by the splash close notifier. Unlike isLauncherAnimEnd, the 15-second timer never
     * sets it, so success() waits for that notifier to be called.
     */
    private var isSplashShowed = false


    /**
     * Created on first use in createAfter. destroy touches it again through the same lazy value.
     */
    private val volumeObserver: VolumeObserver by lazy { VolumeObserver(this) }
    /**
     * Holds the last known music volume. It stays -1 until createAfter reads the stream, or when
     * no AudioManager is available.
     */
    private var nowVolume = -1

    /**
     * A cached pool creates threads as needed, so worker tasks from different messages can run at
     * the same time, with no order between them.
     */
    private val workerPool: ExecutorService = Executors.newCachedThreadPool()
    override fun get(): AppCompatActivity {
        return this
    }

    override fun goBack(param: UnityHost) {

    }

    override fun start() {

    }

    override fun stop() {

    }


    /**
     * A thin wrapper around UnityMessage.sendMessage, used by the message branches that reply with
     * no data.
     */
    fun sendMessage(msgId: Int, state: Int, data: String?) {
        UnityMessage.sendMessage(msgId, state, data)
    }

    /**
     * Unity's readiness signal. It sets its flag and then tries to finish the launch, which still
     * waits for the launcher and splash flags.
     */
    override fun onSuccess() {
        isUnityStateSuccess = true
        success()
    }

    /**
     * Read only by the check-id-card branch. While it is false, that branch answers with the
     * real-name flag instead of the card-time id.
     */
    private var willExitApp = false
    override fun isActivityFinish(): Boolean {
        return isFinishing
    }

    /**
     * Vibrates for 50 ms. On API 26 and up it uses a one-shot effect at amplitude 50, and falls
     * back to the old pattern API if that call throws. The pattern {0, 50} means no delay and then
     * 50 ms on, and -1 means no repeat.
     */
    internal fun shock() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val effect = VibrationEffect.createOneShot(50, 50)
                try {
                    vibrator.vibrate(effect)
                } catch (e: Exception) {
                    vibrator.vibrate(longArrayOf(0L, 50), -1)
                }
            } else {
                vibrator.vibrate(longArrayOf(0L, 50), -1)
            }
        }
    }

    /**
     * The banner container must exist in whichever layout createAfter chose; otherwise the !!
     * throws.
     */
    override fun onCreateBanner(): ViewGroup {
        return findViewById<ViewGroup>(R.id.bannerLayout)!!
    }

    /**
     * Returns true when the network is available. Otherwise it shows the network error dialog and
     * returns false. The dialog is built in both cases but is shown only on failure.
     */
    internal fun checkAndShowNetworkErrorDialog(): Boolean {
        val dialog = NetworkErrorDialog(this)
        val policyContext = PolicyContext(dialog.context)
        return if (HttpUtil.isNetworkAvailable(policyContext.context)) {
            true
        } else {
            dialog.show()
            false
        }
    }

    /**
     * Decides on the UI thread whether to block play with the health tips dialog. It runs only
     * after launch has succeeded, and only when no such dialog is already up. Users who are not
     * minors can always play. A minor can play only on a playable day and during the hour that
     * starts at 20:00, GMT+8.
     */
    internal fun checkGameTime() {
        runOnUiThread {
            if (isSuccess) {
                val activity = this
                val exitListener = object : ExitListener {
                    override fun onExit() {
                        finish()
                    }
                }
                if (!HealthTipsDialog.isShown) {
                    // The birthday comes from shared preferences and defaults to 0 when nothing
                    // has been stored; IdCardUtils.isMinor decides what 0 means.
                    val birthday = SpUtils.getLong(activity, "user_birthday", 0L)
                    var canPlay = false
                    if (IdCardUtils.isMinor(birthday)) {
                        // Minors may only play at 20:00 on allowed weekdays or holidays
                        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA)
                        // The time is taken as milliseconds since boot plus
                        // BootTimeTracker.bootTimeOffset, not the wall clock, so the check depends
                        // on that offset having been set.
                        calendar.time = Date(SystemClock.elapsedRealtime() + BootTimeTracker.bootTimeOffset)
                        var playableDay = true
                        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Only days outside
                        // playableWeekDays go on to the holiday checks.
                        if (!EwPolicySDK.playableWeekDays.contains(calendar.get(Calendar.DAY_OF_WEEK))) {
                            val day = calendar.get(Calendar.DAY_OF_MONTH)
                            // holidayMask holds one bit per day of the month. For the 5th, the
                            // test is 1L shl 5 = 32, so the day counts as a holiday when bit 5 is
                            // set.
                            playableDay = if ((PolicyConfig.holidayMask and (1L shl day)) != 0L) {
                                true
                            } else {
                                // The remote value is searched as plain text for the yyyyMMdd
                                // string, so a JSON array that holds that date as a quoted string
                                // matches. The default "[]" never matches.
                                val holidays = EwConfigSDK.remoteSource.getStringValue("ewHolidays", "[]")
                                val date = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(calendar.time)
                                holidays.contains(date)
                            }
                        }
                        if (playableDay && calendar.get(Calendar.HOUR_OF_DAY) == 20) {
                            canPlay = true
                        }
                    } else {
                        canPlay = true
                    }
                    if (!canPlay) {
                        val dialog = HealthTipsDialog(activity)
                        dialog.exitListener = exitListener
                        dialog.setOnDismissListener(DismissResetListener.INSTANCE)
                        // The static flag is set before show(), so another call that arrives
                        // before this dialog is dismissed does not stack a second one.
                        // DismissResetListener is the dismiss hook.
                        HealthTipsDialog.isShown = true
                        dialog.show()
                    }
                }
            }
        }
    }

    /**
     * Builds the real-name dialog by hand. It attaches the auth listener, the close-button
     * provider and a skip policy, then inflates the policy layout, binds its inputs and buttons to
     * the dialog, and shows it. After a successful auth mode change it tells Unity on
     * MSG_KEY_ID_CARD with state 1 and runs the play-time check again.
     */
    internal fun showIdCardDialog() {
        val builder = RealNameAuthDialog.Builder(this)
        builder.closeEnabled = true
        val listener = object : AuthDialogListener {
            override fun onAuthModeChanged(authMode: EwPolicySDK.AuthMode) {
                AnalyticsManager2.setUserProperty("auth_mode", authMode.name)
                UnityMessage.sendMessage(MSG_KEY_ID_CARD, 1, "")
                checkGameTime()
            }

            override fun onExit() {
                // On exit the user is recorded as UnAuth before the activity finishes.
                AnalyticsManager2.setUserProperty("auth_mode", EwPolicySDK.AuthMode.UnAuth.name)
                finish()
            }

            override fun onDialogRetry() {}
        }
        builder.listener = listener
        // Both the normal and the error-case close button follow the same remote channel rule in
        // canShowCloseBt.
        val provider = object : CloseButtonProvider {
            override fun canShowClose(): Boolean {
                return canShowCloseBt()
            }

            override fun canShowCloseOnError(): Boolean {
                return canShowCloseBt()
            }
        }
        builder.provider = provider
        // The same skip policy object serves both as the dialog's checker and inside its auth
        // listener, so both see the same state.
        val skipPolicy = RealNameSkipPolicy(builder)
        val dialog = builder.dialog
        dialog.checker = skipPolicy
        dialog.listener = RealNameAuthListener(builder, skipPolicy)
        val rootView = LayoutInflater.from(dialog.context)
            .inflate(com.ixtafen.policy.R.layout.ew_policy_dialog_real_name_auth, null)
        rootView.findViewById<View>(com.ixtafen.policy.R.id.ew_policy_close)
            ?.setOnClickListener(DismissButtonListener(dialog))
        dialog.progressBar = rootView.findViewById<ProgressBar>(com.ixtafen.policy.R.id.ew_policy_progress_bar)
        val submitButton = rootView.findViewById<Button>(com.ixtafen.policy.R.id.ew_policy_submit)
        dialog.submitButton = submitButton
        // The submit button starts disabled, and the click listener is attached to the same
        // button.
        submitButton?.isEnabled = false
        dialog.submitButton?.setOnClickListener(SubmitButtonListener(dialog))
        dialog.nameInput = rootView.findViewById<TextView>(com.ixtafen.policy.R.id.ew_policy_name_input)
        val idCardInput = rootView.findViewById<TextView>(com.ixtafen.policy.R.id.ew_policy_id_card_input)
        dialog.idCardInput = idCardInput
        // The dialog itself handles editor actions for both inputs and watches text in the id card
        // field. The name field has its own RealNameTextWatcher.
        idCardInput?.setOnEditorActionListener(dialog)
        dialog.nameInput?.setOnEditorActionListener(dialog)
        dialog.idCardInput?.addTextChangedListener(dialog)
        dialog.nameInput?.addTextChangedListener(RealNameTextWatcher(dialog))
        // The dialog cannot be dismissed by a touch outside it, and the key listener decides what
        // the back and enter keys do.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnKeyListener(BackOrEnterKeyListener.INSTANCE)
        // The inflated view must be applied before show(), since every view reference above comes
        // from it.
        dialog.applyRootView(rootView)
        builder.dialog.show()
    }

    override fun hasInterstitial(): Boolean {
        val hasAd = AdManager2.provider.hasInterstitial(this)
        IxtafenLog.logAdInfo("【hasInterstitial】${AdManager2.provider.getProviderName()}:${hasAd}")
        return hasAd
    }

    /**
     * The ad policy controller, when present, can refuse the ad first. On any failure, Unity gets
     * MSG_KEY_INTERSTITIAL_CLOSE with state 0 right away, so it is not left waiting for a close
     * event. On success the banner is hidden while the ad is up, and InterstitialCloseListener
     * handles the close.
     */
    override fun showInterstitial(data: String): Boolean {
        var result: Boolean
        AnalyticsManager2.trackAdFlag("ad_call", "interstitial", "call")
        val controller = AdManager2.controller
        if (controller != null && !controller.canShowInterstitial()) {
            IxtafenLog.logAdInfo("【showInterstitial】${AdManager2.provider.getProviderName()}:${false}:不满足广告策略控制器条件")
            result = false
        } else {
            // The ad_call tracking event is sent only when the event config turns it on.
            if (AdManager2.eventConfig.get().onAdCallInterstitial) {
                AnalyticsManager2.trackAdCall("ad_call", "interstitial", AdManager2.provider.hasInterstitial(this))
            }
            result = AdManager2.provider.showInterstitial(this, InterstitialCloseListener)
            IxtafenLog.logAdInfo("【showInterstitial】${AdManager2.provider.getProviderName()}:${result}")
        }
        if (!result) {
            UnityMessage.sendMessage(MSG_KEY_INTERSTITIAL_CLOSE, 0)
            LogUtil.i("MSG_KEY_INTERSTITIAL_CLOSE:0")
        } else {
            AdManager2.hideBanner(this)
        }
        return result
    }

    override fun hasVideo(): Boolean {
        val hasAd = AdManager2.provider.hasVideo(this)
        IxtafenLog.logAdInfo("【hasVideo】${AdManager2.provider.getProviderName()}:${hasAd}")
        return hasAd
    }

    /**
     * Parses the Unity payload for an ad id, which is used only when the message carries at least
     * one context. If the controller refuses or the provider cannot show a video, Unity gets the
     * same msgId back with state 0 and the original data. Otherwise the close result comes through
     * UnityAdMessageListener wrapped with the ad id.
     */
    override fun showVideo(msgId: Int, data: String?): Boolean {
        var result: Boolean
        val msg = data?.let { MsgDeepDataShowAdInfo.toBeen(it) }
        val adInfo: MsgDeepAd? = msg?.let { if (it.contexts.size > 0) it.info else null }
        val adId = adInfo?.id
        val closeListener = UnityAdMessageListener(msgId, data)
        val controller = AdManager2.controller
        if (controller != null && !controller.canShowVideo()) {
            IxtafenLog.logAdInfo("【showVideo】${AdManager2.provider.getProviderName()}:${false}:不满足广告策略控制器条件")
            result = false
        } else {
            if (AdManager2.eventConfig.get().onAdCallVideo) {
                val hasAd = AdManager2.provider.hasVideo(this)
                // The analytics bundle and the optional deep event are built under one lock on the
                // AnalyticsManager2 class, so no other code holding that lock can run between the
                // two.
                synchronized(AnalyticsManager2::class.java) {
                    val bundle = Bundle()
                    bundle.putString("ad_type", "video")
                    // The ad_id key is added only for a non-empty id, and flags records whether a
                    // video was ready when it was requested.
                    if (adId != null && adId.isNotEmpty()) {
                        bundle.putString("ad_id", adId)
                    }
                    if (hasAd) {
                        bundle.putString("flags", "has_ad")
                    } else {
                        bundle.putString("flags", "no_ad")
                    }
                    AnalyticsManager2.trackBundle("ad_call", bundle, true)
                    if (ModuleAvailability.hasDeepEvent) {
                        EventTracker.trackAdEvent(adId, EventTracker.adEventCode("ad_call", hasAd), null, "video")
                    }
                }
            }
            result = AdManager2.provider.showVideo(this, AdListenerWrapper(adId, closeListener))
            IxtafenLog.logAdInfo("【showVideo】${AdManager2.provider.getProviderName()}:${result}")
        }
        if (!result) {
            UnityMessage.sendMessage(msgId, 0, data)
        }
        return result
    }

    /**
     * Reuses an existing fragment tagged "GameFragment" by writing new arguments under its keys
     * and calling bindData. Otherwise it creates a GameFragment through
     * UnityFragment.withArguments. Either way the fragment then replaces the contents of
     * main_layout and is added to the back stack.
     */
    private fun gotoGameFragment(cate: Long, uid: Long, resetPackage: Boolean) {
        val fm: FragmentManager = supportFragmentManager
        val fragment = fm.findFragmentByTag("GameFragment")
        var unityFragment: UnityFragment
        if (fragment != null) {
            unityFragment = fragment as UnityFragment
            val bundle = Bundle()
            bundle.putLong("8d48", cate)
            bundle.putLong("vMrZ", uid)
            bundle.putBoolean("sWad", resetPackage)
            bundle.putString("xc44", null)
            unityFragment.arguments = bundle
            unityFragment.bindData()
        } else {
            unityFragment = GameFragment()
            UnityFragment.withArguments(
                unityFragment,
                cate,
                uid,
                resetPackage,
                null
            )
        }
        // 开启事务，fragment的控制是由事务来实现的
        val transaction = fm.beginTransaction()
        // main_layout must already exist, so this may only run after setContentView in
        // createAfter.
        transaction.replace(com.ixtafen.find.out.hidden.objects.vivo.R.id.main_layout, unityFragment, "GameFragment")
        transaction.addToBackStack(null)
        //使用commit提交事务
        transaction.commitAllowingStateLoss()
    }

    /**
     * Starts a login through UnionEasy's mi manager with a callback that overrides nothing.
     */
    private fun loginMi() {
        UnionEasy.miManager.login(this, object : MiHelper.MiLoginCallback() {})
    }

    /**
     * Runs an empty IO step and then, on the UI thread, makes the launcher view visible and marks
     * that step done. beginTime is recorded when the task object is created.
     */
    override fun createBefore(savedInstanceState: Bundle?) {
        RxJavaUtil.runOnIOToUI(object : RxJavaUtil.RxTask<Any?>() {
            var beginTime: Long = 0

            override fun onIOThread() {

            }

            override fun onUIThread() {
                val rlLauncher: RelativeLayout = findViewById(R.id.rlLauncher)!!
                rlLauncher.visibility = View.VISIBLE
                isCopyResSuccess = true
            }

            init {
                beginTime = System.currentTimeMillis()
            }
        })
    }

    /**
     * Registers the one callback for every id it handles. Ids with no branch in onReceived, such
     * as MSG_KEY_REQUEST_BASE_AD, are received and ignored. createAfter calls this before
     * initPlayer.
     */
    private fun registerMsg() {
        MessageFlow.register(MSG_KEY_REQUEST_BASE_AD, messageCallback)
        MessageFlow.register(MSG_KEY_CLICK_BASE_AD, messageCallback)
        MessageFlow.register(MSG_KEY_QUERY_PRICE, messageCallback)
        MessageFlow.register(MSG_KEY_BUY, messageCallback)
        MessageFlow.register(MSG_KEY_RATE, messageCallback)
        MessageFlow.register(MSG_KEY_FEEDBACK, messageCallback)
        MessageFlow.register(MSG_KEY_AD_INTERSTITIAL, messageCallback)
        MessageFlow.register(MSG_KEY_LEVEL_END, messageCallback)
        MessageFlow.register(MSG_KEY_ADJUST, messageCallback)
        MessageFlow.register(MSG_KEY_PRIVACY, messageCallback)
        MessageFlow.register(MSG_KEY_TERMS, messageCallback)
        MessageFlow.register(MSG_KEY_HIDE_BANNER, messageCallback)
        MessageFlow.register(MSG_KEY_DUIHUANMA, messageCallback)
        MessageFlow.register(MSG_KEY_LEVEL_END_DEF, messageCallback)
        MessageFlow.register(MSG_KEY_LEVEL_END_PUZZLE, messageCallback)
        MessageFlow.register(MSG_CLEAN_DATA, messageCallback)
        MessageFlow.register(MSG_KEY_DAY_SIGN_IN, messageCallback)
        MessageFlow.register(MSG_KEY_GAME_BEGIN, messageCallback)
        MessageFlow.register(MSG_KEY_ERROR_LOG, messageCallback)
        MessageFlow.register(ABTest_GET, messageCallback)
        MessageFlow.register(MSG_KEY_GET_MODE_SEQUENCE, messageCallback)
        MessageFlow.register(MSG_KEY_GET_TT_EVENT, messageCallback)
        MessageFlow.register(MSG_KEY_SHARE_IMG, messageCallback)
        MessageFlow.register(MSG_KEY_ID_CARD, messageCallback)
        MessageFlow.register(MSG_KEY_GET_CARD_TIME, messageCallback)
        MessageFlow.register(MSG_KEY_CHECK_ID_CARD, messageCallback)
        MessageFlow.register(MSG_KEY_EXIT_DIALOG_TYPE, messageCallback)
        MessageFlow.register(MSG_KEY_OPEN_URL, messageCallback)
        MessageFlow.register(MSG_KEY_INS_CTRL, messageCallback)
        MessageFlow.register(MSG_KEY_UMENG_EVENT, messageCallback)
        MessageFlow.register(MSG_KEY_SETTING, messageCallback)
        MessageFlow.register(MSG_KEY_OPPO_CLICK, messageCallback)
        MessageFlow.register(MSG_DEEP_LEVEL, messageCallback)
        MessageFlow.register(MSG_DEEP_AD, messageCallback)
        MessageFlow.register(MSG_GET_VERSION, messageCallback)
        MessageFlow.register(MSG_GET_NUR, messageCallback)
        MessageFlow.register(MSG_FIREBASE_EVENT, messageCallback)
        MessageFlow.register(MSG_CHECK_WORD, messageCallback)
        MessageFlow.register(MSG_CALL_NATIVE_AD_CARD, messageCallback)
        MessageFlow.register(MSG_HIDE_WECHAT, messageCallback)
        MessageFlow.register(MSG_HAS_NATIVE_AD_CARD, messageCallback)
        MessageFlow.register(MSG_GET_OL_PARAMETER, messageCallback)
        MessageFlow.register(MSG_DEEP_LEVEL_STEP, messageCallback)
        MessageFlow.register(MSG_KEY_REWARD_LEVEL_SWITCH, messageCallback)
        MessageFlow.register(MSG_SHOCK, messageCallback)
        MessageFlow.register(MSG_HIDE_RENAME, messageCallback)
        MessageFlow.register(MSG_HIDE_RENAME_BT, messageCallback)
        MessageFlow.register(MSG_YIFAN_COMMON, messageCallback)
        MessageFlow.register(MSG_YIFAN_EVENT, messageCallback)
        MessageFlow.register(MSG_DEEP_MUSEUM_BT_CLICK, messageCallback)
        MessageFlow.register(MSG_RATE_SWITCH, messageCallback)
        MessageFlow.register(MSG_SET_USER_PROPERTY, messageCallback)
        MessageFlow.register(MSG_BT_CLICK_NO_AD, messageCallback)
    }

    /**
     * Finishes the launch only when Unity is ready, the launcher timer or splash has ended, the
     * splash notifier has fired, and the activity is not finishing. For example, if the splash
     * closes at 3 s and Unity reports ready at 5 s, the first call fails the check and the call
     * from onSuccess passes it.
     */
    private fun success() {
        if (!isSuccess && isUnityStateSuccess && isLauncherAnimEnd && !isFinishing && isSplashShowed) {
            val splashLayout: FrameLayout = findViewById(R.id.splashLayout)!!
            splashLayout.visibility = View.GONE
            // isSuccess is set at once, so a later call cannot pass the check again; the launcher
            // view is removed 300 ms after the splash is hidden.
            isSuccess = true
            // The delayed block removes the launcher view, starts UnionEasy and runs the first
            // play-time check, which can now pass its isSuccess test.
            UnityAgent.getInstance().mainHandler.postDelayed({
                val frameHome: RelativeLayout = findViewById(R.id.frameHome)!!
                frameHome.removeView(findViewById(R.id.rlLauncher))
                UnionEasy.onCreate(this)
                checkGameTime()
            }, 300)
        }
    }

    /**
     * Sets up the window, picks the layout by channel and asks for permissions on some channels.
     * It then starts the SDKs, registers messages, installs the game proxy, starts the player and
     * opens the game fragment, and after that loads holidays, handles push and logins, arms the
     * launch timer, shows the splash and starts the volume observer.
     */
    override fun createAfter(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // On API 28 and up, content is never laid out into the display cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp: WindowManager.LayoutParams = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
            window.attributes = lp
        }
        // The mi channel gets its own layout. Both layouts must provide the view ids that this
        // class looks up.
        if (SdkCore.getChannel() == "mi") {
            setContentView(com.ixtafen.find.out.hidden.objects.vivo.R.layout.activity_main_mi)
        } else {
            setContentView(com.ixtafen.find.out.hidden.objects.vivo.R.layout.activity_main)
        }
        UnionEasy.onPrivacyAgreed(this)
        // The permission prompt is skipped for the mi channel and for one package name. It is
        // requested only when any of the five permissions is missing.
        if (SdkCore.getChannel() != "mi" && packageName != "example.studio.find.out.hidden.objects.vivoad.vivo") {
            if (!ADEasyTools.hasPermission(
                    this,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                ADEasyTools.requestPermission(
                    this,
                    arrayOf(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                )
            }
        }
        IxtafenSdk.onCreate(this)
        registerMsg()
        // The proxy is replaced before initPlayer, so the player starts with TJGameProxy already
        // in place.
        UnityAgent.getInstance().replaceAllProxy(TJGameProxy(this, this))
        initPlayer()
        gotoGameFragment(0, 0, true)
        val policyResult: Boolean = AppConfigUtil.POLICY_RESULT.value()
        // This month's holidays, for the play-time check.
        Thread(HolidayLoader(EwPolicySDK.PolicyOptions(this).apply { isAccepted = policyResult })).start()
        // Push starts only when the stored policy result is true.
        if (policyResult) {
            PushAgent.getInstance(this).onAppStart()
        }
        loginMi()
        UnionEasy.huaweiManager.setRealNameListener(EmptyRealNameCallback())
        UnionEasy.huaweiManager.loginSilent(this, HuaweiSignInCallback)
        // This timer sets only isLauncherAnimEnd. isSplashShowed is set by the splash close
        // notifier below, which is also called at once when no splash is shown.
        UnityAgent.getInstance().mainHandler.postDelayed({
            isLauncherAnimEnd = true
            success()
        }, 15000)
        // Whether the splash is refused by the controller, fails to show or closes normally, the
        // same notifier sets both launch flags and calls success(), so launch always reaches the
        // splash-closed state.
        runOnUiThread {
            val activity = this
            val splashLayout = findViewById<FrameLayout>(R.id.splashLayout)!!
            val closeNotifier = object : AdCloseNotifier<AdInfo> {
                override fun onClosed(data: AdInfo?, reachedMax: Boolean) {
                    isLauncherAnimEnd = true
                    isSplashShowed = true
                    success()
                }
            }
            val controller = AdManager2.controller
            if (controller != null && !controller.canShowSplash()) {
                IxtafenLog.logAdInfo("【showSplash】${AdManager2.provider.getProviderName()}:${false}:不满足广告策略控制器条件")
                closeNotifier.onClosed(null, false)
            } else {
                if (AdManager2.eventConfig.get().onAdCallSplash) {
                    AnalyticsManager2.trackAdCall("ad_call", "splash", AdManager2.provider.hasSplash(activity))
                }
                val shown = AdManager2.provider.showSplash(activity, splashLayout, closeNotifier)
                IxtafenLog.logAdInfo("【showSplash】${AdManager2.provider.getProviderName()}:${shown}")
                if (!shown) closeNotifier.onClosed(null, false)
            }
        }
        // The hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC)
        // Listen for system volume changes and forward the direction to Unity
        val observer = volumeObserver
        // The receiver listens for the system volume-changed broadcast. The registered flag lets
        // destroy know it has to unregister.
        observer.receiver = VolumeObserver.VolumeReceiver(observer)
        val filter = IntentFilter()
        filter.addAction("android.media.VOLUME_CHANGED_ACTION")
        observer.context.registerReceiver(observer.receiver, filter)
        observer.registered = true
        val audioManager: AudioManager? = volumeObserver.audioManager
        // Seeds the last volume so that the first change is compared with a real level instead of
        // -1.
        nowVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: -1
        volumeObserver.listener = object : VolumeObserver.VolumeListener {
            override fun onVolumeChanged(currentVolume: Int) {
                // nowVolume is read and written only on the main thread, here and in createAfter,
                // so each change is compared with the one before it, in the order they came.
                val lastVolume = nowVolume
                nowVolume = currentVolume
                // The comparison and the message to Unity run on an IO thread, and use the values
                // captured on the main thread above.
                RxJavaUtil.runOnIOThread(object : RxJavaUtil.IOTask<Any?> {
                    override fun onIOThread() {
                        // Only the direction is forwarded, never the level. For example, 5 then 6
                        // sends "++", and 6 then 6 sends nothing. Before any reading, lastVolume may
                        // be -1, so the first change then reports "++".
                        if (currentVolume > lastVolume) {
                            UnityMessage.sendMessage(MSG_KEY_TOOLS, 0, "++")
                        } else if (currentVolume < (lastVolume)) {
                            UnityMessage.sendMessage(MSG_KEY_TOOLS, 0, "--")
                        }
                    }
                })
            }
        }
    }

    /**
     * Detaches the Unity player from any previous parent before adding it to unity_layout, because
     * an Android view can have only one parent and addView would throw otherwise.
     */
    override fun addToParent(playUnity: UnityPlayer) {
        val parent = getUnityPlayer().parent

        if (parent != null && parent is ViewGroup) {
            parent.removeView(getUnityPlayer())
        }
        val frame_layout: FrameLayout = findViewById(com.ixtafen.find.out.hidden.objects.vivo.R.id.unity_layout)!!
        frame_layout.addView(getUnityPlayer())

    }

    /**
     * The base context is passed through installLifeFragment before the activity attaches it.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(installLifeFragment(newBase))
    }

    /**
     * Dispatches each Unity message by id. Raw bytes are decoded into a string with the platform
     * default charset, and null stays null. Branches either run inline on the thread that delivers
     * the message, post to the UI thread, or hand off to the worker pool.
     */
    inner class MessageCallback : MessageFlow.MessageCallback {
        val activity: MainActivity get() = this@MainActivity

        override fun onReceived(message: MessageFlow.Message) {
            var stringData: String? = null
            message.rawData?.let {
                stringData = String(it)
            }
            when (message.msgId) {

                MSG_KEY_RATE -> {
                    // MessageAction takes a numeric action code and this callback, and runs on the
                    // UI thread.
                    runOnUiThread(MessageAction(5, this))
                }

                MSG_KEY_FEEDBACK -> {
                    runOnUiThread(MessageAction(7, this))
                }

                MSG_KEY_LEVEL_END -> {
                    // Worker tasks get the whole message and run on the cached pool, so two
                    // level-end messages can be processed at the same time.
                    runOnWorkerThread(LevelEndTask(this, message))
                }

                MSG_KEY_LEVEL_END_DEF -> {
                    runOnWorkerThread(LevelEndDefTask(this, message))
                }

                MSG_KEY_LEVEL_END_PUZZLE -> {
                    runOnWorkerThread(LevelEndPuzzleTask(this, message))
                }

                MSG_KEY_ADJUST -> {
                    runOnWorkerThread(AdjustEventTask(message))
                }

                MSG_KEY_PRIVACY -> {
                    runOnUiThread(MessageAction(9, this))
                }

                MSG_KEY_TERMS -> {
                    runOnUiThread(MessageAction(0, this))
                }

                MSG_KEY_HIDE_BANNER -> {
                    runOnUiThread(MessageAction(1, this))
                }

                MSG_KEY_DUIHUANMA -> {
                    runOnWorkerThread(RedeemCodeTask(message))
                }

                MSG_KEY_GAME_BEGIN -> {
                    runOnWorkerThread(GameBeginTask(this, message))
                }

                MSG_KEY_DAY_SIGN_IN -> {
                    runOnWorkerThread(DaySignInTask(this, message))
                }

                MSG_KEY_ERROR_LOG -> {
                    runOnWorkerThread(ErrorLogTask(this, message))
                }

                MSG_CLEAN_DATA -> {
                    runOnUiThread(
                        MessageAction(
                            8,
                            this
                        )
                    )
                }

                MSG_KEY_REWARD_LEVEL_SWITCH -> {
                    // Only state 0 with non-null data starts anything: an AbTestFetchTask posted
                    // to the main handler 3 s later. ABTest_GET shares this id, so its messages
                    // land here too.
                    stringData?.let { abItem->
                        val abTestTag = message.state
                        if (abTestTag == 0) {
                            UnityAgent.getInstance().mainHandler.postDelayed(
                                AbTestFetchTask(this, abItem, abTestTag),
                                3000
                            )
                        }
                    }
                }

                MSG_KEY_GET_MODE_SEQUENCE -> {
                    // The mode sequence is always fetched for "B" and returned to Unity as JSON on
                    // the same id.
                    val modeSequence = ModeSequence.getModeSequence("B")
                    UnityMessage.sendMessage(
                        MSG_KEY_GET_MODE_SEQUENCE,
                        0,
                        GsonHolder.getGson().toJson(
                            modeSequence
                        )
                    )
                }

                MSG_KEY_SHARE_IMG -> {
                    runOnUiThread(
                        MessageAction(
                            2,
                            this
                        )
                    )
                }

                MSG_KEY_ID_CARD -> {
                    runOnUiThread(
                        MessageAction(
                            3,
                            this
                        )
                    )
                }

                // Logs the exit flag and runs the play-time check again.
                MSG_KEY_GET_CARD_TIME -> {
                    LogUtil.i("MSG_KEY_GET_CARD_TIME:${willExitApp}")
                    checkGameTime()
                }

                // When willExitApp is set, the reply goes out on the card-time id. Otherwise it
                // uses this id with state 0 if real-name is shown on this channel, and 1 if not.
                // On "oppo", for example, the reply is state 1.
                MSG_KEY_CHECK_ID_CARD -> {
                    if (willExitApp) {
                        UnityMessage.sendMessage(MSG_KEY_GET_CARD_TIME, 0, "")
                    } else {
                        if (canShowRealName) {
                            UnityMessage.sendMessage(MSG_KEY_CHECK_ID_CARD, 0, "")
                        } else {
                            UnityMessage.sendMessage(MSG_KEY_CHECK_ID_CARD, 1, "")
                        }
                    }
                }

                MSG_KEY_EXIT_DIALOG_TYPE -> {
                    // Replies with state 1 only on the oppo, mi and vivo channels.
                    if (canShowExitDialog) {
                        UnityMessage.sendMessage(MSG_KEY_EXIT_DIALOG_TYPE, 1, "")
                    } else {
                        UnityMessage.sendMessage(MSG_KEY_EXIT_DIALOG_TYPE, 0, "")
                    }
                }

                MSG_KEY_OPEN_URL -> {
                    // The URL is opened with a plain ACTION_VIEW intent on the UI thread; null
                    // data does nothing.
                    runOnUiThread {
                        if (stringData != null) {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(stringData)
                            startActivity(intent)
                        }
                    }
                }

                MSG_KEY_UMENG_EVENT -> {
                    runOnWorkerThread(UmengEventTask(stringData))
                }


                // Builds the settings flags from the channel. On "vivo", for example, isOppo,
                // share and community are false and feedback is true; only "_233" turns feedback
                // off. logout is always false.
                MSG_KEY_SETTING -> {
                    val settingState = SettingState().apply {
                        isOppo = SdkCore.getChannel() == "oppo"
                        share = !arrayOf("mi", "huawei", "oppo", "vivo", "_233").contains(
                            SdkCore.getChannel()
                        )
                        community = !arrayOf(
                            "mi",
                            "huawei",
                            "oppo",
                            "vivo",
                            "_233"
                        ).contains(SdkCore.getChannel())
                        feedback = !arrayOf("_233").contains(SdkCore.getChannel())
                        logout = false
                    }

                    UnityMessage.sendMessage(
                        MSG_KEY_SETTING,
                        0,
                        GsonHolder.getGson().toJson(settingState)
                    )
                }

                MSG_KEY_OPPO_CLICK -> {
                    UnionEasy.jumpLeisureSubject()
                }

                MSG_DEEP_LEVEL -> {
                    // The play-time check runs first on every deep-level message, even when the
                    // payload is missing or cannot be parsed.
                    checkGameTime()
                    stringData?.let {
                        val levelInfo: MsgDeepLevel? =
                            GsonHolder.getGson().fromJson(it, object : TypeToken<MsgDeepLevel>() {}.type)
                        levelInfo?.let { info ->
                            try {
                                // State 1 starts the level timer and state 2 stops it; any other
                                // state does nothing.
                                when (message.state) {
                                    1 -> {
                                        // A level such as "a_b_3" splits into three parts. Its
                                        // last part, 3, becomes the GameAdController level, and
                                        // the full string keys the timer. Any other shape keys the
                                        // timer by uid instead. A null uid or a non-numeric third
                                        // part throws, and the catch below only logs it.
                                        val parts = if (info.level.contains("_")) info.level.split("_") else listOf(info.level)
                                        val timer = SessionTimer.instance
                                        if (parts.size == 3) {
                                            val gameLevel = parts[2].toInt()
                                            (AdManager2.controller as? GameAdController)?.level = gameLevel
                                            timer.levelCode = info.level
                                            timer.startTime = System.currentTimeMillis()
                                            timer.pausedTime = 0L
                                        } else {
                                            timer.levelCode = info.uid!!
                                            timer.startTime = System.currentTimeMillis()
                                            timer.pausedTime = 0L
                                        }
                                        Analytics.trackProgress("progre_start", 0, null, 0)
                                    }

                                    2 -> {
                                        val parts = if (info.level.contains("_")) info.level.split("_") else listOf(info.level)
                                        // The duration comes from stopLevel, using the same key
                                        // rule as the start, so the start and stop messages must
                                        // carry the same level or uid.
                                        val duration = if (parts.size == 3) {
                                            val gameLevel = parts[2].toInt()
                                            SessionTimer.instance.stopLevel(info.level)
                                        } else {
                                            SessionTimer.instance.stopLevel(info.uid!!)
                                        }
                                        // Types 1, 3 and 4 are completions tagged normal, ad and
                                        // tools; 2 is an exit; 5 and 6 are failures. Any other
                                        // type sends nothing.
                                        when (info.finishType) {
                                            1 -> Analytics.trackProgress("progre_completed", duration.toInt(), "normal", info.score)
                                            2 -> Analytics.trackProgress("progre_exit", duration.toInt(), null, info.score)
                                            3 -> Analytics.trackProgress("progre_completed", duration.toInt(), "ad", info.score)
                                            4 -> Analytics.trackProgress("progre_completed", duration.toInt(), "tools", info.score)
                                            5 -> Analytics.trackProgress("progre_failed", duration.toInt(), null, info.score)
                                            6 -> Analytics.trackProgress("progre_failed", duration.toInt(), null, info.score)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                LogUtil.exception(e)
                            }
                        }
                    }
                }

                MSG_DEEP_AD -> {
                    stringData?.let {
                        val adInfo: MsgDeepAd? =
                            GsonHolder.getGson().fromJson(it, object : TypeToken<MsgDeepAd>() {}.type)
                        adInfo?.let { info ->
                            when (message.state) {
                                1 -> Analytics.trackAd("ad_btnshow", info.id, "video", null, true)
                                2 -> Analytics.trackAd("ad_btnclick", info.id, "video", null, true)
                                3 -> Analytics.trackAd("ad_btnclick", info.id, "video", null, false)
                                4 -> Analytics.trackAd("ad_btnshow", info.id, "video", null, false)
                            }
                        }
                    }
                }

                MSG_GET_VERSION -> {
                    // The reply goes back on the request id.
                    UnityMessage.sendMessage(MSG_GET_VERSION, 0, DeviceUtil.getAppVersion());
                }

                MSG_GET_NUR -> {
                    // The new-user query runs on the worker pool with the whole message.
                    runOnWorkerThread(NewUserQueryTask(message))
                }

                MSG_CHECK_WORD -> {
                    // Always answers state 1 with empty data, whatever the request holds.
                    UnityMessage.sendMessage(MSG_CHECK_WORD, 1, "");
                }

                MSG_CALL_NATIVE_AD_CARD -> {
                    runOnUiThread(MessageAction(4, this))
                }
                // State 0 means a native ad card is available. If none is, the remote
                // "nativeAdCard" config is applied once and the check repeated, and state 1 is
                // sent only if still none is available.
                MSG_HAS_NATIVE_AD_CARD -> {
                    if (!NativeAdCard.hasAd(this@MainActivity)) {
                        val config: String? = RemoteConfigManager.getConfig("nativeAdCard", null)
                        NativeAdCard.initConfig(this@MainActivity, config)
                        if (NativeAdCard.hasAd(this@MainActivity)) {
                            UnityMessage.sendMessage(MSG_HAS_NATIVE_AD_CARD, 0, "");
                        } else {
                            UnityMessage.sendMessage(MSG_HAS_NATIVE_AD_CARD, 1, "");
                        }
                    } else {
                        UnityMessage.sendMessage(MSG_HAS_NATIVE_AD_CARD, 0, "");
                    }
                }
                MSG_GET_OL_PARAMETER -> {
                    if (stringData != null) {
                        // If parsing gives null, the return leaves onReceived with no reply.
                        // Otherwise the remote value for the key, defaulting to "", is written
                        // into context and the object is echoed back.
                        val msgParaInfo: MsgParameterInfo = GsonHolder.getGson().fromJson(
                            stringData,
                            object : TypeToken<MsgParameterInfo>() {}.type
                        ) ?: return
                        val context = RemoteConfigManager.getConfig(msgParaInfo.key, "")
                        msgParaInfo.context = context
                        UnityMessage.sendMessage(MSG_GET_OL_PARAMETER, 0, GsonHolder.getGson().toJson(msgParaInfo));
                    }
                }

                MSG_HIDE_WECHAT -> {
                    // State 1 on every channel except "_4399".
                    if (canShowWechat) {
                        UnityMessage.sendMessage(MSG_HIDE_WECHAT, 1, "")
                    } else {
                        UnityMessage.sendMessage(MSG_HIDE_WECHAT, 0, "")
                    }
                }

                MSG_SHOCK -> {
                    // Vibration runs on a worker thread through ShockTask.
                    runOnWorkerThread(ShockTask(this))
                }

                MSG_HIDE_RENAME->{
                    // Always replies state 1 with no data.
                    sendMessage(message.msgId, 1, null)
                }

                MSG_HIDE_RENAME_BT -> {
                    // State 0 when canShowCloseBt allows the close button, and 1 when it does not.
                    if (canShowCloseBt()) {
                        sendMessage(message.msgId, 0, null)
                    } else {
                        sendMessage(message.msgId, 1, null)
                    }
                }

                MSG_YIFAN_COMMON -> {
                    // The three fields become global analytics parameters, so later events carry
                    // them. A null conversion does nothing.
                    message.convertNativeData(MsgYFCommonData::class.java)?.let {
                        val area = it.area_id
                        val sceneId = it.scene_id
                        val pos = it.pos
                        AnalyticsManager2.setGlobalParam("area_id", area)
                        AnalyticsManager2.setGlobalParam("scene_id", sceneId)
                        AnalyticsManager2.setGlobalParam("pos", pos)
                    }
                }
                MSG_YIFAN_EVENT -> {
                    message.convertNativeData(MsgDictNativeData::class.java)?.let {
                        Analytics.track(it.eventName, it.map)
                    }
                }

                MSG_RATE_SWITCH -> {
                    val channel = SdkCore.config.channel
                    // This uses SdkCore.config.channel, and a null channel gives 0. If the loaded
                    // configs have an entry for the channel, its enabled flag gives 1 or 0, and a
                    // null flag falls back to the skipStores test. A channel with no entry is also
                    // decided by whether skipStores contains it.
                    sendMessage(MSG_RATE_SWITCH, if (channel==null){
                        0
                    }else{
                        RateManager.loadConfig()
                        val configs = RateManager.configs
                        if(configs.containsKey(channel)){
                            configs[channel]?.enabled?.let { if(it) 1 else 0 }?:if(RateManager.skipStores.contains(channel)) 1 else 0
                        }else{
                            if(RateManager.skipStores.contains(channel)) 1 else 0
                        }
                    }, null)
                }

                MSG_SET_USER_PROPERTY->{
                    // Sets one analytics user property from the key and value in the payload.
                    message.convertNativeData(KeyValueNativeData::class.java)?.let {
                        AnalyticsManager2.setUserProperty(it.key, it.value)
                    }
                }

                MSG_BT_CLICK_NO_AD->{
                    // The toast must be shown on the UI thread because this callback may run on
                    // another thread.
                    runOnUiThread {
                        Toast.makeText(this@MainActivity, "小主，现在广告要睡了，等会再来看广告吧~", Toast.LENGTH_SHORT).show()
                    }
                }


            }
        }
    }

    /**
     * Checks the same five permissions that createAfter requests.
     */
    fun checkPermission(): Boolean {
        return hasPermission(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    /**
     * Returns false at the first permission that is not granted; with no arguments it returns
     * true.
     */
    fun hasPermission(vararg permissions: String): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Unregisters the message callback first, so no Unity message reaches a destroyed activity.
     * The volume receiver is unregistered only if it was registered. If that throws, the exception
     * is printed and the flag stays true.
     */
    override fun destroy() {
        MessageFlow.unregister(messageCallback)
        IxtafenSdk.onDestroy(this)
        val observer = volumeObserver
        if (observer.registered) {
            try {
                observer.context.unregisterReceiver(observer.receiver)
                observer.listener = null
                observer.registered = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        UnionEasy.onDestroy(this)
    }

    /**
     * Forwards resume to UnionEasy first and then to IxtafenSdk; pause below uses the same order.
     */
    override fun resume() {
        LogUtil.i("onResume")
        UnionEasy.onResume(this)
        IxtafenSdk.onResume(this)
    }

    override fun pause() {
        LogUtil.i("onPause")
        UnionEasy.onPause(this)
        IxtafenSdk.onPause(this)
    }

    /**
     * Asks the system directly for the five permissions, and the result comes back with request
     * code 10001.
     */
    fun requestPermission() {
        ActivityCompat.requestPermissions(
            this, arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ),
            10001
        )
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only ACTION_DOWN is forwarded, so a single press sends one direction. The event still goes
        // to super, so the system volume changes as usual.
        if (event.action == KeyEvent.ACTION_DOWN) when (event.keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                UnityMessage.sendMessage(MSG_KEY_TOOLS, 0, "++")
            }

            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                UnityMessage.sendMessage(MSG_KEY_TOOLS, 0, "--")
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Hands the task to the cached pool; exceptions thrown in it stay on the pool thread.
     */
    private fun runOnWorkerThread(action: () -> Unit) {
        workerPool.execute(action)
    }

    /**
     * View height is 0 until the banner layout has been measured and laid out.
     */
    override fun getBannerHeight() : Int{
        return findViewById<LinearLayoutCompat>(R.id.bannerLayout)!!.height
    }

    /**
     * Calls the base back handling directly, without any back-press override in the class
     * hierarchy.
     */
    override fun superOnBackPressed(){
        super.onBackPressed()
    }

    /**
     * The channel flags are computed once, when the companion is first used, so a channel that
     * changes later is not reflected in them.
     */
    companion object {
        /**
         * Real-name checks are off for oppo, vivo, huawei, mi and _233.
         */
        private val canShowRealName =
            !arrayOf("oppo", "vivo", "huawei", "mi", "_233").contains(SdkCore.getChannel())
        private val canShowExitDialog =
            SdkCore.getChannel() == "oppo" || SdkCore.getChannel() == "mi" || SdkCore.getChannel() == "vivo"
        private val canShowWechat = !arrayOf("_4399").contains(SdkCore.getChannel())
        /**
         * The fallback for canShowCloseBt: false only on jrtt and taptap.
         */
        private val canShowRealCloseBt =
            !arrayOf("jrtt", "taptap").contains(SdkCore.getChannel())

        /**
         * Message ids shared with Unity. Most replies reuse the id of their request.
         */
        private const val MSG_KEY_REQUEST_BASE_AD = 1001
        private const val MSG_KEY_CLICK_BASE_AD = 1002
        private const val MSG_KEY_QUERY_PRICE = 1003
        private const val MSG_KEY_BUY = 1004
        private const val MSG_KEY_RATE = 1005
        private const val MSG_KEY_FEEDBACK = 1006
        private const val MSG_KEY_AD_INTERSTITIAL = 1007
        private const val MSG_KEY_LEVEL_END = 1008
        private const val MSG_KEY_ADJUST = 1009
        private const val MSG_KEY_PRIVACY = 1010
        private const val MSG_KEY_TERMS = 1011
        private const val MSG_KEY_HIDE_BANNER = 1012
        /**
         * Not private, so code outside this class can send this interstitial close id.
         */
        const val MSG_KEY_INTERSTITIAL_CLOSE = 1013
        private const val MSG_KEY_DUIHUANMA = 1014
        private const val MSG_KEY_LEVEL_END_DEF = 1015
        private const val MSG_KEY_LEVEL_END_PUZZLE = 1016

        private const val MSG_CLEAN_DATA = 1017

        private const val MSG_KEY_DAY_SIGN_IN = 1019
        private const val MSG_KEY_GAME_BEGIN = 1020
        private const val MSG_KEY_ERROR_LOG = 1021
        private const val MSG_KEY_CONFIG_INS_STEP = 1022

        /**
         * ABTest_GET and MSG_KEY_REWARD_LEVEL_SWITCH both hold 1023, so registering either one
         * routes to the reward-level-switch branch.
         */
        private const val ABTest_GET = 1023

        private const val MSG_KEY_REWARD_LEVEL_SWITCH = 1023

        private const val MSG_KEY_GET_MODE_SEQUENCE = 1024

        private const val MSG_KEY_GET_TT_EVENT = 1026

        private const val MSG_KEY_SHARE_IMG = 1030

        private const val MSG_KEY_ID_CARD = 1032
        private const val MSG_KEY_GET_CARD_TIME = 1033
        private const val MSG_KEY_CHECK_ID_CARD = 1034
        private const val MSG_KEY_OPEN_URL = 1035
        private const val MSG_KEY_EXIT_DIALOG_TYPE = 1036
        private const val MSG_KEY_INS_CTRL = 1037

        private const val MSG_KEY_UMENG_EVENT = 1029
        private const val MSG_KEY_SETTING = 1039
        private const val MSG_KEY_OPPO_CLICK = 1040

        /**
         * Carries the volume direction "++" or "--" to Unity, from both key presses and volume
         * broadcasts.
         */
        private const val MSG_KEY_TOOLS = 1101

        /**
         * The 30xx ids carry deep-level, ad and analytics payloads as JSON.
         */
        private const val MSG_DEEP_LEVEL = 3003
        private const val MSG_DEEP_LEVEL_STEP = 3008
        private const val MSG_DEEP_AD = 3004
        private const val MSG_GET_NUR = 1048
        private const val MSG_FIREBASE_EVENT = 1062
        private const val MSG_CHECK_WORD = 1059
        private const val MSG_CALL_NATIVE_AD_CARD = 1063
        private const val MSG_HAS_NATIVE_AD_CARD = 1064

        private const val MSG_GET_VERSION = 1061

        private const val MSG_GET_OL_PARAMETER = 1057
        private const val MSG_HIDE_WECHAT = 1058
        private const val MSG_SHOCK = 1067

        private const val MSG_HIDE_RENAME = 1068

        private const val MSG_HIDE_RENAME_BT = 1069

        private const val MSG_YIFAN_COMMON = 3010

        private const val MSG_YIFAN_EVENT = 3011

        private const val MSG_DEEP_MUSEUM_BT_CLICK = 3009

        private const val MSG_RATE_SWITCH = 1072

        private const val MSG_SET_USER_PROPERTY = 3012

        private const val MSG_BT_CLICK_NO_AD = 1065

    }
}
