/*
 * firstInfo is null when infoList is null or empty, and the url of an Info may still be null.
 */
package com.selvinor.adeasy.msg.response

/**
 * Answer to the init request: where to download the app's config file.
 */
class GetConfigResponse : BaseResponse<GetConfigResponse.Info>() {

    fun firstInfo(): Info? = infoList?.firstOrNull()

    class Info {
        var url: String? = null
    }
}
