/*
 * Stand-in for the uni-app host runtime (DCloud), which no registry serves. Only the members that
 * the plug-in calls; the start command and the tests play the host with it.
 */
package com.taobao.weex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps the host's live page instances. */
public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();
    private final Map<String, WXSDKInstance> instances = new ConcurrentHashMap<>();

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    public Map<String, WXSDKInstance> getAllInstanceMap() {
        return instances;
    }
}
