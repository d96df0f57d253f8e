/*
 * Stand-in for the NoHttp HTTP client library (com.yolanda.nohttp), which is not served here.
 * Only what the app calls: string requests and a request queue.
 */
package com.yolanda.nohttp;

import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.StringRequest;

public class NoHttp {

    public static Request<String> createStringRequest(String url) {
        return new StringRequest(url);
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }
}
