/*
 * Stand-in for the uni-app host runtime (DCloud), which no registry serves. Only the members that
 * the plug-in calls; the start command and the tests play the host with it.
 */
package io.dcloud.feature.uniapp.ui.action;

import java.util.Map;

/** What the page declared for a component: its reference and attributes. */
public class AbsComponentData {
    public final String ref;
    public final Map<String, Object> attrs;

    public AbsComponentData(String ref, Map<String, Object> attrs) {
        this.ref = ref;
        this.attrs = attrs;
    }
}
