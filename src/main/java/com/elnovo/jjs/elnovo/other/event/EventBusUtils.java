/*
 * Wraps the default EventBus behind static calls, so the whole app registers, unregisters and
 * posts EventMessage events on one shared bus. Register and unregister check isRegistered first,
 * which makes repeated calls with the same subscriber do nothing.
 */
package com.elnovo.jjs.elnovo.other.event;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {
    public static final int COMPLETE = 3;
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;

    /**
     * The private constructor keeps the class static-only.
     */
    private EventBusUtils() {
    }

    /**
     * 注册EventBus
     */
    public static void register(Object subscriber) {
        EventBus eventBus = EventBus.getDefault();
        // EventBus throws if the same subscriber registers twice, so the check turns a second call
        // into a no-op.
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber);
        }
    }

    /**
     * 注销EventBus
     */
    public static void unregister(Object subscriber) {
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber);
        }
    }

    /**
     * 普通事件
     */
    public static void post(EventMessage event) {
        EventBus.getDefault().post(event);
    }

    /**
     * 黏性事件
     */
    public static void postSticky(EventMessage event) {
        // A sticky event stays on the bus after delivery, so subscribers that register later still
        // get the latest one of its type until removeSticky clears it.
        EventBus.getDefault().postSticky(event);
    }

    /**
     * 移除指定的黏性事件
     */
    public static void removeSticky(EventMessage event) {
        EventBus.getDefault().removeStickyEvent(event);
    }
}
