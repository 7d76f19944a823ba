/*
 * Sends requests through HttpURLConnection on one daemon worker thread, so they run one at a time
 * in submission order and a slow one delays the rest. The Callback overloads pass on any answer
 * and report only IOExceptions as failures; the XCallback overload always sends JSON and splits on
 * status 200. execute writes the body as UTF-8, reads the whole reply into a Response and fills
 * its error fields for non-200 answers.
 */
package com.zenratra.utils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Requests run on one worker thread, answers come back on it. */
public class HttpUtils {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "zenratra-http");
        // A daemon thread does not keep the process alive on its own.
        t.setDaemon(true);
        return t;
    });

    public static void post(String url, Map<String, String> headers, String body, Callback callback) {
        Request request = new Request(url, "POST", headers, body);
        WORKER.execute(() -> {
            try {
                callback.onResponse(execute(request));
            } catch (IOException e) {
                callback.onFailure(request, e);
            }
        });
    }

    public static void get(String url, Callback callback) {
        Request request = new Request(url, "GET", Collections.emptyMap(), null);
        WORKER.execute(() -> {
            try {
                callback.onResponse(execute(request));
            } catch (IOException e) {
                callback.onFailure(request, e);
            }
        });
    }

    public static void post(String url, String body, XCallback callback) {
        Request request = new Request(url, "POST",
                Collections.singletonMap("content-type", "application/json;charset=UTF-8"), body);
        WORKER.execute(() -> {
            Response response;
            try {
                response = execute(request);
            } catch (IOException e) {
                // A failed connection becomes a Response with code -1 and the exception's message,
                // so it reaches onFailure the same way a bad status does.
                response = new Response();
                response.errorMsg = e.getMessage();
            }
            // Only exactly 200 counts as success; a 201 or 204 reply goes to onFailure with its
            // code.
            if (response.responseCode == 200) {
                callback.onResponse(response);
            } else {
                callback.onFailure(response, response.responseCode, response.errorMsg);
            }
        });
    }

    private static Response execute(Request request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        // Each timeout is 10 seconds; with one worker, a stalled server also delays every queued
        // request.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod(request.method);
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (request.body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.body.getBytes(StandardCharsets.UTF_8));
            }
        }
        Response response = new Response();
        response.responseCode = connection.getResponseCode();
        // Statuses of 400 and above carry their body on the error stream, where getInputStream
        // would throw; the error stream may be null, which leaves the body empty.
        InputStream in = response.responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            in.close();
            response.responseContent = bytes.toByteArray();
        }
        // Any status other than 200, 204 and 3xx included, copies the status into errorCode and
        // the reason phrase into errorMsg.
        if (response.responseCode != 200) {
            response.errorCode = response.responseCode;
            response.errorMsg = connection.getResponseMessage();
        }
        connection.disconnect();
        return response;
    }
}
