/*
 * Singleton registry that maps route keys to activity classes and show types. It builds intents
 * for registered keys with the given Bundle as extras. The maps start empty, because default
 * registration adds nothing, so every route must be registered before createIntent can return an
 * intent.
 */
package com.elnovo.uniplugin.route;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class DCRouteManager {
    
    private static DCRouteManager instance;
    private final Map<String, Class<? extends Activity>> routeMap = new HashMap<>();
    private final Map<String, RouteShowType> showTypeMap = new HashMap<>();
    
    private DCRouteManager() {
        registerDefaultRoutes();
    }
    
    public static DCRouteManager getInstance() {
        if (instance == null) {
            synchronized (DCRouteManager.class) {
                if (instance == null) {
                    instance = new DCRouteManager();
                }
            }
        }
        return instance;
    }
    
    public void registerRoute(String routeKey, Class<? extends Activity> activityClass, RouteShowType showType) {
        if (routeKey == null || activityClass == null) return;
        
        routeMap.put(routeKey, activityClass);
        // Registering an existing key replaces both its activity class and its show type.
        showTypeMap.put(routeKey, showType);
    }
    
    public Intent createIntent(Activity currentActivity, String routeKey, Bundle params) {
        Class<? extends Activity> targetActivity = routeMap.get(routeKey);
        // An unregistered key yields null instead of an intent, so callers must check the result.
        if (targetActivity == null) return null;
        
        Intent intent = new Intent(currentActivity, targetActivity);
        if (params != null) {
            intent.putExtras(params);
        }
        return intent;
    }
    
    public RouteShowType getShowType(String routeKey) {
        // Unknown keys default to PUSH. A key registered with a null show type returns null,
        // because getOrDefault only falls back when the key is absent.
        return showTypeMap.getOrDefault(routeKey, RouteShowType.PUSH);
    }
    
    private void registerDefaultRoutes() {
        // 在这里注册默认路由
    }
}
