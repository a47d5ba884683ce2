/*
 * Stand-in for the uni-app host runtime (DCloud), which no registry serves. Only the members that
 * the plug-in calls; the start command and the tests play the host with it.
 */
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance extends AbsSDKInstance {
    public UniSDKInstance(Context context) {
        super(context);
    }
}
