/*
 * Stand-in for the uni-app host runtime (DCloud), which no registry serves. Only the members that
 * the plug-in calls; the start command and the tests play the host with it.
 */
package io.dcloud.common.DHInterface;

import android.content.Context;
import android.os.Bundle;

/** A 5+ plug-in: the host calls onStart once, then the plug-in's public methods by name. */
public class StandardFeature {
    public void onStart(Context context, Bundle savedInstanceState, String[] pRuntimeArgs) {
    }
}
