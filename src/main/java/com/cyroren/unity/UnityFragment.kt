/*
 * Shows a shared UnityPlayer view inside a fragment and starts a game level with a save.
 * withArguments stores the launch values, and bindData copies them into fields during onCreate.
 * onCreateView then detaches the activity's player from its old parent, returns it as the view,
 * and sends the start message once per bindData. onDestroyView marks the fragment destroyed, which
 * stops tryFixUnity.
 */
package com.cyroren.unity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.unity3d.player.UnityPlayer
import helper.android.context.lookup.ActivityLookup
import me.solvino.common.base.BaseLifeFragmentCompat
import unity.bridge.UnityGameStarter
import sdk.unity.bridge.event.GoBackEvent

abstract class UnityFragment : BaseLifeFragmentCompat() {
    companion object {
        const val TAG = "GameFragment"
        private const val ARG_ID = "8d48"
        private const val ARG_ARCHIVE = "vMrZ"
        private const val ARG_PARAM = "xc44"

        @Suppress("SameParameterValue")
        private const val ARG_SHOW_AD = "sWad"

        /**
         * 创建游戏Fragment种子，建议通过参数传递页面数据
         * @param fragment 需要写入参数的游戏Fragment
         * @param modelId 关卡ID
         * @param archiveId 存档ID
         * @param isShowAd 是否启用广告
         * @param param 传递自定义游戏参数, 如可格式化的Json数据
         * @return 返回传入的游戏Fragment
         * */
        @JvmStatic
        fun <T : UnityFragment> withArguments(fragment: T,
                                            modelId: Long,
                                            archiveId: Long,
                                            isShowAd: Boolean,
                                            param: String?): T =
            fragment.apply {
                // Replaces any bundle already set on the fragment. For example, modelId 12,
                // archiveId 3 and param null later give sendStartMessage(12, 3).
                arguments = Bundle().apply {
                    putLong(ARG_ID, modelId)
                    putLong(ARG_ARCHIVE, archiveId)
                    putBoolean(ARG_SHOW_AD, isShowAd)
                    putString(ARG_PARAM, param)
                }
            }

    }

    var modelId = 0L
    var archiveId = 0L
    var param: String? = null
    var isShowAd: Boolean = true
    private var startFlag = true
    private var isDestroy = false

    /**
     * A key missing from the bundle keeps the field's current value, except param, which falls
     * back to null. Setting startFlag again makes the next onCreateView send a start message.
     */
    fun bindData() {
        arguments?.also {
            modelId = it.getLong(ARG_ID, modelId)
            archiveId = it.getLong(ARG_ARCHIVE, archiveId)
            isShowAd = it.getBoolean(ARG_SHOW_AD, isShowAd)
            param = it.getString(ARG_PARAM, null)
        }
        startFlag = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindData()
    }

    /**
     * A view can have only one parent, so the shared player must be detached before another
     * fragment returns it. A parent that is not a ViewGroup is left alone, and exceptions are only
     * printed.
     */
    private fun UnityPlayer.removeParent() {
        val parent = parent
        if (parent != null) {
            try {
                if (parent is ViewGroup) {
                    parent.removeView(this)
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
    }

    fun currentUnityActivity(context: Context): UnityActivity? = ActivityLookup.of(context).activity as? UnityActivity

    abstract fun goBack(event: GoBackEvent)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        isDestroy = false
        currentUnityActivity(inflater.context)?.bindUnityFragment(this)
        // With no UnityActivity host there is no player, so no view is made and nothing is sent.
        val act = activity as? UnityActivity ?: return null
        act.bindUnityFragment(this)
        val unityPlayer: UnityPlayer = act.unityPlayer
        unityPlayer.removeParent()
        // The flag is cleared at once, so a rebuilt view reuses the running game until bindData
        // runs again.
        if (startFlag) {
            startFlag = false
            when (val param = param) {
                null -> UnityGameStarter.sendStartMessage(modelId, archiveId)
                else -> UnityGameStarter.sendStartMessageWithTag(modelId, archiveId, param)
            }
        }
        return unityPlayer
    }

    /**
     * isDestroy is set after super, so tryFixUnity does nothing until onCreateView resets it.
     */
    override fun onDestroyView() {
        context?.also {
            currentUnityActivity(it)?.unbindUnityFragment()
        }
        super.onDestroyView()
        isDestroy = true
    }

    /**
     * Update游戏
     * */
    fun tryFixUnity(player: UnityPlayer) {
        // Nothing happens while modelId is 0 or the view is destroyed. Otherwise the level is
        // restarted whatever startFlag holds, and the flag is cleared so onCreateView does not
        // send a second message.
        if (modelId != 0L && !isDestroy) {
            player.removeParent() // 移除以免影响新的绑定
            startFlag = false
            when (val param = param) {
                null -> UnityGameStarter.sendStartMessage(modelId, archiveId)
                else -> UnityGameStarter.sendStartMessageWithTag(modelId, archiveId, param)
            }
        }
    }

}
