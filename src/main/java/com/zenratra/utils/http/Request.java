/*
 * Fields fixed at construction that describe one HTTP call: the address, the method, the header
 * map, and a body that is null when nothing is sent.
 */
package com.zenratra.utils.http;

import java.util.Map;

public class Request {
    public final String url;
    public final String method;
    public final Map<String, String> headers;
    public final String body;

    public Request(String url, String method, Map<String, String> headers, String body) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
    }
}
