/*
 * Test screen that shows each message or notification callback as a toast. It can also send a
 * PERSISTENT "systemMessage" through the shared module. Callbacks arrive only if this activity is
 * registered on the same module object that sends, and onDestroy unregisters it.
 */
package com.elnovo.uniplugin.base;

import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.elnovo.uniplugin.GlobalMessageModule;
import com.elnovo.uniplugin.GlobalMessageModule.MessageType;

/**
 * 全局消息通信测试Activity
 */
public class TestActivity extends XMBaseActivity implements GlobalMessageModule.MessageListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onDestroy() {
        // Unregistering after super.onDestroy also works when the activity was never added, since
        // removal of an absent listener does nothing.
        super.onDestroy();
        // 移除监听器
        GlobalMessageModule.getInstance().removeListener(this);
    }
    
    // 发送测试消息
    private void sendTestMessage() {
        // The params carry content, type and time. The event reaches uni only if the shared uni
        // instance has already been set.
        JSONObject params = new JSONObject();
        params.put("content", "来自Android原生的消息");
        params.put("type", "native");
        params.put("timestamp", System.currentTimeMillis());
        
        // 通过全局消息模块发送消息到UniApp
        GlobalMessageModule.getInstance()
            .sendMessageFromNative("systemMessage", params, MessageType.PERSISTENT);
    }
    
    // 实现MessageListener接口
    @Override
    public void onMessageReceived(String eventName, JSONObject params, MessageType type) {
        // The module already calls listeners on the main thread, so runOnUiThread runs the toast
        // immediately.
        runOnUiThread(() -> Toast.makeText(this, 
            String.format("收到消息: %s\n参数: %s\n类型: %s", 
                eventName, params.toString(), type.name()), 
            Toast.LENGTH_SHORT).show());
    }
    
    @Override
    public void onNotificationReceived(String title, String content, JSONObject userInfo) {
        runOnUiThread(() -> Toast.makeText(this, 
            String.format("收到通知: %s\n内容: %s\n参数: %s", 
                title, content, userInfo.toString()), 
            Toast.LENGTH_SHORT).show());
    }
}
