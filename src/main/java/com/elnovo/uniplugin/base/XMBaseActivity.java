/*
 * Base activity that reads the launching intent's extras as route parameters during onCreate, then
 * hands them to an overridable hook. It also holds a uni instance set from outside.
 */
package com.elnovo.uniplugin.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import io.dcloud.feature.uniapp.UniSDKInstance;

/**
 * 基础Activity，提供路由参数处理和UniSDKInstance访问
 */
public class XMBaseActivity extends AppCompatActivity {
    
    /**
     * This is null when the launching intent had no extras. It is assigned before
     * setupWithRouteParams runs, so overrides can read it.
     */
    protected Bundle routeParams;
    /**
     * This stays null until setUniInstance is called.
     */
    protected UniSDKInstance uniInstance;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 获取传递过来的参数（Bundle 类型，参数类型本质就是 Bundle）
        routeParams = getIntent().getExtras();
        
        // 处理路由参数
        setupWithRouteParams();
    }
    
    /**
     * 设置UniSDKInstance实例
     */
    public void setUniInstance(UniSDKInstance instance) {
        this.uniInstance = instance;
    }
    
    /**
     * 根据路由参数设置页面内容
     * 子类可以重写此方法来处理特定的路由参数
     */
    protected void setupWithRouteParams() {
        // 默认实现，子类可以重写
    }
}
