/*
 * Wires ad platforms into an Android app. The companion keeps the process-wide state: the shared
 * AdConfig, the startup flags, interstitial pacing and the registry of instances. Each Activity
 * gets one ADEasyInstance, which forwards lifecycle calls and ad requests to its own AdManager.
 * init reads manifest meta-data and then builds the platform setup either from meta-data alone or
 * from a fetched online config; both paths end in onInitFinished, which marks the SDK ready and
 * initializes every registered instance. Instances created before that point hold their lifecycle
 * events and replay them afterwards. Ad callbacks enter MyADHandlerListener, are logged and
 * reported, and are then posted to the instance's Handler for the ADEasyActivityImp and per-type
 * AdListeners.
 */
package com.selvinor.adeasy

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.ViewGroup

import androidx.annotation.Keep

import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.listener.ADHandlerListener
import com.selvinor.adeasy.base.listener.ADInitListener
import com.selvinor.adeasy.base.utils.ADEasyLog
import com.selvinor.adeasy.base.utils.ADEasyLogUtil
import com.selvinor.adeasy.base.utils.ADEasyTools
import com.selvinor.adeasy.imp.ADEasyADImp
import com.selvinor.adeasy.imp.ADEasyActivityImp
import com.selvinor.adeasy.imp.ADEasyApplicationImp
import com.selvinor.adeasy.imp.ADEasyLifeImp
import com.selvinor.adeasy.info.OLConfig
import com.selvinor.adeasy.info.OLParameter
import com.selvinor.adeasy.inner.platform.AdPlatform
import com.selvinor.adeasy.inner.remote.EventReporter
import com.selvinor.adeasy.inner.remote.LibraryInitializer
import com.selvinor.adeasy.inner.remote.PreferenceStore
import com.selvinor.adeasy.inner.remote.ConfigFetcher
import com.selvinor.adeasy.inner.component.ComponentInitializer
import com.selvinor.adeasy.listener.AdListener
import com.selvinor.adeasy.listener.SplashListener
import com.selvinor.adeasy.manager.AdManager
import com.selvinor.adeasy.manager.ConfigManager
import com.selvinor.adeasy.utils.UmengHelper

/**
 * The outer class holds no fields of its own; the companion owns all shared state, plus the single
 * ADEasy that getInstance uses as the outer object of every ADEasyInstance.
 */
class ADEasy {

    /*-------static 全局资源区-------*/

    companion object {
        //当前渠道
        @JvmStatic
        var channel: String = "Order"
            set(value){
                // The initializer above writes the backing field directly without running this
                // setter, so adConfig.channel only gets a value once channel is assigned from
                // outside.
                field = value
                adConfig.channel = value
            }

        // 用于创建ADEasyInstance的外部实例
        private val adEasy = ADEasy()

        /**
         * Shared by every instance and by ConfigManager; both init paths fill it, and onResume,
         * canShowInterstitial and the close callbacks read its control blocks on each call, so
         * changes apply without recreating instances.
         */
        private val adConfig = AdConfig.getAdConfig()

        //应用级代理
        private lateinit var applicationImp: ADEasyApplicationImp

        /**
         * Set only by onInitFinished; until then new instances hold their lifecycle events and
         * scheduleInitAds does not fire.
         */
        private var initialized = false

        //互动广告间隔：上次展示时间
        private var lastInterstitialTime = 0L

        /**
         * Process-wide: it becomes true at the first forwarded onCreate of any instance and is
         * never reset, so later instances pass this part of the scheduleInitAds check at once.
         */
        private var activityCreated = false

        /**
         * Guards initUmengOnce; it is cleared on the first call whether or not umengEnabled is
         * set, so only the first call in the process can reach UmengHelper.init.
         */
        private var firstRun = true

        /**
         * Counts checked interstitial requests refused by the intStep rule; it is shared by all
         * instances, so refusals on one Activity count toward the step of another.
         */
        private var interstitialStep = 0

        /**
         * Read only inside init, so toOfflineMode must be called before init to skip the online
         * config fetch.
         */
        private var offlineMode = false

        /**
         * Read from adEasyUmengSwitch during init; before that it is false, so the UmengHelper
         * lifecycle and kill calls are skipped.
         */
        private var umengEnabled = false

        /**
         * Set by toTestMode and reset during init when the debug meta-data is false; exposed
         * internally through isTestMode.
         */
        private var testMode = false

        // 以Activity类名为键保存实例
        private val instances = mutableMapOf<String, ADEasyInstance>()

        /**获取开关参数**/
        private var olParameters = mapOf<String, OLParameter>()

        init {
            ADEasyLogUtil.VERSION_NAME = "3.2103-t28"
        }

        /*-------资源管理static函数-------*/

        @JvmStatic
        fun init(context: Application, applicationImp: ADEasyApplicationImp){
            // initialized is set by onInitFinished, which may run later from the fetch callback,
            // so this guard only stops calls made after setup has finished.
            if (initialized) return
            // Stored before any config work, because initFromMetaData, onInitFinished and
            // canShowInterstitial all call through applicationImp; reading a lateinit before it is
            // assigned throws.
            this.applicationImp = applicationImp
            // PreferenceStore is set up first because the privacy flag read at the end of init
            // comes from it.
            PreferenceStore.init(context)
            ComponentInitializer.initialize(context)
            // The lookup has a default and returns a nullable value. On null, debug and testMode
            // stay as they are; on false, testMode is cleared, so a toTestMode call made before
            // init only survives a true or null value.
            val isDebug = ADEasyTools.getAppMetaData(context, "adEasyDebug", true)
            if (isDebug != null){
                setDebug(isDebug)
                if (!isDebug) testMode = false
            }

            LibraryInitializer.initialize(context)
            EventReporter.init(context)

            // A null lookup is treated as switched off.
            umengEnabled = ADEasyTools.getAppMetaData(context, "adEasyUmengSwitch", false)?: false
            if (umengEnabled){
                val umengKey = ADEasyTools.getAppMetaData(context,"adEasyUmengKey", "")
                val umengDeviceType = ADEasyTools.getAppMetaData(context, "adEasyUmengDeviceType", 1)
                val umengPushSecret = ADEasyTools.getAppMetaData(context, "adEasyUmengPushSecret", "")
                // preInit needs a non-empty key and a device type; the push secret is passed as
                // read, even if empty or null.
                if (!umengKey.isNullOrEmpty() && umengDeviceType != null){
                    UmengHelper.preInit(context, umengKey, channel, umengDeviceType, umengPushSecret)
                }
            }

            // With no network, or after toOfflineMode, setup is built synchronously from
            // meta-data. Otherwise it waits for ConfigFetcher and falls back to meta-data when the
            // callback delivers null; either way the chosen path ends in onInitFinished.
            if (offlineMode || !ADEasyTools.isNetworkConnected(context)){
                initFromMetaData(context)
            }else{
                ConfigFetcher.fetchConfig(context){ config ->
                    if (config == null){
                        initFromMetaData(context)
                    }else{
                        initFromOLConfig(context, config)
                    }
                }
            }
            // Runs right after the fetch is started, not after it completes, so the UmengHelper
            // init for a user who already agreed does not wait for the online config.
            if (PreferenceStore.getBoolean("is_agree_privacy", false)){
                initUmengOnce(context)
            }
        }

        @JvmStatic
        fun isInit() : Boolean{
            return initialized
        }

        @JvmStatic
        internal fun isTestMode(): Boolean {
            return testMode
        }

        @JvmStatic
        fun setDebug(debug: Boolean) {
            ADEasyLogUtil.setDebug(debug)
            adConfig.setDebug(debug)
        }

        @JvmStatic
        fun setInitListener(initListener: ADInitListener){
            AdPlatform.setInitListener(initListener)
        }

        @JvmStatic
        fun openLog(){
            ADEasyLogUtil.setDebug(true)
        }

        @JvmStatic
        fun getOLParameter(key: String): OLParameter {
            // Never returns null: an unknown key yields OLParameter(null), and so does any key
            // before an online config has been applied. The meta-data path leaves the map empty.
            return olParameters[key] ?: OLParameter(null)
        }

        /**
         * 隐私同意后执行
         *
         * 用于一次性初始化友盟（如果开启了友盟）
         */
        @JvmStatic
        fun agreePrivacy(context: Context){
            // The flag is persisted first, so a later init call finds it and runs initUmengOnce on
            // its own.
            PreferenceStore.putBoolean("is_agree_privacy", true)
            // If this runs before init has read adEasyUmengSwitch, umengEnabled is still false and
            // firstRun is used up, so UmengHelper.init is not called in this process.
            initUmengOnce(context)
        }

        /**
         * 用于一次性初始化友盟（如果开启了友盟）
         */
        fun initUmengOnce(context: Context){
            if (firstRun) {
                firstRun = false
                if (umengEnabled) {
                    UmengHelper.init(context)
                }
            }
        }

        /**
         * 初始化完成后，触发所有ADEasyInstance初始化
         */
        fun onInitFinished(){
            // Set before instances are initialized, so that the scheduleInitAds call inside each
            // instance's init sees the SDK as ready.
            initialized = true
            // Iterates a copy, because init replays held events and a replayed onDestroy removes
            // its instance from instances.
            instances.values.toList().forEach {
                it.init()
            }
            // Runs after every registered instance has been initialized; queued events are flushed
            // through EventReporter last.
            applicationImp.onInitAfter()
            EventReporter.flushEvents()
        }

        fun initFromMetaData(context: Application){
            // adEasyAds is a comma-separated list of groups. split does not trim, so a value like
            // "x, y" keeps the space, and " y" matches no group.
            val openAds = ADEasyTools.getAppMetaData(context, "adEasyAds", "")
            if (!openAds.isNullOrEmpty()) {
                val list = openAds.split(",")
                if (list.isNotEmpty()) {
                    // Only groups known to ADInfo.allGroup and listed in adEasyAds are considered,
                    // in allGroup order. A group is registered and its platform initialized only
                    // if applicationImp returns a config whose class is present and whose weight
                    // is above zero.
                    ADInfo.allGroup().forEach {
                        if (list.contains(it)) {
                            val config =  applicationImp.createAdPlatformConfig(it)
                            if (config != null
                                && ADEasyTools.containsClass(config.className)
                                && config.weight > 0) {
                                ADEasyLogUtil.i("[putAppConfig]:${it}")
                                adConfig.putAppConfig(it, config)
                                AdPlatform.initPlatform(context, it)
                            }
                        }
                    }
                }
            }
            // Reached even when adEasyAds is absent or nothing qualified, so held instances are
            // still released, just with no platforms registered.
            onInitFinished()
        }

        fun initFromOLConfig(context: Application, olConfig: OLConfig){
            val openAds = ADEasyTools.getAppMetaData(context, "adEasyAds", "")
            if (!openAds.isNullOrEmpty()) {
                val list = openAds.split(",")
                if (list.isNotEmpty()) {
                    // Each config from toADConfig is kept only if its group is listed in adEasyAds
                    // and its class exists. Unlike the meta-data path there is no weight check, so
                    // an online weight of zero is still registered.
                    olConfig.toADConfig(context) {
                        if (list.contains(it.group)) {
                            if (ADEasyTools.containsClass(it.className)) {
                                ADEasyLogUtil.i("[initOLConfig][putAppConfig]:${it.group}")
                                adConfig.putAppConfig(it.group, it)
                                AdPlatform.initPlatform(context, it.group)
                            }
                        }else{
                            ADEasyLogUtil.w("[initOLConfig][putAppConfig]:未启用的平台:${it.group}")
                        }
                    }
                }
            }
            // Native entries are appended, so adConfig.nativeList keeps whatever it already held.
            olConfig.toNativeList(context) {
                adConfig.nativeList.add(it)
            }
            // Each control block is replaced only when the online config supplies it; absent
            // blocks keep the values already in adConfig.
            if (olConfig.insCtrl != null) adConfig.insCtrl = olConfig.insCtrl!!
            if (olConfig.videoCtrl != null) adConfig.videoCtrl = olConfig.videoCtrl!!
            if (olConfig.bannerCtrl != null) adConfig.bannerCtrl = olConfig.bannerCtrl!!
            if (olConfig.splashCtrl != null) adConfig.splashCtrl = olConfig.splashCtrl!!
            if (olConfig.userOpt != null) adConfig.userOpt = olConfig.userOpt!!
            if (olConfig.baseCtrl != null) adConfig.baseCtrl = olConfig.baseCtrl!!
            if (olConfig.nativeCtrl != null) adConfig.nativeCtrl = olConfig.nativeCtrl!!
            // Replaces the parameter map as a whole; getOLParameter reads from it from then on.
            olParameters = olConfig.toParameterMap(context)
            onInitFinished()
        }

        /**
         * 设置之后，不再拉取在线配置
         */
        @JvmStatic
        fun toOfflineMode()  {
            offlineMode = true
        }

        @JvmStatic
        fun toTestMode() {
            // Takes effect only if init does not reset it afterwards; see the debug meta-data
            // handling in init.
            testMode = true
        }

        @JvmStatic
        fun exitApp(context: Context) {
            // UmengHelper.onKillProcess is skipped when the switch was off during init;
            // AdPlatform.release runs either way.
            if (umengEnabled) {
                UmengHelper.onKillProcess(context)
            }
            AdPlatform.release()
        }

        /*-------广告自定义方法-------*/

        /**
         * 获取配置操作使用类
         */
        @JvmStatic
        val configManager: ConfigManager
            get() = ConfigManager(adConfig)

        /**
         * 获取广告控制配置
         */
        @JvmStatic
        internal val adCtrlConfig: AdConfig
            get() = adConfig

        /**
         * 改变广告平台权重
         *
         * 仅对本次启动有效
         */
        @JvmStatic
        fun changeWeight(group: String, weight: Int) {
            // Does nothing when the group was never registered by either init path; the new weight
            // is only held in memory.
            adConfig.getAppConfig(group)?.weight = weight
        }

        /**
         * 设置插屏广告展示间隔时间
         */
        @JvmStatic
        fun setInterstitialTime(intTime: Long) {
            // Writes to the shared insCtrl, so it affects every instance. A later initFromOLConfig
            // that brings an insCtrl replaces the whole block and drops this value.
            adConfig.insCtrl.intTime = intTime
        }

        /**
         * 获取实例
         */
        @JvmStatic
        fun getInstance(activity: Activity, imp: ADEasyActivityImp): ADEasyInstance {
            // The instance's init block runs here, before registration. If the SDK is already
            // initialized, init runs at once; otherwise the instance is held until onInitFinished
            // finds it through instances.
            val instance = adEasy.ADEasyInstance(activity, imp)
            // Keyed by the Activity's simple class name, so a second instance for the same class
            // replaces the first in the map.
            instances[activity.javaClass.simpleName] = instance
            return instance
        }

        /*-------全局日志-------*/

        private val lifeLog = ADEasyLog.create(0)
        private val apiLog = ADEasyLog.create(1)
        private val callbackLog = ADEasyLog.create(2)
        private val decisionLog = ADEasyLog.create(4)

        init {
            ADEasyLog.create(3)
        }
    }

    /*-------ADEasyInstance实例区-------*/

    /**
     * 实例资源隔离，私有属性
     * 多页面时各自隔离属性
     */
    inner class ADEasyInstance(val activity: Activity, adImp: ADEasyActivityImp): ADEasyLifeImp, ADEasyADImp {

        /*-------基础属性-------*/

        var activityImp: ADEasyActivityImp = adImp

        /**
         * True while the SDK is not initialized; lifecycle calls are then recorded in
         * pendingLifeEvents instead of being forwarded.
         */
        private var hangUp = false
        /**
         * Cleared by closeAD. Lifecycle forwarding and activity or permission results stop, while
         * the has and show calls, which check ready instead, keep working.
         */
        private var active = true
        /**
         * Makes init run its body once, even though both the constructor and onInitFinished may
         * call it.
         */
        private var needsInit = true
        /**
         * Set by the first forwarded onCreate; until then every has, show and load call returns
         * false or does nothing.
         */
        private var ready = false
        /**
         * Set in onDestroy; most callbacks in MyADHandlerListener drop events once it is true.
         */
        private var destroyed = false
        /**
         * Makes the delayed showPendingSplash and onAdInit run at most once per instance.
         */
        private var initScheduled = true
        /**
         * Set by notShowInterstitialOnce and cleared at the end of the next forwarded onResume;
         * while it is set, every checked interstitial request is refused.
         */
        private var skipInterstitial = false
        /**
         * Mirrors the value passed to AdManager; onAdClose reads it to decide whether to reload
         * the closed type.
         */
        private var autoLoad = true

        /**
         * Holds lifecycle method names in arrival order while the instance is held; hangLifeDown
         * replays them.
         */
        private val pendingLifeEvents = mutableListOf<String>()

        /*-------功能组装区-------*/

        val adHandlerListener = MyADHandlerListener(getActivityName())
        
        /**
         * Holds at most one listener per adType, which ADPrivateListener.addAdListener enforces;
         * callbacks walk it backwards.
         */
        private val adListeners = mutableListOf<AdListener>()
        
        private val platformCache = mutableMapOf<String, AdPlatform>()

        // 实例运行必用的handler
        private val handler = Handler()

        // 核心功能
        private val adManager = AdManager(activity, adHandlerListener, activityImp, ADPrivateListener())

        /*-------实例初始化-------*/

        init {
            // Property initializers run in declaration order before this block, so the Handler
            // (bound to the constructing thread's Looper) and adManager already exist. Before SDK
            // init the instance is held; afterwards it initializes immediately.
            if (!initialized) {
                hangLifeUp()
            } else {
                init()
            }
        }

        /*-------实例资源管理-------*/

        internal fun init(){
            // init can be reached from the constructor or from onInitFinished; the flag limits
            // platform setup, replay and scheduling to one pass.
            if (needsInit){
                needsInit = false
                // Platforms are set up before held events are replayed, so a replayed onCreate
                // reaches an AdManager whose platforms are ready.
                adManager.initPlatforms(activity)
                hangLifeDown()
                scheduleInitAds()
            }
        }

        fun hangLifeDown() {
            if (hangUp) {
                hangUp = false //先设置状态
                // Walks a copy because a replayed onDestroy clears pendingLifeEvents. Since hangUp
                // is already false, each replayed call takes its forwarding branch and is not
                // queued again.
                pendingLifeEvents.toList().forEach {
                    when (it) {
                        "onCreate" -> {
                            onCreate()
                        }
                        "onDestroy" -> {
                            onDestroy()
                        }
                        "onResume" -> {
                            onResume()
                        }
                        "onPause" -> {
                            onPause()
                        }
                    }
                }
            }
        }

        fun hangLifeUp() {
            hangUp = true
        }

        /**
         * Activity已创建且SDK初始化完成后，延时通知广告初始化（仅一次）
         */
        internal fun scheduleInitAds(){
            // ADImp的显示，在onCreate和SdkInit中都要进行判定
            if (activityCreated && initialized && initScheduled){
                // Both onCreate and init call this, and whichever runs second posts the task. If
                // the SDK is ready first, onCreate sets activityCreated and posts here; if
                // onCreate comes first, init posts later. The flag stops a repeat post.
                initScheduled = false
                // onDestroy's removeCallbacksAndMessages cancels this task if the Activity is
                // destroyed within the 300 ms.
                handler.postDelayed({
                    adManager.showPendingSplash()
                    activityImp.onAdInit()
                }, 300)
                
            }
        }

        fun getActivityName(): String{
            return activity.javaClass.simpleName
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // Ignored after closeAD; unlike lifecycle events, results are forwarded even while the
            // instance is held.
            if (!active) return
            adManager.onActivityResult(requestCode, resultCode, data)
        }

        override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
        ) {
            if (!active) return
            adManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }

        override fun onCreate() {
            //优先进行状态判定
            if (!active) return
            // A held onCreate is only recorded; ready and activityCreated are set when it is
            // replayed.
            if (hangUp) {
                lifeLog.logInfo(getActivityName(), "hangUpOnCreate")
                pendingLifeEvents.add("onCreate")
            } else {
                lifeLog.logInfo(getActivityName(), "onCreate")
                adManager.onCreate()
                ready = true
                activityCreated = true
                scheduleInitAds()
            }
        }

        override fun onPause() {
            // Runs before the active and hangUp checks, so UmengHelper.onPause is called even
            // after closeAD or while held.
            if (umengEnabled) {
                UmengHelper.onPause(activity)
            }
            if (!active) return
            if (hangUp) {
                lifeLog.logInfo(getActivityName(), "hangUpOnPause")
                pendingLifeEvents.add("onPause")
            } else {
                lifeLog.logInfo(getActivityName(), "onPause")
                adManager.onPause()
            }
        }

        override fun onResume() {
            if (umengEnabled) {
                UmengHelper.onResume(activity)
            }
            if (!active) return
            if (hangUp) {
                lifeLog.logInfo(getActivityName(), "hangUpOnResume")
                pendingLifeEvents.add("onResume")
            } else {
                lifeLog.logInfo(getActivityName(), "onResume")
                adManager.onResume()
                //页面展示时，根据条件进行自动展示
                if (adConfig.insCtrl.autoShow) {
                    // showInterstitial(true) applies the step, time and level checks, so an
                    // automatic show on every resume is still paced.
                    showInterstitial(true)
                }
                if (adConfig.bannerCtrl.autoShow) {
                    showBanner()
                }
                // Cleared after the auto show, so notShowInterstitialOnce only suppresses checked
                // requests up to the end of this resume.
                skipInterstitial = false
            }
        }

        override fun onDestroy() {
            // The ad manager is destroyed and the queued events are dropped even after closeAD.
            // Map, listener and pending post cleanup always happen.
            lifeLog.logInfo(getActivityName(), "onDestroy")
            adManager.onDestroy()
            destroyed = true
            if (hangUp) {
                pendingLifeEvents.clear()
                lifeLog.logInfo(getActivityName(), "onDestroy-hangUp-clean")
            }
            // Drops the pending 300 ms init and interstitial tasks and any posted callbacks, so
            // none of them run against the destroyed Activity.
            handler.removeCallbacksAndMessages(null)
            instances.remove(getActivityName())
            platformCache.clear()
            pendingLifeEvents.clear()
            adListeners.clear()
        }

        // ----------主动调用ADCall------------

        fun setAutoLoad(autoLoad: Boolean){
            this.autoLoad = autoLoad
            adManager.setAutoLoad(autoLoad)
        }

        fun isAutoLoadAD(autoLoad: Boolean) {
            setAutoLoad(autoLoad)
        }

        override fun hasInterstitial(): Boolean {
            // Returns false before the first forwarded onCreate; otherwise the answer comes from
            // AdManager and is logged.
            if (!ready) return false
            val result = adManager.hasInterstitial()
            apiLog.logInfo(getActivityName(), "callHasInterstitial", rs = result)
            return result
        }

        override fun hasBanner(): Boolean {
            if (!ready) return false
            val result = adManager.hasBanner()
            apiLog.logInfo(getActivityName(), "callHasBanner", rs = result)
            return result
        }

        override fun hasVideo(): Boolean {
            if (!ready) return false
            val result = adManager.hasVideo()
            apiLog.logInfo(getActivityName(), "callHasVideo", rs = result)
            return result
        }

        override fun hasInterstitialVideo(): Boolean {
            if (!ready) return false
            val result = adManager.hasInterstitialVideo()
            apiLog.logInfo(getActivityName(), "callHasInterstitialVideo", rs = result)
            return result
        }


        override fun showSplash(container: ViewGroup, splashListener: SplashListener) {
            // There is no ready check, so this can be called before onCreate is forwarded;
            // scheduleInitAds later calls showPendingSplash on the AdManager.
            adManager.showSplash(container, splashListener)
            apiLog.logInfo(getActivityName(), "callShowSplash")
        }

        override fun showBanner(): Boolean{
            if (!ready) return false
            val result = adManager.showBanner()
            apiLog.logInfo(getActivityName(), "callShowBanner", rs = result)
            return result
        }

        override fun hideBanner() {
            if (!ready) return
            apiLog.logInfo(getActivityName(), "callHideBanner")
            adManager.hideBanner()
        }

        /**
         * 设置横幅广告自动展示开关
         */
        fun isAutoShowBanner(autoShow: Boolean) {
            // Writes to the shared bannerCtrl, so the switch applies to every instance's onResume,
            // not just this one.
            adConfig.bannerCtrl.autoShow = autoShow
        }

        /**
         * 设置插屏广告开关
         */
        fun isAutoShowInterstitial(autoShow: Boolean) {
            // Writes to the shared insCtrl, so the automatic show on resume changes for every
            // instance.
            adConfig.insCtrl.autoShow = autoShow
        }

        /**
         * 此操作，针对本次页面生效
         */
        fun notShowInterstitialOnce() {
            skipInterstitial = true
        }

        /**
         * 根据策略判断是否允许展示插屏
         */
        fun canShowInterstitial(doCheck: Boolean = true): Boolean {
            // With doCheck false only ready is required. With doCheck true the request must pass,
            // in order, the step counter, the time gap since lastInterstitialTime, and the
            // completion level, which also requires hasInterstitial.
            if (!ready) return false
            if (!doCheck) return true
            var canShow = false
            if (!skipInterstitial) {
                val insCtrl = adConfig.insCtrl
                // 插屏展示步长
                if (insCtrl.intStep > 0 && interstitialStep < insCtrl.intStep) {
                    // Example with intStep = 2: the first two checked calls raise interstitialStep
                    // to 1 and 2 and return false; the third finds 2 < 2 false, resets the counter
                    // to 0 and goes on to the time check. An intStep of 0 or less disables this
                    // gate.
                    interstitialStep++
                    apiLog.logInfo(getActivityName(), "callShowInterstitial",
                        rs = "false:intStep=${insCtrl.intStep},nowStep=$interstitialStep")
                    return false
                }
                interstitialStep = 0
                // 展示插屏时间间隔
                val space = System.currentTimeMillis() - lastInterstitialTime
                if (lastInterstitialTime != 0L && space < insCtrl.intTime){
                    decisionLog.logInfo(getActivityName(), "canShowInterstitial",
                        rs = "false:auto show ins countdown:${Math.max(0L, (insCtrl.intTime - space)/1000)}s")
                    canShow = false
                    if (lastInterstitialTime == 0L) {
                        // 第一次安装时，若没有插屏展示的记录，就默认当前为展示插屏的时间
                        lastInterstitialTime = System.currentTimeMillis()
                    }
                // 展示插屏的等级过滤
                }else {
                    val completeLevel = applicationImp.getCompleteLevel()
                    decisionLog.logInfo(getActivityName(), "canShowInterstitial",
                        rs = "false:completeLevel:$completeLevel,offset:${insCtrl.offset}")
                    // A negative level always refuses. Otherwise the level must reach
                    // insCtrl.offset (offset 3 needs getCompleteLevel() of 3 or more), and an
                    // interstitial must be loaded.
                    canShow = completeLevel >= 0 && completeLevel >= insCtrl.offset && hasInterstitial()
                }
                skipInterstitial = false
            }
            apiLog.logInfo(getActivityName(), "canShowInterstitial", rs = canShow)
            return canShow
        }

        fun showInterstitial(doCheck: Boolean, interstitialCloseInfo: (ADInfo) -> Unit): Boolean  {
            return showInterstitialInternal(interstitialCloseInfo, doCheck)
        }

        fun showInterstitial(doCheck: Boolean): Boolean {
            return showInterstitialInternal({}, doCheck)
        }

        override fun showInterstitial(adCloseCallBack: (ADInfo) -> Unit): Boolean {
            return showInterstitialInternal(adCloseCallBack, false)
        }

        fun showInterstitial(): Boolean {
            return showInterstitialInternal({}, true)
        }

        private fun showInterstitialInternal(adCloseCallBack: (ADInfo) -> Unit, doCheck: Boolean): Boolean {
            // Returns true as soon as the show is scheduled, before AdManager shows anything, and
            // the timer restarts after the delayed show whatever that returns. hasInterstitial is
            // asked here too because an unchecked request skips canShowInterstitial's own check.
            if (canShowInterstitial(doCheck) && hasInterstitial()) {
                // 延时300ms后展示插屏
                handler.postDelayed({
                    val info = adManager.showInterstitial(adCloseCallBack)
                    updateInterstitialTime(false)
                    apiLog.logInfo(getActivityName(), "callShowInterstitial", rs = info)
                }, 300)
                return true
            } else {
                return false
            }
        }

        private fun updateInterstitialTime(isV: Boolean){
            // A regular show restarts the gap from now. A closed video moves the timer so the next
            // interstitial waits afVideoTime without lengthening a longer wait. Example: intTime
            // 60000, afVideoTime 20000, last show 50000 ms ago gives minSpace = min(50000, 40000)
            // = 40000, so 20000 ms remain; if it was 10000 ms ago, minSpace is 10000 and 50000 ms
            // still remain.
            lastInterstitialTime = if (isV){
                // 激励视频关闭后，下次插屏至少再等待afVideoTime
                val minSpace = Math.min(System.currentTimeMillis() - lastInterstitialTime,
                    adCtrlConfig.insCtrl.intTime - adCtrlConfig.insCtrl.afVideoTime)
                System.currentTimeMillis() - minSpace
            }else{
                System.currentTimeMillis()
            }
        }

        /*-------视频接口-------*/

        /**
         * 展示激励广告
         */
        fun showVideo(): Boolean {
            // Delegates to the callback form with a close callback that ignores its arguments.
            return showVideo { _, _ -> }
        }

        /**
         * 展示激励广告
         */
        fun showVideo(videoADListener: AdListener): Boolean {
            // Hands the listener to AdManager's listener-based path instead of the callback path
            // below.
            if (!ready) return false
            val result = adManager.showVideoInternal(videoADListener)
            apiLog.logInfo(getActivityName(), "callShowVideo", rs = result)
            return result
        }

        override fun showVideo(adCloseCallBack: (ADInfo, Boolean) -> Unit): Boolean {
            if (!ready) return false
            val result = adManager.showVideo(adCloseCallBack)
            apiLog.logInfo(getActivityName(), "callShowVideo", rs = result)
            return result
        }

        override fun showInterstitialVideo(adCloseCallBack: (ADInfo) -> Unit): Boolean{
            if (!ready) return false
            val result = adManager.showInterstitialVideo(adCloseCallBack)
            apiLog.logInfo(getActivityName(), "callShowInterstitialVideo", rs = result)
            return result
        }

        override fun loadAd(vararg types: String) {
            if (!ready) return
            // The type strings go to AdManager as a list; onAdClose calls this with the closed
            // ad's type when autoLoad is on.
            adManager.loadTypes(types.toMutableList())
        }

        /*-------原生-------*/

        /**
         * 添加原生展示
         * @param nativeTag 原生类别
         * @param offset 偏移参数
         */
        override fun showNative(container: ViewGroup, nativeTag: String, offset: Int): Boolean {
            // Returns true whenever ready, whether or not AdManager could fill the container.
            if (!ready) return false
            adManager.showNative(container, nativeTag, offset)
            apiLog.logInfo(getActivityName(), "callShowNative")
            return true
        }

        /**
         * 销毁原生
         * @param nativeTag 原生类别
         * @param offset 偏移参数
         */
        override fun destroyNative(nativeTag: String, offset: Int) {
            // There is no ready or active check, so natives can be destroyed at any time,
            // including after closeAD.
            adManager.destroyNative(nativeTag, offset)
            apiLog.logInfo(getActivityName(), "callDestroyNative")
        }

        fun closeAD() {
            // Only stops lifecycle forwarding and result delivery; it does not remove listeners or
            // cancel posted tasks.
            active = false
            apiLog.logInfo(getActivityName(), "closeAD")
        }

        /*-------广告回调中转站-------*/

        @Keep
        inner class ADPrivateListener: AdManager.AdPrivateListener{

            override fun addAdListener(adListener: AdListener){
                // Removes every listener with the same adType before adding, walking backwards so
                // removals do not shift the indices still to visit; each type keeps only the
                // newest listener.
                synchronized(adListeners) {
                    for (i in adListeners.indices.reversed()) {
                        // 根据adType进行解绑
                        val al = adListeners[i]
                        if (al.adType == adListener.adType) {
                            adListeners.remove(al)
                        }
                    }
                    adListeners.add(adListener)
                }
            }

            override fun removeAdListener(adListener: AdListener) {
                // Removes only that exact listener object, and does nothing if it was already
                // replaced.
                adListeners.remove(adListener)
            }
        }

        /*-------广告回调中转站-------*/

        /**
         * 广告实现类，作为广告回调的统一
         */
        inner class MyADHandlerListener(override var tag: String) :
            ADHandlerListener {

            @Keep
            override fun onAdLoad(isSuccess: Boolean, adInfo: ADInfo) {
                // These checks run on the calling thread before posting. If the instance is
                // destroyed after the post, onDestroy's removeCallbacksAndMessages drops the
                // pending block.
                if (activityImp.isActivityFinish() || destroyed) return
                if (isSuccess) {
                    UmengHelper.onEvent(
                        activity, "adEasy",
                        mapOf("onAdLoad" to "${adInfo.group}-${adInfo.type}")
                    )
                    EventReporter.reportEvent(adInfo, "onAdLoad")
                }
                callbackLog.logInfo(tag, "onAdLoad", adInfo, rs = AdPlatform.typeCode(adInfo.type))
                // The Activity and the listeners are told on the handler's thread: the Activity
                // first, then any listener of the matching type.
                handler.post {
                    //通知加载结果
                    activityImp.onAdLoad(adInfo, isSuccess)
                    for (i in adListeners.indices.reversed()) {
                        val adListener = adListeners[i]
                        if (adInfo.type == adListener.adType) {
                            adListener.onAdLoad(isSuccess, adInfo)
                        }
                    }
                }
            }

            override fun onAdLoadFail(adInfo: ADInfo?, errMsg: String?) {
                // Only the finishing check applies here, not destroyed. With a null adInfo the
                // failure is only logged, and the Activity is not told of load failures.
                if (activityImp.isActivityFinish()) return
                // A null adInfo or code gives AdPlatform.errorCode an empty string.
                val errCode = adInfo?.code ?: ""
                callbackLog.logError(tag, "onAdLoadFail-${AdPlatform.errorCode(errCode)}", adInfo, errMsg)
                if (adInfo != null) {
                    EventReporter.reportEvent(adInfo, "onAdLoadFail")
                    handler.post {
                        for (i in adListeners.indices.reversed()) {
                            val adListener = adListeners[i]
                            if (adInfo.type == adListener.adType) {
                                adListener.onAdLoadFail(adInfo, errMsg)
                            }
                        }
                    }
                }
            }

            override fun onAdShow(adInfo: ADInfo) {
                if (activityImp.isActivityFinish() || destroyed) return
                callbackLog.logInfo(tag, "onAdShow", adInfo)
                UmengHelper.onEvent(
                    activity, "adEasy",
                    mapOf("onAdShow" to "${adInfo.group}-${adInfo.type}")
                )
                EventReporter.reportEvent(adInfo, "onAdShow")
                handler.post {
                    activityImp.onAdShow(adInfo)
                    for (i in adListeners.indices.reversed()) {
                        val adListener = adListeners[i]
                        if (adInfo.type == adListener.adType) {
                            adListener.onAdShow(adInfo)
                        }
                    }
                }
            }

            override fun onAdShowFail(adInfo: ADInfo?, errMsg: String?) {
                if (activityImp.isActivityFinish() || destroyed) return
                callbackLog.logWarning(tag, "onAdShowFail", adInfo, errMsg)
                if (adInfo != null) {
                    EventReporter.reportEvent(adInfo, "onAdShowFail")
                    handler.post {
                        for (i in adListeners.indices.reversed()) {
                            val adListener = adListeners[i]
                            if (adInfo.type == adListener.adType) {
                                adListener.onAdShowFail(adInfo, errMsg)
                            }
                        }
                    }
                }
            }

            override fun onAdError(adInfo: ADInfo?, errMsg: String?) {
                if (activityImp.isActivityFinish() || destroyed) return
                val errCode = adInfo?.code ?: ""
                callbackLog.logError(tag, "onAdError-${AdPlatform.errorCode(errCode)}", adInfo, errMsg)
                if (adInfo != null) {
                    EventReporter.reportEvent(adInfo, "onAdError")
                    UmengHelper.onEvent(
                        activity, "adEasy",
                        mapOf(
                            "onAdError" to "${adInfo.group}-${adInfo.type}",
                            "onAdErrorDetails" to "${adInfo.group}-${adInfo.type}-$errMsg"
                        )
                    )
                    handler.post {
                        for (i in adListeners.indices.reversed()) {
                            val adListener = adListeners[i]
                            if (adInfo.type == adListener.adType) {
                                adListener.onAdError(adInfo, errMsg)
                            }
                        }
                    }
                }
                // Posted even when adInfo is null, so the Activity hears of every error that
                // passes the checks above.
                handler.post {
                    activityImp.onAdError(adInfo, errMsg)
                }
            }

            override fun onAdClick(adInfo: ADInfo) {
                if (activityImp.isActivityFinish() || destroyed) return
                callbackLog.logInfo(tag, "onAdClick", adInfo)
                UmengHelper.onEvent(
                    activity, "adEasy",
                    mapOf("onAdClick" to "${adInfo.group}-${adInfo.type}")
                )
                EventReporter.reportEvent(adInfo, "onAdClick")
                handler.post {
                    activityImp.onAdClick(adInfo)
                    for (i in adListeners.indices.reversed()) {
                        val adListener = adListeners[i]
                        if (adInfo.type == adListener.adType) {
                            adListener.onAdClick(adInfo)
                        }
                    }
                }
            }

            override fun onAdClose(adInfo: ADInfo, isReward: Boolean) {
                if (activityImp.isActivityFinish() || destroyed) return
                callbackLog.logInfo(tag, "onAdClose", adInfo,  rs = "isReward:$isReward")
                UmengHelper.onEvent(
                    activity, "adEasy",
                    mapOf("onAdClose" to "${adInfo.group}-${adInfo.type}")
                )
                EventReporter.reportEvent(adInfo, "onAdClose")
                // 更新时间要放在事件后
                if (adInfo.type == "ins"
                    || (adCtrlConfig.baseCtrl.isMergeInterstitial
                            && adInfo.type == "ins_video")
                ) {
                    // 插屏时间操作
                    updateInterstitialTime(false)
                }
                // Above, closing "ins", or "ins_video" when isMergeInterstitial is on, restarts
                // the timer from now. A "video" close with afVideoTime above zero uses the video
                // rule of updateInterstitialTime; with afVideoTime 0 it leaves the timer alone.
                if (adInfo.type == "video"
                    && adCtrlConfig.insCtrl.afVideoTime > 0) {
                    // 插屏时间操作
                    updateInterstitialTime(true)
                }
                handler.post {
                    activityImp.onAdClose(adInfo, isReward)
                    for (i in adListeners.indices.reversed()) {
                        val adListener = adListeners[i]
                        if (adInfo.type == adListener.adType) {
                            adListener.onAdClose(adInfo, isReward)
                        }
                    }
                    // Reloads the closed type only after the Activity and listeners have been
                    // told; loadAd does nothing until ready.
                    if (autoLoad) {
                        loadAd(adInfo.type)
                    }
                }
            }

            override fun onAdRewarded(adInfo: ADInfo) {
                // The reward arrives separately from onAdClose's isReward flag; both reach the
                // Activity and the listener of that type.
                if (activityImp.isActivityFinish() || destroyed) return
                callbackLog.logInfo(tag, "onAdRewarded", adInfo)
                UmengHelper.onEvent(
                    activity, "adEasy",
                    mapOf("onAdRewarded" to "${adInfo.group}-${adInfo.type}")
                )
                EventReporter.reportEvent(adInfo, "onAdRewarded")
                handler.post {
                    activityImp.onAdRewarded(adInfo)
                    for (i in adListeners.indices.reversed()) {
                        val adListener = adListeners[i]
                        if (adInfo.type == adListener.adType) {
                            adListener.onAdRewarded(adInfo)
                        }
                    }
                }
            }
        }
    }
}
