/*
 * Hooks application startup so the shared message module is created in onCreate, while sub-process
 * creation does nothing.
 */
package com.elnovo.uniplugin;

import android.app.Application;

import io.dcloud.feature.uniapp.UniAppHookProxy;

/**
 * 全局消息通信插件
 */
public class GlobalMessagePlugin implements UniAppHookProxy {
  @Override
  public void onCreate(Application application) {
    // 初始化全局消息模块
    GlobalMessageModule.getInstance();
  }

  @Override
  public void onSubProcessCreate(Application application) {
  }
}
