/*
 * Stand-in for NoHttp's request (com.yolanda.nohttp.rest.Request): a GET to the URL with the
 * added parameters, URL-encoded as UTF-8, in the query string.
 */
package com.yolanda.nohttp.rest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Offers only query parameters, whereas NoHttp's own request also lets callers set headers, a
 * request method and a body.
 */
public abstract class Request<T> {
    private String url;
    private StringBuilder query = new StringBuilder();

    protected Request(String url) {
        this.url = url;
    }

    public void add(String key, String value) {
        try {
            query.append(query.length() == 0 ? "" : "&")
                    .append(URLEncoder.encode(key, "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public void add(String key, int value) {
        add(key, String.valueOf(value));
    }

    public String url() {
        if (query.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') == -1 ? "?" : "&") + query;
    }

    protected abstract T parseResponse(String body);
}
