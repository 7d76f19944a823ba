/*
 * Only the click is overridden: if URLSpan's view intent finds no app to handle it, the exception
 * is printed and the tap has no effect.
 */
package com.ixtafen.policy.util

import android.content.ActivityNotFoundException
import android.text.style.URLSpan
import android.view.View

/**
 * URLSpan that ignores a link no activity can open.
 */
class SafeURLSpan(url: String) : URLSpan(url) {
    override fun onClick(widget: View) {
        try {
            super.onClick(widget)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
