/*
 * Subclasses UnityFragment so that each go-back event from the base class calls AppManager's exit
 * with false; view creation adds nothing beyond the superclass.
 */
package com.ixtafen.tj.findsister

import android.os.Bundle
import android.view.View
import com.cyroren.unity.UnityFragment
import sdk.unity.bridge.event.GoBackEvent
import me.solvino.common.base.app.AppManager

class GameFragment:UnityFragment() {
    override fun goBack(event: GoBackEvent) {
        AppManager.instance.exit(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
