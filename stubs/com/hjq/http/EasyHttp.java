/*
 * Stand-in for EasyHttp (com.hjq.http), which no registry serves: starts a request bound to a
 * lifecycle owner (an activity, fragment, dialog...); once the owner is destroyed the request is
 * cancelled and gives no callback.
 */
package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.PostRequest;

public final class EasyHttp {

    public static PostRequest post(LifecycleOwner owner) {
        return new PostRequest(owner);
    }
}
