/*
 * Stand-in for the uni-app host runtime (DCloud), which no registry serves. Only the members that
 * the plug-in calls; the start command and the tests play the host with it.
 */
package com.taobao.weex;

import android.content.Context;

import io.dcloud.feature.uniapp.UniSDKInstance;

/** A live page of the host; it is listed in WXSDKManager while it lives. */
public class WXSDKInstance extends UniSDKInstance {
    private static int nextId;
    private final String instanceId;

    public WXSDKInstance(Context context) {
        super(context);
        synchronized (WXSDKInstance.class) {
            instanceId = String.valueOf(++nextId);
        }
        WXSDKManager.getInstance().getAllInstanceMap().put(instanceId, this);
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void onActivityDestroy() {
        WXSDKManager.getInstance().getAllInstanceMap().remove(instanceId);
    }
}
