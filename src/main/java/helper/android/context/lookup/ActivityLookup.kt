/*
 * Walks a context's wrapper chain through baseContext until it reaches an Activity or a
 * LifeContextWrapper, and wraps what it found. A context that is not a ContextWrapper ends the
 * walk.
 */
package helper.android.context.lookup

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import app.life.fragment.helper.LifeFragmentHelper

/**
 * The activity behind a context: the first Activity, or LifeContextWrapper's activity, along its
 * chain of wrapped contexts; null when there is none.
 */
class ActivityLookup private constructor(val activity: Activity?) {
    companion object {
        @JvmStatic
        fun of(context: Context): ActivityLookup {
            var current: Context? = context
            while (current != null) {
                if (current is Activity) return ActivityLookup(current)
                // Checked before unwrapping, so this wrapper's own activity wins over whatever
                // context it wraps.
                if (current is LifeFragmentHelper.LifeContextWrapper) return ActivityLookup(current.activity)
                current = (current as? ContextWrapper)?.baseContext
            }
            return ActivityLookup(null)
        }
    }
}
