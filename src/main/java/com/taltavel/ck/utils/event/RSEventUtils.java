package com.taltavel.ck.utils.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts RSMessageEvents on the EventBus.
 */
public class RSEventUtils {

    public static void post(int type) {
        post(type, null);
    }

    public static void post(int type, Object data) {
        EventBus.getDefault().post(new RSMessageEvent(type, data));
    }
}
