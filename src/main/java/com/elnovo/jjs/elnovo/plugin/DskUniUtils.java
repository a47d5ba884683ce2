/*
 * uni-app module helper that sends one global event, with its parameters, to every Weex instance
 * known to WXSDKManager.
 */
package com.elnovo.jjs.elnovo.plugin;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

import io.dcloud.feature.uniapp.common.UniModule;

import java.util.Map;

public class DskUniUtils extends UniModule {
    private static void fireGlobalEventCallback(String event, Map<String, Object> params){
        Map<String, WXSDKInstance> instanceMap = WXSDKManager.getInstance().getAllInstanceMap();
        // Loops over all registered instances, so each open page gets the same event and
        // parameters.
        for(WXSDKInstance instance : instanceMap.values()){
            instance.fireGlobalEventCallback(event, params);
        }
    }
}
