/*
 * Implements the uni-app hook proxy for application creation in both the main process and
 * sub-processes, doing no work in either callback.
 */
package com.solvorix.plugin;

import android.app.Application;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class DSKPluginProxy implements UniAppHookProxy {
    @Override
    public void onSubProcessCreate(Application app) {
        
    }

    @Override
    public void onCreate(Application app) {

    }
}
