/*
 * Stand-in for the uni-app host runtime (DCloud), which no registry serves. Only the members that
 * the plug-in calls; the start command and the tests play the host with it.
 */
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

/** A native module; the host sets the instance of the page that calls it. */
public class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
