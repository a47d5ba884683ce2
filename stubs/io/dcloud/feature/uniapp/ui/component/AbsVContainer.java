/*
 * Stand-in for the uni-app host runtime (DCloud), which no registry serves. Only the members that
 * the plug-in calls; the start command and the tests play the host with it.
 */
package io.dcloud.feature.uniapp.ui.component;

import android.view.ViewGroup;

/** The container component that holds a component's view on the page. */
public class AbsVContainer {
    private final ViewGroup hostView;

    public AbsVContainer(ViewGroup hostView) {
        this.hostView = hostView;
    }

    public ViewGroup getHostView() {
        return hostView;
    }
}
