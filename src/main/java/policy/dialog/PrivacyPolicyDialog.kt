/*
 * Builds and shows the privacy-policy dialog through its nested Builder, which creates the dialog
 * and wires its click listener when the Builder is constructed. showDialog() picks a layout and
 * message by layoutType and binds both buttons to that listener. It renders the message as HTML
 * with link spans swapped for SafeURLSpan, and places the disagree button by a local or remotely
 * configured state. It then marks first display in the policy_state preference, logs a
 * popup_window event and shows the dialog. The constructor is private, so the dialog is created
 * only from inside this class, here by Builder.
 */
package policy.dialog

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.policy.auth.AcceptListener
import app.policy.state2.LongPreference
import com.ixtafen.config.EwConfigSDK
import com.ixtafen.event.EwEventSDK
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.EwPolicySDK.DisagreeAction
import com.ixtafen.policy.EwPolicySDK.DisagreeState
import com.ixtafen.policy.R
import com.ixtafen.policy.util.SafeURLSpan
import kotlin.jvm.internal.Ref

/**
 * layoutType starts as EwPolicySDK.policyVersion. A disagreeState of OnLineCtrl means the button
 * placement is read from remote config each time showDialog() runs.
 */
class PrivacyPolicyDialog private constructor(context: Context) : PolicyBaseDialog(context) {

    /* 布局界面类型 */
    var layoutType: Int = EwPolicySDK.policyVersion
    /* 用户点击监听 */
    var clickListener: View.OnClickListener? = null
    /* 点击拒绝的业务 */
    var disagreeState: DisagreeState = DisagreeState.OnLineCtrl

    /* 建造者 */
    class Builder internal constructor(val context: Context) {
        /* 退出回调 */
        var exitListener: AcceptListener? = null
        /* 弹框 */
        val dialog: PrivacyPolicyDialog = PrivacyPolicyDialog(context)
        /* 控制协议窗口展示的 policy 标识 */
        internal val policyStore: LongPreference = LongPreference(context, "policy_state")

        internal var timestamp: Long = 0L

        var disagreeAction: DisagreeAction = DisagreeAction.OnLineCtrl

        init {
            // This must happen before showDialog(), which hands dialog.clickListener to both
            // buttons. A listener set after that call would not reach buttons that are already
            // bound.
            dialog.clickListener = PolicyClickListener(this)
        }

        fun showDialog() {
            //加载配置窗口根布局
            val layoutId: Int
            val textId: Int
            // Layout type 1 uses the first layout with the full policy message. Any other value
            // uses the alternative layout with the footer text.
            when (dialog.layoutType) {
                1 -> {
                    layoutId = R.layout.ew_policy_dialog_private_policy
                    textId = R.string.ew_policy_private_policy_msg
                }
                else -> {
                    layoutId = R.layout.ew_policy_dialog_private_policy_gp
                    textId = R.string.ew_policy_pp_footer
                }
            }
            val rootView = LayoutInflater.from(dialog.context)
                .inflate(layoutId, null)

            // 查找按钮
            val acceptBtn: View? = rootView.findViewById(R.id.ew_policy_accept)
            val disagreeBtn: View? = rootView.findViewById(R.id.ew_policy_disagree)

            // 设置监听
            acceptBtn?.setOnClickListener(dialog.clickListener)
            disagreeBtn?.setOnClickListener(dialog.clickListener)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOnKeyListener(DialogKeyListener.INSTANCE)

            dialog.applyRootView(rootView)

            // The non-null assertion throws if the chosen layout lacks this TextView.
            // LinkMovementMethod makes the link spans set below respond to taps.
            val msgTv: TextView = rootView.findViewById<TextView>(R.id.ew_policy_private_policy_msg)!!
            msgTv.movementMethod = LinkMovementMethod.getInstance()
            // 替换信息
            var pp = dialog.context.resources.getString(textId)
            pp = pp.replace(Regex("ew://host.example"), "ew://" + dialog.context.packageName)

            // Parses with FROM_HTML_MODE_LEGACY on API 24 and above, and with the older overload
            // below that. The cast to SpannableStringBuilder lets the spans be replaced in place.
            val spanfy = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(pp, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(pp)) as SpannableStringBuilder
            // 替换为安全链接
            spanfy.getSpans(0, spanfy.length, URLSpan::class.java)
                .forEach {
                    // Each URLSpan is replaced by a SafeURLSpan with the same url, range and
                    // flags, so the link text and tappable area do not change.
                    if (it != null) {
                        spanfy.setSpan(SafeURLSpan(it.url), spanfy.getSpanStart(it), spanfy.getSpanEnd(it), spanfy.getSpanFlags(it))
                        spanfy.removeSpan(it)
                    }
                }

            msgTv.text = spanfy

            // Placement is adjusted only when the layout contains both buttons.
            if (acceptBtn != null && disagreeBtn != null) {
                val externalCtrl = dialog.disagreeState
                // OnLineCtrl defers to the remote int ew_policy_disagree_state, which defaults to
                // OnBottom's number. That int is matched against each state's No_, skipping
                // OnLineCtrl itself, and a value with no match falls back to OnLeft.
                val disagreeState: DisagreeState = if (externalCtrl == DisagreeState.OnLineCtrl) {
                    val stateType = EwConfigSDK.remoteSource.getIntValue("ew_policy_disagree_state", DisagreeState.OnBottom.No_)
                    DisagreeState.values().find { it.No_ == stateType && it != DisagreeState.OnLineCtrl } ?: DisagreeState.OnLeft
                } else externalCtrl

                // Invisible hides disagree, and OnLeft moves it beside accept. Other states keep
                // the XML placement (below accept).
                when (disagreeState) {
                    DisagreeState.Invisible -> disagreeBtn.visibility = View.GONE
                    DisagreeState.OnLeft -> {
                        // Rewires both ConstraintLayout params into one horizontal row, with
                        // disagree on the left at weight 1 and accept on its right at weight 2.
                        // The top constraint of disagree moves to the parent top so the two
                        // buttons share a line.
                        val accept = acceptBtn.layoutParams as ConstraintLayout.LayoutParams
                        val disagree = disagreeBtn.layoutParams as ConstraintLayout.LayoutParams

                        // 调整按钮所操作的属性
                        accept.setMargins(0, 0, 0, 0)
                        accept.leftToLeft = ConstraintLayout.LayoutParams.UNSET
                        accept.leftToRight = R.id.ew_policy_disagree
                        accept.horizontalWeight = 2f
                        acceptBtn.layoutParams = accept
                        disagree.width = 0
                        disagree.topToBottom = ConstraintLayout.LayoutParams.UNSET
                        disagree.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        disagree.rightToRight = ConstraintLayout.LayoutParams.UNSET
                        disagree.rightToLeft = R.id.ew_policy_accept
                        disagree.horizontalWeight = 1f
                        disagree.horizontalChainStyle = ConstraintLayout.LayoutParams.PARENT_ID
                        // Converts 12 dp to pixels for the gap between disagree and accept, e.g.
                        // 12 × density 2.0 = 24 px.
                        val margin = (12 * dialog.context.resources.displayMetrics.density).toInt()
                        disagree.setMargins(0, 0, margin, 0)
                        disagreeBtn.layoutParams = disagree
                        // 再次调整属性
                        disagreeBtn.setBackgroundResource(R.drawable.ew_policy_btn_cancel)
                    }
                    else -> {}
                }
            }
            // 用于标记窗口是否曾经出现
            val flag = Ref.ObjectRef<String>()
            // flag starts as non_first_time. firstTimeCheck switches it to first_time, and because
            // of && short-circuiting it runs only when the value 8 is clear in policy_state.
            flag.element = "non_first_time"
            val firstTimeCheck = {
                flag.element = "first_time"
                true
            }
            // On first display the stored value lacks 8, e.g. 0 and 8 = 0, so the event reports
            // first_time and 8 is stored. Later calls see 8 and 8 = 8 and skip this block.
            if ((policyStore.storedValue and 8L) == 0L && firstTimeCheck()) {
                policyStore.value = 8L
            }

            //追加埋点  应用 出现了 模块 的弹窗
            val eventData = HashMap<String, Any>()
            eventData["popup_id"] = "privacy"
            eventData["flags"] = flag.element

            // The event is logged before dialog.show(), once for every showDialog() call.
            EwEventSDK.yifanPlatform.logEvent(context, "popup_window", eventData)

            // 展示界面
            dialog.show()
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
