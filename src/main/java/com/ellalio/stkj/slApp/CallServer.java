/*
 * Creates one NoHttp RequestQueue on first use behind a synchronized getInstance, and every add
 * call places its request on that same queue. The what number is handed back to the listener, so
 * one listener can tell several requests apart. cancelAll cancels every pending request on the
 * queue, whichever screen queued it.
 */
package com.ellalio.stkj.slApp;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

/**
 * 全局唯一的请求队列, 所有页面的 http 请求都由这里发出
 */
public class CallServer {
    private static CallServer callServer;
    private RequestQueue requestQueue;

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
    }

    public synchronized static CallServer getInstance() {
        if (callServer == null) {
            callServer = new CallServer();
        }
        return callServer;
    }

    /**
     * 添加一个请求, 结果按 what 交给 listener
     */
    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        requestQueue.add(what, request, listener);
    }

    /**
     * 取消所有未完成的请求
     */
    public void cancelAll() {
        requestQueue.cancelAll();
    }
}
