/*
 * Every flag starts false, so an entry appears only after something sets it.
 */
package com.ixtafen.tj.findsister.info

/** Which entries the game's settings page shows. */
class SettingState {
    var isOppo = false
    var share = false
    var community = false
    var feedback = false
    var logout = false
}
