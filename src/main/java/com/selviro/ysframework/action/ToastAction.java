/*
 * Mix-in giving any screen toast methods that pass text or a string resource to ToastUtils.
 */
package com.selviro.ysframework.action;

import com.hjq.toast.ToastUtils;

/**
 * 吐司意图
 */
public interface ToastAction {

    default void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    default void toast(int id) {
        ToastUtils.show(id);
    }
}
