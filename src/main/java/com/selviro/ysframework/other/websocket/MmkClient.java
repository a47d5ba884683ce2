/*
 * Keeps one OkHttp WebSocket to the given URI. connect opens the socket, and the listener
 * callbacks keep mOpen in step with the connection and log what happens. send hands text to the
 * socket when one exists, and close starts a normal close. Incoming messages are only logged and
 * are not passed on.
 */
package com.selviro.ysframework.other.websocket;

import com.blankj.utilcode.util.LogUtils;

import java.net.URI;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The web-socket client that sends the device data to the socket server (over OkHttp).
 */
public class MmkClient {

    private static final String TAG = "WebSocket";

    private final URI mUri;
    private final OkHttpClient mClient = new OkHttpClient();
    private WebSocket mWebSocket;
    /**
     * volatile because the listener callbacks run on OkHttp's threads while isOpen is read from
     * the caller's thread.
     */
    private volatile boolean mOpen;

    public MmkClient(URI uri) {
        mUri = uri;
    }

    public void connect() {
        // newWebSocket returns straight away and connects in the background, so isOpen stays false
        // until onOpen runs.
        mWebSocket = mClient.newWebSocket(new Request.Builder().url(mUri.toString()).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                mOpen = true;
                LogUtils.d(TAG, "open " + mUri);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                LogUtils.d(TAG, "message " + text);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                mOpen = false;
                LogUtils.d(TAG, "closed " + code + " " + reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                mOpen = false;
                LogUtils.e(TAG, "failure " + t);
            }
        });
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void send(String text) {
        if (mWebSocket != null) {
            // OkHttp enqueues the text and returns at once. If connect has never been called there
            // is no socket and the text is dropped.
            mWebSocket.send(text);
        }
    }

    public void close() {
        // mOpen is cleared here at once, rather than waiting for onClosed, so isOpen turns false
        // immediately.
        mOpen = false;
        if (mWebSocket != null) {
            // 1000 is the WebSocket standard's normal-closure code, and no reason text is sent.
            mWebSocket.close(1000, null);
        }
    }
}
