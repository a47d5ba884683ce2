/*
 * A callback that receives one pass-or-fail flag when a check completes.
 */
package com.selviro.ysframework.other.listener;

/**
 * The result of a check (Bluetooth on, permissions granted, location on...).
 */
public interface OnCheckListener {

    void onCheck(boolean isPass);
}
