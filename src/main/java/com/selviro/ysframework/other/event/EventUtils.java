/*
 * Wraps a type code and an optional payload in a new MessageEvent and posts it on EventBus's
 * default instance. Every subscriber registered for MessageEvent receives it.
 */
package com.selviro.ysframework.other.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts MessageEvents on the default EventBus.
 */
public class EventUtils {

    public static void post(int type) {
        // Events that carry only a type are posted with null data, so subscribers must allow for a
        // null payload.
        post(type, null);
    }

    public static void post(int type, Object data) {
        EventBus.getDefault().post(new MessageEvent(type, data));
    }
}
