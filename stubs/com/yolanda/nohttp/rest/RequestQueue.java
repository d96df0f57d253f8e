/*
 * Stand-in for NoHttp's request queue (com.yolanda.nohttp.rest.RequestQueue). Requests run on a
 * few worker threads with java.net.HttpURLConnection; callbacks are posted to the main looper.
 * cancelAll() drops every request added before it: whatever those have not yet delivered is
 * never delivered.
 */
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestQueue {
    private ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "NoHttp");
            thread.setDaemon(true);
            return thread;
        }
    });
    // Raised by cancelAll(); a request delivers only while it still equals the value it was added with.
    private int generation;

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final int addedIn = generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (addedIn == generation) {
                    listener.onStart(what);
                }
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(request.url()).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    int code = conn.getResponseCode();
                    // Only 2xx codes count as success here, whereas NoHttp hands any server
                    // response to onSucceed along with its code.
                    if (code >= 200 && code < 300) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                        in.close();
                        body = out.toString("UTF-8");
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // 连接失败, 交给 onFailed
                }
                // A failed response keeps no exception or status code, unlike NoHttp's. So
                // onFailed cannot tell timeouts, refused connections and error codes apart.
                final boolean succeed = body != null;
                final Response<T> response = new Response<T>(succeed ? request.parseResponse(body) : null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (addedIn != generation) {
                            return;
                        }
                        if (succeed) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    public void cancelAll() {
        generation++;
    }
}
