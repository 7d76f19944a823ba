/*
 * Sets the shared string reference to "first_time" when invoked and always returns true.
 */
package com.ixtafen.policy.dialog

import kotlin.jvm.internal.Ref

internal class FirstTimeFlagSetter(private val param: Ref.ObjectRef<String>) : () -> Boolean {
    override fun invoke(): Boolean {
        param.element = "first_time"
        return true
    }
}
