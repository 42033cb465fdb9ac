/*
 * Convenience entry points that wrap a URL in a new Request with its default settings and pass it
 * to HttpClient, either asynchronously through a Callback or as a blocking call returning a
 * Response.
 */
package com.common.utils.http;

import java.io.IOException;
import java.util.Map;

public class HttpUtils {

    public static void post(String url, String data, Callback callback) {
        HttpClient.post(new Request(url), data, callback);
    }

    public static void get(String url, Callback callback) {
        HttpClient.get(new Request(url), callback);
    }

    public static void get(String url, Map<String, String> headers, Callback callback) {
        Request request = new Request(url);
        request.addRequestHeaders(headers);
        HttpClient.get(request, callback);
    }

    public static Response post(String url, String data) throws IOException {
        return HttpClient.post(new Request(url), data);
    }

    public static Response get(String url) throws IOException {
        return HttpClient.get(new Request(url));
    }

    public static Response get(String url, Map<String, String> headers) throws IOException {
        Request request = new Request(url);
        // The caller's map itself becomes the request's header map, instead of being passed to
        // addRequestHeaders as in the asynchronous variant.
        request.requestHeader = headers;
        return HttpClient.get(request);
    }

}
