/*
 * Gates the start of MainActivity behind privacy consent and a 2-second delay. When the stored
 * CAN_SHOW_POLICY flag is true, a policy dialog is shown. Accepting it stores the result, clears
 * the flag, reports consent to the SDK, initialises push and schedules the launch. Exiting it
 * closes this activity instead. Otherwise consent is reported at once and the same delayed launch
 * is scheduled. Tapping the tip image opens a second dialog that holds the launch back until it is
 * dismissed.
 */
package com.ixtafen.tj.findsister

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ixtafen.find.out.hidden.objects.vivo.R
import com.ixtafen.lib.sdk.IxtafenSdk
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.tj.findsister.utils.AppConfigUtil
import policy.dialog.ConsumeStateKeyListener
import policy.dialog.PopupDialog
import policy.dialog.PrivacyPolicyDialog
import app.policy.auth.AcceptListener
import app.abtest.support.PushInit

class LauncherActivity : AppCompatActivity() {
    /**
     * Only the delayed callbacks set this flag. toGameActivity clears it before starting
     * MainActivity, so the timer and a dialog dismissal together start the game only once.
     */
    private var isCanStartGameActivity = false
    /**
     * Becomes true on the first tap of the tip image. While isShowArgTipEnd is still false, it
     * blocks the launch.
     */
    private var isShowArgTipDialog = false
    /**
     * Set on dismissal and never cleared, so later taps on the tip image no longer block the
     * launch.
     */
    private var isShowArgTipEnd = false
    private val handler = Handler()

    /**
     * Both the timer and the tip dialog's dismissal call this, and whichever happens last starts
     * the game. If the timer fires while the dialog is open, the early return stops the launch and
     * the dismissal starts it later. If the dismissal comes first, the flag below is still false
     * and the timer starts it.
     */
    private fun toGameActivity() {
        if (isShowArgTipDialog && !isShowArgTipEnd) return

        if (isCanStartGameActivity) {
            isCanStartGameActivity = false
            startActivity(Intent(this, MainActivity::class.java))
            // Finishing the launcher means Back from MainActivity does not return to it.
            finish()
        }
    }


    /**
     * Returns true only when all five permissions are already granted.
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

    fun hasPermission(vararg permissions: String): Boolean {
        // A call with no arguments returns true, because all() on an empty array is true.
        return permissions.all {
            ContextCompat.checkSelfPermission(
                this,
                it
            ) == PackageManager.PERMISSION_GRANTED
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.launcher_activity_layout)
        // Accepting the dialog writes false to this flag, and with false the else branch skips the
        // dialog.
        val canShowPolicy = AppConfigUtil.CAN_SHOW_POLICY.value() as Boolean
        //弹窗
        if (canShowPolicy) {
            val launcherActivity = this

            val builder = PrivacyPolicyDialog.Builder(launcherActivity).apply {
                dialog.disagreeState = EwPolicySDK.DisagreeState.OnBottom
                disagreeAction = EwPolicySDK.DisagreeAction.ShowDialog
                val account = EwPolicySDK.PolicyAccount.MAINLAND_CHINA
                // 1 for the mainland China policy account, 2 otherwise
                dialog.layoutType = if (account == EwPolicySDK.PolicyAccount.MAINLAND_CHINA) 1 else 2
                // Handles both outcomes of the policy dialog. Only onAccept schedules the launch,
                // so exiting leaves nothing pending.
                exitListener = object : AcceptListener {
                    override fun onAccept() {
                        AppConfigUtil.POLICY_RESULT.value(true)
                        AppConfigUtil.CAN_SHOW_POLICY.value(false)
                        IxtafenSdk.agreePrivacy(launcherActivity)
                        PushInit.init(launcherActivity.application, IxtafenSdk.getSdkLocalConfig().channel!!, true)
                        // postDelayed counts in milliseconds, so the game starts about 2 seconds
                        // after acceptance, unless the tip dialog is open.
                        handler.postDelayed({
                            isCanStartGameActivity = true
                            toGameActivity()
                        }, 2000)
                    }

                    override fun onExit() {
                        finish()
                    }
                }
            }
            builder.showDialog()
        } else {
            IxtafenSdk.agreePrivacy(this)
            handler.postDelayed({
                isCanStartGameActivity = true
                toGameActivity()
            }, 2000)
        }

        // This listener is attached on both branches, so a tap during the wait holds the launch
        // until the dialog is dismissed.
        findViewById<AppCompatImageView>(com.ixtafen.tj.findsister.R.id.tvArgTip)!!.setOnClickListener {
            isShowArgTipDialog = true
            val mListener = DialogInterface.OnDismissListener {
                isShowArgTipEnd = true
                toGameActivity()
            }
            val dialogController = PopupDialog(this)
            dialogController.setOnDismissListener(mListener)
            val rootView = LayoutInflater.from(dialogController.context)
                .inflate(com.ixtafen.policy.R.layout.ew_policy_dialog_school_age, null)
            // The PopupDialog itself is the click listener for both buttons.
            rootView.findViewById<View>(com.ixtafen.policy.R.id.ew_policy_i_know)?.setOnClickListener(dialogController)
            rootView.findViewById<View>(com.ixtafen.policy.R.id.ew_policy_close)?.setOnClickListener(dialogController)
            // Touches outside the dialog do not cancel it.
            dialogController.setCanceledOnTouchOutside(false)
            dialogController.setOnKeyListener(ConsumeStateKeyListener.INSTANCE)
            dialogController.applyRootView(rootView)
            val tvContent: TextView = rootView.findViewById(com.ixtafen.policy.R.id.ew_policy_school_age_msg)!!
            // LinkMovementMethod makes links in the HTML text clickable.
            tvContent.movementMethod = LinkMovementMethod.getInstance()
            // popupType is formatted into the school-age message string.
            val content = dialogController.context.resources.getString(
                com.ixtafen.policy.R.string.ew_policy_school_age_msg,
                dialogController.popupType
            )
            // From API 24 the overload with flags is used, and older versions use the one-argument
            // form. Both results are cast to SpannableStringBuilder.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                tvContent.text = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY) as SpannableStringBuilder
            } else {
                tvContent.text = Html.fromHtml(content) as SpannableStringBuilder
            }
            dialogController.show()
        }
    }

    override fun onDestroy() {
        // A launcher closed before the 2 s timer fires does not start the game afterwards.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Asks for the same five permissions that checkPermission tests. The results arrive in
     * onRequestPermissionsResult under request code 10001.
     */
    fun requestPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ),
            10001
        )
    }

}
