/*
 * A response callback that drops every response: invoke hands it to handleResponse, which leaves
 * it untouched.
 */
package com.selvinor.adeasy.utils

import com.selvinor.adeasy.msg.response.BaseResponse

class EmptyResponseCallback : (BaseResponse<*>) -> Unit {
    fun handleResponse(response: BaseResponse<*>) {
    }

    /**
     * Lets an instance be passed wherever a (BaseResponse<*>) -> Unit callback is expected.
     */
    override fun invoke(response: BaseResponse<*>) {
        handleResponse(response)
    }

}
