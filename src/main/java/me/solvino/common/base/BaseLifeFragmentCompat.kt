package me.solvino.common.base

import androidx.fragment.app.Fragment

/**
 * Base of the app's androidx fragments.
 */
abstract class BaseLifeFragmentCompat : Fragment()
