/*
 * Sends JSON status messages over a WebSocket whose URL ends with the logged-in user's phone
 * number, but only while MMkSdkManager's mIsWebSocket flag is set. connect() replaces any existing
 * MmkClient on a new thread and then sends a handshake naming the BLE device. disconnect() sends a
 * handshake reporting BLE as down, then closes the client and clears the flag. Every message goes
 * through sendMsg, which turns a string map into JSON with Gson and sends it on a single
 * background executor only while the client is open. The shared mmkClient field is read and
 * replaced from these worker threads.
 */
package com.selviro.ysframework.other;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.selviro.ysframework.app.MMkSdkManager;
import com.selviro.ysframework.other.websocket.MmkClient;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class SocketUtils {
    public static final String TAG = "WebSocket";


    private static SocketUtils instance;


    /**
     * Creates the single instance on the first call and returns the same object afterwards.
     */
    public static SocketUtils getInstance() {

        if (instance == null) {

            instance = new SocketUtils();
        }
        return instance;
    }

    private MmkClient mmkClient;

    private SocketUtils() {
    }

    /**
     * The base URL comes from the system property app.server.url, with a fixed default, followed
     * by the websocket path and the user's phone number.
     */
    private void createNewClient() {
        try {
            String url = System.getProperty("app.server.url", "wss://service.example:8085/") + "mmk/api/websocket/" + LoginUtils.readUserInfo().getPersonphone();
            LogUtils.d(TAG, url);
            URI uri = new URI(url);
            // If URI parsing or reading user info throws, mmkClient stays null and connect() then
            // stops without connecting.
            mmkClient = new MmkClient(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reconnecting always discards the previous client first, so repeated calls leave at most one
     * client in the field.
     */
    public void connect() {
        if (MMkSdkManager.getInstance().mIsWebSocket) {
            new Thread(() -> {
                if (mmkClient != null) {
                    mmkClient.close();
                }
                mmkClient = null;
                createNewClient();
                if (mmkClient == null)
                    return;
                if (!mmkClient.isOpen())
                    mmkClient.connect();
                try {
                    // The 500 ms pause gives the connection time to open before the handshake is
                    // sent, because sendMsg silently drops messages while the client is not open.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                sendBleConnectStatus(true, BleUtils.getInstance().getDeviceInfo().getOriginalName());
            }).start();
        }else {
            LogUtils.e(TAG,"该用户无需连接发送数据");
        }
    }

    public void disconnect() {
        if (MMkSdkManager.getInstance().mIsWebSocket) {
            new Thread(() -> {
                if (mmkClient != null) {
                    // The disconnect handshake is queued before the close, and the pause gives the
                    // background sender time to send it while the client is still open.
                    sendBleConnectStatus(false, "");
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Checked again because another thread may have replaced or cleared the client
                    // during the pause.
                    if (mmkClient != null) {
                        mmkClient.close();
                        mmkClient = null;

                        // With the flag cleared, later connect() and sendMsg() calls do nothing
                        // until the flag is set again elsewhere.
                        MMkSdkManager.getInstance().mIsWebSocket = false;
                    }
                }
            }).start();
        }
    }

    public void sendStartProject(String projecttypeId, String projectcode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "project");
        map.put("projecttypeid", projecttypeId);
        map.put("projectcode", projectcode);
        sendMsg(map);
    }

    public void sendData(float s1, float s2) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "sendMessage");
        // A second value of -1 means none, for example (3.5, -1) sends "3.5" while (3.5, 2.0)
        // sends "3.5,2.0".
        map.put("data", s1 + "" + (s2 == -1.0F ? "" : ("," + s2)));
        sendMsg(map);
    }

    private void sendBleConnectStatus(boolean isConnect, String bleName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "handshake");
        // The state is "1" or "0", and the device name is included only on connect.
        map.put("bluetoothstate", isConnect ? "1" : "0");
        if (isConnect) {
            map.put("bluetoothname", bleName);
        }
        sendMsg(map);
    }

    private void sendMsg(Map<String, String> data) {
        if (MMkSdkManager.getInstance().mIsWebSocket) {
            String json = GsonUtils.toJson(data);
            // The JSON is built on the calling thread and then sent by one shared single-thread
            // executor, so messages go out in call order. A send exception is logged and reported
            // as false, and onSuccess ignores the result.
            ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    try {
                        if (mmkClient != null && mmkClient.isOpen()) {
                            mmkClient.send(json);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    return true;
                }

                @Override
                public void onSuccess(Boolean success) {
                }
            });
        }

    }

}
