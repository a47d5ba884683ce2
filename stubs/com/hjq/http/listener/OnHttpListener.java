/*
 * Stand-in for EasyHttp (com.hjq.http), which no registry serves: told of a request's start, result
 * or failure, and end, on the main thread.
 */
package com.hjq.http.listener;

import okhttp3.Call;

public interface OnHttpListener<T> {

    default void onStart(Call call) {
    }

    void onSucceed(T result);

    void onFail(Exception e);

    default void onEnd(Call call) {
    }
}
