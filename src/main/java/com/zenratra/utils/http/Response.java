/*
 * Filled by HttpUtils.execute; the body stays empty and errorMsg null unless the request sets
 * them.
 */
package com.zenratra.utils.http;

public class Response {
    /** HTTP status, -1 when no answer came. */
    public int responseCode = -1;
    public byte[] responseContent = new byte[0];
    public int errorCode;
    public String errorMsg;
}
