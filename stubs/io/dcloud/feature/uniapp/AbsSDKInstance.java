/*
 * Stand-in for the uni-app host runtime (DCloud), which no registry serves. Only the members that
 * the plug-in calls; the start command and the tests play the host with it.
 */
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** A uni page instance: its context and the global events that reach its JavaScript side. */
public abstract class AbsSDKInstance {
    /** A global event as the uni side received it. */
    public static class GlobalEvent {
        public final String name;
        public final Map<String, Object> params;

        GlobalEvent(String name, Map<String, Object> params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    private final Context context;
    /** Every global event fired at this instance, in order. */
    public final List<GlobalEvent> globalEvents = new CopyOnWriteArrayList<>();

    protected AbsSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Only appends the event to globalEvents, while the uni-app runtime delivers it to the page's
     * JavaScript listeners.
     */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        globalEvents.add(new GlobalEvent(eventName, params));
    }
}
