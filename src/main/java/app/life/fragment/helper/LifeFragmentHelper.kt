/*
 * Wraps an activity's support FragmentManager, built through from, and picks the fragment on
 * screen. LifeContextWrapper pairs a base context with an activity.
 */
package app.life.fragment.helper

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Finds the fragment an activity currently shows.
 */
class LifeFragmentHelper private constructor(private val fragmentManager: FragmentManager) {

    /**
     * The primary navigation fragment, else the last added fragment that shows a view.
     */
    fun currentFragment(): Fragment? = fragmentManager.primaryNavigationFragment
        ?: fragmentManager.fragments.lastOrNull { it.isAdded && !it.isHidden && it.view != null }

    /**
     * An activity's base context that knows its activity, so that ActivityLookup finds it.
     */
    class LifeContextWrapper(base: Context, val activity: Activity) : ContextWrapper(base)

    companion object {
        /**
         * Takes supportFragmentManager, so only androidx fragments are seen, never platform
         * fragments.
         */
        @JvmStatic
        fun from(activity: FragmentActivity) = LifeFragmentHelper(activity.supportFragmentManager)
    }
}
