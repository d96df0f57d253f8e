/*
 * Stand-in for NoHttp's callback interface (com.yolanda.nohttp.rest.OnResponseListener). Every
 * method is called on the main thread: onStart, then onSucceed or onFailed, then onFinish.
 */
package com.yolanda.nohttp.rest;

public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
