package com.ixtafen.tj.findsister

internal object CreateAfter2 :  (Boolean) -> Unit {

    /**
     * The flag is ignored and nothing runs.
     */
    override fun invoke(p: Boolean) {
    }
}
