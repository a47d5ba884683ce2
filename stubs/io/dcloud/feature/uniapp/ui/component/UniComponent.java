/*
 * Stand-in for the uni-app host runtime (DCloud), which no registry serves. Only the members that
 * the plug-in calls; the start command and the tests play the host with it.
 */
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.View;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A native view on a uni page. The host makes its view with initComponentHostView, puts it in the
 * parent container and passes the page's activity pause and resume on.
 */
public abstract class UniComponent<T extends View> {
    /** An event as the page received it. */
    public static class PageEvent {
        public final String type;
        public final Map<String, Object> params;

        PageEvent(String type, Map<String, Object> params) {
            this.type = type;
            this.params = params;
        }

        @Override
        public String toString() {
            return type + " " + params;
        }
    }

    private final UniSDKInstance instance;
    private final AbsVContainer parent;
    private final AbsComponentData componentData;
    private T hostView;
    /** Every event fired to the page, in order. */
    public final List<PageEvent> firedEvents = new CopyOnWriteArrayList<>();

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, int type, AbsComponentData componentData) {
        this(instance, parent, componentData);
    }

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData componentData) {
        this.instance = instance;
        this.parent = parent;
        this.componentData = componentData;
    }

    protected abstract T initComponentHostView(Context context);

    /** Makes the view and adds it to the parent's view, as the host does when it lays out the page. */
    public T createView() {
        hostView = initComponentHostView(instance.getContext());
        if (parent != null && parent.getHostView() != null) {
            parent.getHostView().addView(hostView);
        }
        return hostView;
    }

    public T getHostView() {
        return hostView;
    }

    public UniSDKInstance getInstance() {
        return instance;
    }

    /**
     * Only appends the event to firedEvents, while the uni-app runtime sends it on to the page's
     * JavaScript handlers for this component.
     */
    public void fireEvent(String type, Map<String, Object> params) {
        firedEvents.add(new PageEvent(type, params));
    }

    public void onActivityPause() {
    }

    public void onActivityResume() {
    }

    /** The host calls this when the component leaves its page. */
    public void destroy() {
    }
}
