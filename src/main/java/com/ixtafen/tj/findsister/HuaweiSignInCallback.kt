/*
 * A single shared instance that can stand wherever a (Boolean) -> Unit callback is required.
 */
package com.ixtafen.tj.findsister

internal object HuaweiSignInCallback :  (Boolean) -> Unit {

    /**
     * The flag is ignored and nothing runs.
     */
    override fun invoke(signedIn: Boolean) {
    }
}
