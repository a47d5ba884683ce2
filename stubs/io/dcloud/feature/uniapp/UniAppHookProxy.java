/*
 * Stand-in for the uni-app host runtime (DCloud), which no registry serves. Only the members that
 * the plug-in calls; the start command and the tests play the host with it.
 */
package io.dcloud.feature.uniapp;

import android.app.Application;

/** The host calls these hooks when its application (or a sub-process) starts. */
public interface UniAppHookProxy {
    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}
