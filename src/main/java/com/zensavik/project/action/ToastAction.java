package com.zensavik.project.action;

/**
 * Every overload is an empty default, so implementers override only what they need.
 */
public interface ToastAction {

    /**
     * 显示 Toast
     */
    default void toast(Object object) {}

    /**
     * 显示 Toast
     *
     * @param text          Toast 内容
     */
    default void toast(int text) {}

    /**
     * 显示 Toast
     *
     * @param text          Toast 内容
     */
    default void toast(CharSequence text) {}
}
