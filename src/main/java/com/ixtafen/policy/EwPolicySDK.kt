package com.ixtafen.policy

import android.content.Context
import java.util.Calendar

/**
 * A single SDK for all policy feature.
 */
object EwPolicySDK {

  /**
   * Policy version
   */
  internal var policyVersion = 2

  /**
   * 1 = mainland China (reachability is checked against chinaPingUrl), otherwise globalPingUrl.
   */
  @JvmField
  var region = 1

  /**
   * Week days on which minors may play (Calendar.DAY_OF_WEEK values).
   */
  @JvmField
  val playableWeekDays = setOf(Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY)

  /**
   * Server addresses; tests and local runs point them at the local server.
   */
  @JvmField
  var chinaPingUrl = "https://www.baidu.com"
  @JvmField
  var globalPingUrl = "https://www.google.com"
  @JvmField
  var holidayBaseUrl = "https://cdn.policy-data.example/holiday/"
  @JvmField
  var authUrl = "https://policy-auth.example/realname"

  /**
   *  real-name auth result code
   */
  enum class AuthMode(val _value: Int) {
    /**
     * RealAuth authentication.
     * 实名验证通过
     */
    RealAuth(4),
    /**
     * DatabaseCompareAuth authentication.
     *  实名验证通过
     */
    DatabaseCompareAuth(3),
    /**
     * ServiceAutoPassAuth authentication.
     *  请求服务器自动认证成功
     */
    ServiceAutoPassAuth(2),
    /**
     * LocalIDCardNoAuth authentication.
     * 本地证件号认证
     */
    LocalIDCardNoAuth(1),
    /**
     * SkippedAuth authentication.
     * 跳过认证
     */
    SkippedAuth(0),
    /**
     * UnAuth authentication.
     * 未进行认证
     */
    UnAuth(-1)
  }

  /**
   * The No_ values do not follow declaration order (2, 3, 1, 4), so match on No_ and never on
   * ordinal.
   */
  enum class DisagreeState(val No_: Int) {
    /**
     * On bottom
     */
    OnBottom(2),
    /**
     * The Disagree state was on the left.
     */
    OnLeft(3),
    /**
     * The Disagree state was invisible.
     */
    Invisible(1),
    /**
     * On line driven.
     */
    OnLineCtrl(4)
  }

  enum class DisagreeAction(val No_: Int) {
    /**
     * Exit
     */
    Exit(1),
    /**
     * Show dialog
     */
    ShowDialog(2),
    /**
     * Show toast
     */
    ShowToast(3),
    /**
     * On line driven.
     */
    OnLineCtrl(4)
  }

  /**
   * These are PolicyAccount.No_ values: 6, 7 and 1 are GP_HAPPY_COLORING, GP_COLOR_FIT and
   * MAINLAND_CHINA.
   */
  val defaultAccountNos = arrayOf(6, 7, 1)

  class PolicyOptions(@JvmField val context: Context) {
    @JvmField
    var isAccepted = false
  }

  /**
   * accountName repeats ("Studio One" for 1 and 3). EwPolicyWebView looks accounts up by No_, so
   * No_ must stay unique.
   */
  enum class PolicyAccount(val accountName: String, val No_: Int) {
    MAINLAND_CHINA("Studio One", 1),
    GP_FOCUS_APPS("Bright Labs", 2),
    GP_IXTAFEN("Studio One", 3),
    GP_CREATIVE_APPS("Maple Works", 4),
    GP_PUZZLE_GAME_FOR_FREE("Quiet Tiles", 5),
    GP_HAPPY_COLORING("Sunny Pages", 6),
    GP_COLOR_FIT("Tint Frame", 7),
    GP_DRAW_APP("Sketch Hub", 8),
    GP_HAPPY_DRAW("Merry Lines", 9),
    GP_COLOR_JOY("Paint Glee", 10)
  }
}
