/*
 * Generic request body whose token and data stay null until set. toInitRequest fills one with an
 * InitInfo holding the test flag, country, version and package name.
 */
package com.selvinor.adeasy.msg.request

/**
 * Body of a request to the ADEasy server: the app's token and the request's data.
 */
open class BaseRequest<T> {

    var token: String? = null
    var data: T? = null

    class InitInfo(
        val test: Boolean,
        val country: String,
        val version: Int,
        val packageName: String
    )

    companion object {
        fun toInitRequest(test: Boolean, country: String, version: Int, token: String, pkg: String): BaseRequest<InitInfo> {
            val request = BaseRequest<InitInfo>()
            request.token = token
            request.data = InitInfo(test, country, version, pkg)
            return request
        }
    }
}
