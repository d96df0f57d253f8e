/*
 * Stand-in for NoHttp's string request: the response body as a UTF-8 string.
 */
package com.yolanda.nohttp.rest;

public class StringRequest extends Request<String> {

    public StringRequest(String url) {
        super(url);
    }

    @Override
    protected String parseResponse(String body) {
        return body;
    }
}
