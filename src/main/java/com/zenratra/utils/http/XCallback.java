/*
 * Both methods run on HttpUtils' worker thread; after a failed connection, code is -1.
 */
package com.zenratra.utils.http;

/** A 200 answer goes to onResponse; any other answer or a failed connection to onFailure. */
public interface XCallback {
    void onResponse(Response response);

    void onFailure(Response response, int code, String message);
}
