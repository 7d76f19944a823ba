/*
 * Picks which remote configuration backend to read and gives typed parameter lookups for each
 * backend. remoteSource is chosen once, when the object is first used, by probing features in a
 * fixed order. Each RemoteSource constant reads through its own ConfigParam proxy, and every
 * getter goes through that proxy. Callbacks for loaded parameters are kept in a shared
 * CallbackSet.
 */
package com.ixtafen.config

import com.ixtafen.config.core.BooleanValueReader
import com.ixtafen.config.core.DoubleValueReader
import com.ixtafen.config.core.FloatValueReader
import com.ixtafen.config.core.IntValueReader
import com.ixtafen.config.core.LongValueReader
import com.ixtafen.config.core.StringValueReader
import com.ixtafen.remote_config.EwAnalyticsSDK
import app.callback.ParamListener
import sdk.remote.config.callback.ParamsLoadedCallback
import app.remoteconfig.probe.FeatureProbe
import app.config.ConfigParam
import app.config.ParamResolver
import app.collection.CallbackSet
import app.listener.ValueCallback
import app.config2.ConfigValue

object EwConfigSDK {

	@JvmStatic
	var onParamsListener: ValueCallback? = null
	@JvmStatic
	var onParamChangeListener: ParamListener? = null

	private val paramsLoadedListeners = CallbackSet<ParamsLoadedCallback>()

	@JvmStatic
	fun addOnParamsLoadedListener(listener: ParamsLoadedCallback) {
		paramsLoadedListeners.items.add(listener)
	}

	@JvmStatic
	fun removeOnParamsLoadedListener(listener: ParamsLoadedCallback) {
		paramsLoadedListeners.items.remove(listener)
	}

	@JvmField
	val UMENG = RemoteSource.UMENG

	/**
	 * Earlier probes win, so FIREBASE is chosen when several are true. CUSTOM is the fallback, and
	 * the var can be reassigned later.
	 */
	var remoteSource = when {
		FeatureProbe.firebaseRemoteConfigPresent -> RemoteSource.FIREBASE
		FeatureProbe.remoteConfigEnabled -> UMENG
		FeatureProbe.sdkAgentPresent -> RemoteSource.YIFAN
		else -> RemoteSource.CUSTOM
	}

	enum class RemoteSource(source: EwAnalyticsSDK.RemoteSource) {
		FIREBASE(EwAnalyticsSDK.RemoteSource.FIREBASE),
		UMENG(EwAnalyticsSDK.RemoteSource.UMENG),
		YIFAN(EwAnalyticsSDK.RemoteSource.YIFAN),
		IXTAFEN(EwAnalyticsSDK.RemoteSource.CONFIG_JSON_notSupportYet),
		CUSTOM(EwAnalyticsSDK.RemoteSource.CUSTOM);

		/**
		 * Inside this initializer, source is the constructor argument, while elsewhere it means
		 * this Int code. IXTAFEN maps to 5 and CUSTOM to 4, which is not declaration order.
		 */
		private val source: Int = when (source) {
			EwAnalyticsSDK.RemoteSource.FIREBASE -> 1
			EwAnalyticsSDK.RemoteSource.UMENG -> 2
			EwAnalyticsSDK.RemoteSource.YIFAN -> 3
			EwAnalyticsSDK.RemoteSource.CONFIG_JSON_notSupportYet -> 5
			EwAnalyticsSDK.RemoteSource.CUSTOM -> 4
		}

		private var imp: ConfigParam? = null
		/**
		 * Returns the assigned ConfigParam, or defaultImp until one has been set.
		 */
		internal var proxy: ConfigParam
			get() = imp ?: defaultImp
			set(value) {
				imp = value
			}

		/**
		 * Built with the Int code, so resolving parameters follows that code and not the wrapped
		 * constant.
		 */
		private val defaultImp = ParamResolver(this.source)

		/**
		 * False when the active proxy reports a different mode, for example after a ConfigParam
		 * for another backend is assigned.
		 */
		fun isSupport() = proxy.mode == source

		operator fun get(key: String): ConfigValue {
			return proxy.lookup(key, null)
		}
		
		/**
		 * Returns null unless the value's source is REMOTE, so callers can tell fetched values
		 * from the rest.
		 */
		fun getOnlineParam(key: String): String? {
			return get(key).takeIf { it.source == EwAnalyticsSDK.ValueSource.REMOTE }?.asString()
		}

		/**
		 * Each typed getter passes the key, the fallback and a matching reader to readValue on the
		 * current proxy. The fallback defaults to false, 0 or the empty string.
		 */
		fun getBooleanValue(key: String, defaultVal: Boolean = false): Boolean {
			return proxy.readValue(key, defaultVal, BooleanValueReader)
		}

		fun getDoubleValue(key: String, defaultVal: Double = 0.0): Double {
			return proxy.readValue(key, defaultVal, DoubleValueReader)
		}

		fun getFloatValue(key: String, defaultVal: Float = 0f): Float {
			return proxy.readValue(key, defaultVal, FloatValueReader)
		}

		fun getIntValue(key: String, defaultVal: Int = 0): Int {
			return proxy.readValue(key, defaultVal, IntValueReader)
		}

		fun getLongValue(key: String, defaultVal: Long = 0L): Long {
			return proxy.readValue(key, defaultVal, LongValueReader)
		}

		fun getStringValue(key: String, default: String = ""): String {
			return proxy.readValue(key, default, StringValueReader)
		}

	}

}
