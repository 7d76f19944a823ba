/*
 * Carries no data payload; events go in infoList as Info items. Info is an inner class, so each
 * item is built from a request.
 */
package com.selvinor.adeasy.msg.request

/**
 * Ad events to upload.
 */
class EventAdRequest : BaseRequest<Unit>() {

    val infoList: MutableList<Info> = mutableListOf()

    inner class Info {
        var adType: String = ""
        var adPlatform: String = ""
        var event: String = ""
    }
}
