/*
 * Stand-in for FastBle, which no registry serves: the write callback, once per packet of a
 * split write (current counts from 1).
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
