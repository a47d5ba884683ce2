/*
 * Holds the device-independent half of the Doppler connection: lifecycle, decoder setup, status
 * reporting and the decoder's callbacks. start clears isCanceled and calls the subclass's connect.
 * The subclass calls onConnected once the link is up, onBytes for each read, and onLinkLost when
 * it drops. The decoder's outgoing commands come back through sendCommand to the subclass's write.
 * isCanceled gates all of this: it starts true, so nothing is written or reported before start,
 * and cancel sets it again.
 */
package com.taltavel.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.lmtpdecorder.LMTPDecoder;
import com.taltavel.lmtpdecorder.LMTPDecoderListener;
import com.taltavel.lmtpdecorder.data.FhrData;
import com.taltavel.lmtpdecorder.data.MhrData;
import com.taltavel.lmtpdecorder.data.VersionData;
import com.taltavel.lmtpdecorder.help.Utils;

/**
 * What the monitor screens hold of the Doppler connection, whichever way it is made (BLE in
 * BLEBluetoothService, classic SPP in SPPBluetoothService): the bytes the device sends go into an
 * LMTPDecoder, which plays the sound, records it, and hands each packet back through the Callback.
 * <p>
 * Status codes given to Callback.dispServiceStatus: "0" connected and reading, "-1" the BLE link
 * dropped, "-2" the SPP connection could not be made, "-3" reading from the device failed and the
 * connection is closed.
 */
public abstract class BluetoothBaseService extends Service implements LMTPDecoderListener {
    protected static final String TAG = "BluetoothService";

    public interface Callback {
        void dispInfor(String infor);

        void dispServiceStatus(String status);

        void dispData(FhrData fhrData);

        void mhrData(MhrData mhrData);

        void channelDataChanged(int channel);

        void versionDataChanged(VersionData data);
    }

    /** The name (a time in ms) of the recording in progress; its MP3 is Utils.getRecordFilePath()/name.mp3. */
    public String auduioFileName;

    protected BluetoothDevice mBluetoothDevice;
    /**
     * One decoder for the service's whole life: prepared on the first onConnected, kept working
     * across reconnects, and released only in onDestroy.
     */
    protected LMTPDecoder mLMTPDecoder = new LMTPDecoder();
    /**
     * True until start and again after cancel; while it is set, commands are dropped and statuses
     * are not reported.
     */
    protected volatile boolean isCanceled = true;
    private volatile Callback mCallback;
    /**
     * True only between onConnected and the next link loss or cancel; bytes arriving outside that
     * window are discarded.
     */
    private volatile boolean isReading;
    private volatile boolean dataLostFlag;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void setBluetoothDevice(BluetoothDevice device) {
        mBluetoothDevice = device;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /** Connects to the device set with setBluetoothDevice. */
    public void start() {
        isCanceled = false;
        connect();
    }

    /** Connects again after the link was lost; a recording in progress goes on. */
    public void reconnectBluetooth() {
        // Ignored after cancel, so a reconnect requested once the connection is closed does
        // nothing.
        if (isCanceled) {
            return;
        }
        // Cleared before the subclass reconnects, so no bytes reach the decoder until the new link
        // is up.
        isReading = false;
        reconnect();
    }

    /** Closes the connection and ends a recording in progress; no status is reported after this. */
    public void cancel() {
        // The stop command goes out first, while isCanceled is still false, because sendCommand
        // drops every command once it is set.
        if (isReading) {
            mLMTPDecoder.sendStartOrStopCmd(false);
        }
        isCanceled = true;
        isReading = false;
        if (mLMTPDecoder.isRecording()) {
            mLMTPDecoder.finishRecordWave();
        }
        if (mLMTPDecoder.isWorking()) {
            mLMTPDecoder.stopWork();
        }
        // disconnect runs last, after isCanceled is set, so the failing reads and closes it causes
        // in the subclass report nothing.
        disconnect();
    }

    protected abstract void connect();

    protected abstract void reconnect();

    protected abstract void disconnect();

    /** Sends a command to the device. */
    protected abstract void write(byte[] data);

    /** The connection is up: bytes read from now on go to the decoder. */
    protected void onConnected() {
        // On a reconnect the decoder is still working, so it is not prepared again and a recording
        // in progress continues.
        if (!mLMTPDecoder.isWorking()) {
            mLMTPDecoder.prepare();
            mLMTPDecoder.setLMTPDecoderListener(this);
            mLMTPDecoder.startWork();
        }
        // Reading is enabled before the start command is sent, so onBytes does not drop the first
        // reply bytes.
        isReading = true;
        dataLostFlag = false;
        reportStatus("0");
        mLMTPDecoder.sendStartOrStopCmd(true);
        mLMTPDecoder.getMobileVersion();
        // The sound channel follows the twins setting that UserInfoManager stores for this
        // context.
        mLMTPDecoder.soundChannel(UserInfoManager.getTwinsValue(this));
    }

    /** The link is gone (not by cancel): the decoder keeps its recording until the link is back. */
    protected void onLinkLost(String status) {
        // Only reading stops; the decoder and any recording stay as they are.
        isReading = false;
        if (!isCanceled) {
            reportStatus(status);
        }
    }

    /** Bytes read from the device. */
    protected void onBytes(byte[] data, int offset, int count) {
        // A read of zero bytes is skipped.
        if (isReading && count > 0) {
            mLMTPDecoder.putData(data, offset, count);
        }
    }

    /** Status reports reach the callback on the main thread, after the caller's own setCallback. */
    protected void reportStatus(String status) {
        Log.d(TAG, "status " + status);
        // Posted to the main looper. isCanceled is checked again on delivery, so a status queued
        // just before cancel is dropped.
        mMainHandler.post(() -> {
            Callback callback = mCallback;
            if (callback != null && !isCanceled) {
                callback.dispServiceStatus(status);
            }
        });
    }

    public boolean getReadingStatus() {
        return isReading;
    }

    public boolean getRecordStatus() {
        return mLMTPDecoder.isRecording();
    }

    /** Starts recording the heart sound; the file name is left in auduioFileName. */
    public void recordStart() {
        // Milliseconds since the epoch as the name, so each recording gets a new file.
        auduioFileName = String.valueOf(System.currentTimeMillis());
        mLMTPDecoder.beginRecordWave(Utils.getRecordFilePath(), auduioFileName);
    }

    public void recordFinished() {
        mLMTPDecoder.finishRecordWave();
    }

    /** Marks a fetal movement on the next packet. */
    public void setFM() {
        mLMTPDecoder.setFM();
    }

    /** Resets the contraction value on the device; index 0..3 as UserInfoManager.getFocoIndex keeps it. */
    public void setTocoReset(int index) {
        mLMTPDecoder.sendTocoResetNoCount(index);
    }

    public void setFhrVolume(int volume) {
        mLMTPDecoder.sendFhrVolue(volume);
    }

    public void playChannel(int channel) {
        mLMTPDecoder.playChannel(channel);
    }

    public void playFHRSound(boolean isPlay) {
        mLMTPDecoder.playFHRSound(isPlay);
    }

    /** Cleared by every packet; the monitor sets it to find out whether data still comes. */
    public boolean isDataLostFlag() {
        return dataLostFlag;
    }

    public void setDataLostFlag(boolean flag) {
        dataLostFlag = flag;
    }

    @Override
    public void fhrDataChanged(FhrData mFhrData) {
        // Each heart-rate packet clears the flag; if the monitor set it and it is still set later,
        // no packet arrived in between.
        dataLostFlag = false;
        // Read once into a local, so a concurrent setCallback(null) cannot cause a null call
        // between the check and the use; the other listener methods do the same.
        Callback callback = mCallback;
        if (callback != null) {
            callback.dispData(mFhrData);
        }
    }

    @Override
    public void mhrDataChanged(MhrData mhr) {
        Callback callback = mCallback;
        if (callback != null) {
            callback.mhrData(mhr);
        }
    }

    @Override
    public void channelDataChanged(int channel) {
        Callback callback = mCallback;
        if (callback != null) {
            callback.channelDataChanged(channel);
        }
    }

    @Override
    public void versionDataChanged(VersionData data) {
        Callback callback = mCallback;
        if (callback != null) {
            callback.versionDataChanged(data);
        }
    }

    @Override
    public void fhrDataError(int value) {
        Callback callback = mCallback;
        if (callback != null) {
            // Decoder errors reach the screen only as an info text carrying the numeric value.
            callback.dispInfor("data error " + value);
        }
    }

    @Override
    public void sendCommand(byte[] mByteData) {
        // Null commands, and all commands after cancel, are dropped before reaching the subclass's
        // write.
        if (mByteData != null && !isCanceled) {
            write(mByteData);
        }
    }

    @Override
    public void onDestroy() {
        // cancel runs before release, so the stop command and the recording close still use a live
        // decoder.
        cancel();
        mLMTPDecoder.release();
        super.onDestroy();
    }
}
