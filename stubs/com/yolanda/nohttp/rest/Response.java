/*
 * Stand-in for NoHttp's response (com.yolanda.nohttp.rest.Response): the parsed body, or null
 * when the request failed.
 */
package com.yolanda.nohttp.rest;

public class Response<T> {
    private T result;

    Response(T result) {
        this.result = result;
    }

    public T get() {
        return result;
    }
}
