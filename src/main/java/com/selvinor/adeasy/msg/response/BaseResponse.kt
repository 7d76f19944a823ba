/*
 * Fields start at 0 and null, so an unfilled response never reads as success.
 */
package com.selvinor.adeasy.msg.response

/**
 * Answer of the ADEasy server; resultCode 1 means success.
 */
open class BaseResponse<T> {
    var resultCode: Int = 0
    var infoList: List<T>? = null
}
