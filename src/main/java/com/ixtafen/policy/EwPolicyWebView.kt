/*
 * Shows a policy or terms page from raw HTML templates. Styled attributes are read into a
 * PolicyState. That state selects a template by account and mode, and the account name and colours
 * are filled in. The finished HTML is handed to WebDataLoader after 200 ms. Only the constructors
 * given a non-null AttributeSet load anything; the context-only constructor leaves the view empty.
 */
package com.ixtafen.policy

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import policy.WebDataLoader
import app.policy.helper.AssetReader
import app.policy.helper.ColorUtils
import app.policy.state.PolicyState
import com.ixtafen.policy.EwPolicySDK.PolicyAccount

/**
 * WebView that shows the policy or terms page.
 */
class EwPolicyWebView : WebView {

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    applyAttributes(context, attrs, defStyleAttr)
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    applyAttributes(context, attrs, 0)
  }

  internal fun applyAttributes(context: Context, attrs: AttributeSet?, defStyleAttrs: Int) {
    if (attrs == null) return
    val ta = context.obtainStyledAttributes(attrs, R.styleable.EwPolicyWebView, defStyleAttrs, 0)

    // Each attribute has a default when absent: fore colour 0x3D3D3D, background 0xFFFFFF, view
    // type 1 and account number 1.
    val foreColor = ta.getColor(R.styleable.EwPolicyWebView_foreColor, 0x3D3D3D)
    val bgColor = ta.getColor(R.styleable.EwPolicyWebView_bgColor, 0xFFFFFF)
    val viewType = ta.getInt(R.styleable.EwPolicyWebView_viewType, 1)
    val policyAccountNo = ta.getInt(R.styleable.EwPolicyWebView_policyAccount, 1)
    // An unknown account number gives null, which falls back to GP_IXTAFEN below.
    val policyAccount: EwPolicySDK.PolicyAccount? = PolicyAccount.values().let {
      // Matches the attribute against No_, so the default of 1 resolves to MAINLAND_CHINA.
      return@let it.find { account -> policyAccountNo == account.No_ }
    }

    PolicyState(context).apply {
      this.foreColor = foreColor
      this.bgColor = bgColor
      // 1 = policy page, 2 = terms page
      this.mode = if (viewType == 1) 1 else 2
      this.account = policyAccount ?: PolicyAccount.GP_IXTAFEN
    }.also {
      loadPageFromState(it)
    }

    ta.recycle()
  }

  /**
   * Picks one of four cases: MAINLAND_CHINA policy, MAINLAND_CHINA terms (the final else), or the
   * gp policy or terms for other accounts. A missing asset becomes an empty string, which is still
   * posted.
   */
  private fun loadPageFromState(state: PolicyState) {
    var ewFile = ""
    // MAINLAND_CHINA uses the cn templates as they are. Other accounts use the gp templates, with
    // "[ixtafen]" replaced by accountName.
    if (state.account == PolicyAccount.MAINLAND_CHINA && state.mode == 1) {
      ewFile = AssetReader.readAsset(state.context, R.raw.ew_policy_cn_policy) ?: ""
    } else if (state.account != PolicyAccount.MAINLAND_CHINA) {
      if (state.mode == 1) {
        ewFile = AssetReader.readAsset(state.context, R.raw.ew_policy_gp_policy) ?: ""
        ewFile = ewFile.replace("[ixtafen]", state.account.accountName)
      } else {
        ewFile = AssetReader.readAsset(state.context, R.raw.ew_policy_gp_terms) ?: ""
        ewFile = ewFile.replace("[ixtafen]", state.account.accountName)
      }
    } else {
      ewFile = AssetReader.readAsset(state.context, R.raw.ew_policy_cn_terms) ?: ""
    }

    // The colour placeholders are replaced in every template, with ColorUtils turning each int
    // into a hex string.
    ewFile = ewFile.replace("[ewForeColor]", ColorUtils.toHexColor(state.foreColor))
    ewFile = ewFile.replace("[ewBgColor]", ColorUtils.toHexColor(state.bgColor))
    // The page is not loaded synchronously; WebDataLoader runs 200 ms after posting.
    postDelayed(WebDataLoader(this, ewFile), 200)
  }
}
