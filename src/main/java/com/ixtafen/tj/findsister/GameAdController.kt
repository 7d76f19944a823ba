/*
 * The base class reads the level through onGetLevelNum, so a new value assigned to level takes
 * effect at its next read.
 */
package com.ixtafen.tj.findsister

import com.ixtafen.lib.ad.controller.AdControllerA

/**
 * The app's ad policy: the remote IxtafenAdConfigA on the level the game reports (message 3003).
 * Before any level, -1 (no level limit); without the remote value, no policy.
 */
class GameAdController : AdControllerA() {
    var level = -1

    override fun onGetLevelNum() = level

    override fun onGetDefConfig(): CtrlConfig? = null
}
