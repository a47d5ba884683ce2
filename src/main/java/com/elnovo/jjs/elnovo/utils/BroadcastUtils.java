/*
 * Static helper that registers, sends and unregisters broadcasts, either on the system-wide
 * channel or through LocalBroadcastManager, using one application context. init must run before
 * any other method, because each of them uses mContext. Receivers from both register methods are
 * recorded by action in receiverMap, so unregisterReceivers and unregisterAllReceivers can later
 * remove them without knowing which channel they used.
 */
package com.elnovo.jjs.elnovo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BroadcastUtils {

    private static Context mContext;
    /**
     * Maps an action to every receiver registered for it, with receivers from both channels in one
     * list.
     */
    private static Map<String, List<BroadcastReceiver>> receiverMap = new HashMap<>();

    public static void init(Context context) {
        // Keeps the application context so the static field never holds an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * 注册全局广播接收器
     */
    public static void registerGlobalReceiver(String action, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(action);
        // From API 33 on, the receiver is registered as not exported, so it does not get
        // broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }

        List<BroadcastReceiver> receivers = receiverMap.get(action);
        if (receivers == null) {
            receivers = new ArrayList<>();
            receiverMap.put(action, receivers);
        }
        // Registering the same receiver twice adds it to the list twice.
        receivers.add(receiver);
    }

    /**
     * 注册本地广播接收器
     */
    public static void registerLocalReceiver(String action, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(action);
        // The receiver is recorded under the same action key as global receivers, so unregistering
        // an action removes both kinds.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);

        List<BroadcastReceiver> receivers = receiverMap.get(action);
        if (receivers == null) {
            receivers = new ArrayList<>();
            receiverMap.put(action, receivers);
        }
        receivers.add(receiver);
    }

    /**
     * 发送全局广播
     */
    public static void sendGlobalBroadcast(String action) {
        sendGlobalBroadcast(action, null);
    }

    public static void sendGlobalBroadcast(String action, Bundle extras) {
        Intent intent = new Intent(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The intent has no receiver permission, so any matching registered receiver can get it.
        mContext.sendBroadcast(intent);
    }

    /**
     * 发送有序广播
     */
    public static void sendOrderedGlobalBroadcast(String action, Bundle extras) {
        Intent intent = new Intent(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Receivers get the intent one at a time in priority order, with no required permission.
        mContext.sendOrderedBroadcast(intent, null);
    }

    /**
     * 发送本地广播
     */
    public static void sendLocalBroadcast(String action) {
        sendLocalBroadcast(action, null);
    }

    public static void sendLocalBroadcast(String action, Bundle extras) {
        Intent intent = new Intent(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * 注销广播
     */
    public static void unregisterReceivers(String action) {
        List<BroadcastReceiver> receivers = receiverMap.get(action);
        if (receivers != null) {
            // The list does not record which channel each receiver used, so both unregister calls
            // are tried. The call for the wrong channel either throws or does nothing; any
            // exception is printed and the loop goes on.
            for (BroadcastReceiver receiver : receivers) {
                try {
                    mContext.unregisterReceiver(receiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            receivers.clear();
            // Removing the key means the next registration for this action starts a new list.
            receiverMap.remove(action);
        }
    }

    /**
     * 注销所有广播
     */
    public static void unregisterAllReceivers() {
        for (Map.Entry<String, List<BroadcastReceiver>> entry : receiverMap.entrySet()) {
            for (BroadcastReceiver receiver : entry.getValue()) {
                try {
                    mContext.unregisterReceiver(receiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Clearing each list in place empties the lists before the map itself is cleared.
            entry.getValue().clear();
        }
        receiverMap.clear();
    }
}
