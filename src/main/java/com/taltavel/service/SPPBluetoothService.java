/*
 * Connects to the Doppler device's serial port over an RFCOMM socket and streams its bytes into
 * the base service. connect and reconnect never connect by themselves: they put a delay into
 * mConnectRequests. One worker thread takes each request, waits that long and opens the socket. It
 * then reports onConnected and blocks in readLoop until the socket fails or is replaced.
 * disconnect interrupts the worker and closes the socket, which also ends a blocked read.
 */
package com.taltavel.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The Doppler device over classic Bluetooth: an RFCOMM socket to the serial port profile. A
 * connection that cannot be made is reported as "-2" (the monitor then calls reconnectBluetooth);
 * after three failures in a row, or when reading fails, "-3".
 */
public class SPPBluetoothService extends BluetoothBaseService {
    /**
     * The standard Serial Port Profile service UUID (0x1101).
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int MAX_CONNECT_FAILURES = 3;
    private static final long RECONNECT_DELAY_MS = 2000;

    public class BluetoothBinder extends Binder {
        public SPPBluetoothService getService() {
            return SPPBluetoothService.this;
        }
    }

    private final IBinder mBinder = new BluetoothBinder();
    /**
     * Connection requests for the worker; each value is the delay in ms before trying, with 0
     * meaning at once.
     */
    private final LinkedBlockingQueue<Long> mConnectRequests = new LinkedBlockingQueue<>();
    /**
     * The connected socket, or null. readLoop compares against it to tell whether its own socket
     * is still current.
     */
    private volatile BluetoothSocket mSocket;
    private volatile OutputStream mOutputStream;
    private Thread mWorker;
    /**
     * Failures in a row, counted by the worker; connect and every successful connection reset it.
     */
    private int connectFailures;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    protected synchronized void connect() {
        connectFailures = 0;
        // Pending delayed requests are dropped so that the new connect runs at once.
        mConnectRequests.clear();
        mConnectRequests.offer(0L);
        if (mWorker == null || !mWorker.isAlive()) {
            // One thread connects and reads until cancel, also across reconnects, so the decoder's
            // pipe always has a live writer.
            mWorker = new Thread(this::work, "spp-worker");
            mWorker.start();
        }
    }

    @Override
    protected void reconnect() {
        // Closing the socket first ends the worker's blocked read without a report; a retry is
        // then queued for 2 s later.
        closeSocket();
        mConnectRequests.offer(RECONNECT_DELAY_MS);
    }

    @Override
    protected synchronized void disconnect() {
        // The interrupt wakes the worker from take or sleep; a worker blocked in read ends only
        // when closeSocket below closes its socket.
        if (mWorker != null) {
            mWorker.interrupt();
            mWorker = null;
        }
        closeSocket();
    }

    @Override
    protected void write(byte[] data) {
        OutputStream out = mOutputStream;
        if (out == null) {
            return;
        }
        try {
            out.write(data);
            out.flush();
        } catch (IOException e) {
            Log.w(TAG, "spp write failed", e);
        }
    }

    private void work() {
        while (!isCanceled) {
            try {
                // Blocks until a request arrives; an interrupt from disconnect ends the thread
                // here.
                long delay = mConnectRequests.take();
                if (delay > 0) {
                    Thread.sleep(delay);
                }
            } catch (InterruptedException e) {
                return;
            }
            BluetoothDevice device = mBluetoothDevice;
            // A request that arrives while a socket is already open is skipped, so duplicate
            // requests never open a second connection.
            if (isCanceled || device == null || mSocket != null) {
                continue;
            }
            BluetoothSocket socket = null;
            InputStream in;
            try {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null && adapter.isDiscovering()) {
                    // discovery slows a connection down a lot
                    adapter.cancelDiscovery();
                }
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                in = socket.getInputStream();
                mOutputStream = socket.getOutputStream();
                mSocket = socket;
            } catch (IOException | SecurityException e) {
                Log.w(TAG, "spp connect failed", e);
                // Clears the shared fields as well, then closes the half-made local socket.
                closeSocket();
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException closeError) {
                        Log.w(TAG, "spp close failed", closeError);
                    }
                }
                // Counts failures in a row: connectFailures 1 or 2 reports "-2", and 3 or more
                // reports "-3".
                onLinkLost(++connectFailures >= MAX_CONNECT_FAILURES ? "-3" : "-2");
                continue;
            }
            // A cancel that came during the blocking connect closes the new socket and ends the
            // worker.
            if (isCanceled) {
                closeSocket();
                return;
            }
            connectFailures = 0;
            onConnected();
            // Returns when the link fails or is replaced; the loop then waits for the next
            // request.
            readLoop(socket, in);
        }
    }

    private void readLoop(BluetoothSocket socket, InputStream in) {
        byte[] buffer = new byte[1024];
        try {
            // Stops when cancelled, or when mSocket is no longer this socket, as after reconnect's
            // closeSocket.
            while (!isCanceled && mSocket == socket) {
                int len = in.read(buffer);
                // A closed stream is handled as a read failure.
                if (len < 0) {
                    throw new IOException("end of stream");
                }
                onBytes(buffer, 0, len);
            }
        } catch (IOException e) {
            // Errors from a socket closed on purpose, by cancel or by a reconnect, are not
            // reported.
            if (!isCanceled && mSocket == socket) {
                Log.w(TAG, "spp read failed", e);
                closeSocket();
                onLinkLost("-3");
            }
        }
    }

    private void closeSocket() {
        // The fields are cleared before closing, so write stops using the stream and readLoop sees
        // its socket replaced.
        BluetoothSocket socket = mSocket;
        mSocket = null;
        mOutputStream = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.w(TAG, "spp close failed", e);
            }
        }
    }
}
