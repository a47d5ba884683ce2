/*
 * Generic callback for the outcome of a single device request.
 */
package com.i56s.mmk_sdk;

/**
 * The answer to one request sent to the device: onSuccess with what the device answered, or
 * onFail with an error code (-2 no device connected, -3 no answer in time, or the code the device
 * answered with, e.g. -6 no consumable left, -7 no report).
 */
public interface OnDataCallback<T> {

    void onSuccess(T data);

    /**
     * Empty by default, so failures are dropped unless a caller overrides it.
     */
    default void onFail(int code) {
    }
}
