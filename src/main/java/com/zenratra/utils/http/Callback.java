/*
 * Both methods are called on HttpUtils' worker thread, not the main thread.
 */
package com.zenratra.utils.http;

import java.io.IOException;

/** Any answer goes to onResponse; a failed connection to onFailure. */
public interface Callback {
    void onFailure(Request request, IOException throwable);

    void onResponse(Response response);
}
