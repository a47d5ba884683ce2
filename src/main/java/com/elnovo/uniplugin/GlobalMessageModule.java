/*
 * Relays messages between native Android code and uni-app pages, and lets pages drive native
 * navigation. sendMessage posts to the main thread, calls every registered listener, fires a uni
 * global event and, for the notification type, also shows a system notification. sendNotification
 * only calls listeners and shows the notification, and the FromNative wrappers feed the same two
 * paths. The static mUniCurrInstance is shared by all module objects and is refreshed whenever an
 * object that has its own uni instance sends a message or returns to uni. openNativePage either
 * opens a native route, storing the user token first, or handles a back request by finishing
 * activities, restarting PandoraEntry or firing a delayed route-change event.
 */
package com.elnovo.uniplugin;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSONObject;
import com.elnovo.jjs.elnovo.Application;
import com.elnovo.jjs.elnovo.MyActivityManager;
import com.elnovo.jjs.elnovo.utils.YxzRouterManager;
import com.taltavel.checkutils.ActivityStack;
import com.taltavel.checkutils.UserInfoManager;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

/**
 * 全局消息通信模块
 */
public class GlobalMessageModule extends UniModule {
  // 消息类型枚举
  public enum MessageType {
    /**
     * Declaration order must match the values, because sendMessage picks a constant by
     * values()[int]. The position, not the value field, decides the result, so NORMAL must stay at
     * 0, PERSISTENT at 1 and NOTIFICATION at 2.
     */
    NORMAL(0),      // 普通消息
    PERSISTENT(1),  // 持久化消息
    NOTIFICATION(2);// 通知消息

    private final int value;
    MessageType(int value) {
      this.value = value;
    }
    public int getValue() {
      return value;
    }
  }

  /**
   * Holds the last uni instance seen by any module object. It stays null until an object with its
   * own uni instance sends a message or returns to uni. Until then, sends from getInstance() call
   * listeners but fire no event and show no notification.
   */
  public static AbsSDKInstance mUniCurrInstance;

  // 消息监听器接口
  public interface MessageListener {
    void onMessageReceived(String name, JSONObject params, MessageType type);
    void onNotificationReceived(String title, String content, JSONObject params);
  }

  // 单例模式
  private static GlobalMessageModule instance;
  /**
   * A copy-on-write list lets a listener add or remove listeners while sendMessage is iterating
   * without a ConcurrentModificationException. It belongs to one object, so a listener registered
   * on getInstance() hears only sends made through that same object.
   */
  private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();
  /**
   * Bound to the main looper, so listener callbacks, events and notifications from this class
   * always run on the UI thread, whichever thread calls in.
   */
  private final Handler mainHandler;

  // 通知相关常量
  private static final String CHANNEL_ID = "global_message_channel";
  private static final String CHANNEL_NAME = "Global Messages";

  /**
   * Lazily creates one shared object for native callers using double-checked locking. Objects
   * built directly through the public constructor are separate and share only the static fields.
   */
  public static GlobalMessageModule getInstance() {
    if (instance == null) {
      synchronized (GlobalMessageModule.class) {
        if (instance == null) {
          instance = new GlobalMessageModule();
        }
      }
    }
    return instance;
  }

  public GlobalMessageModule() {
    mainHandler = new Handler(Looper.getMainLooper());
  }

  // 添加监听器
  public void addListener(MessageListener listener) {
    // The contains check keeps a listener from being registered twice, so it is called once per
    // message.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  // 移除监听器
  public void removeListener(MessageListener listener) {
    // Removing a listener that was never added leaves the list unchanged.
    listeners.remove(listener);
  }

  // 发送消息到UniApp
  @UniJSMethod(uiThread = false)
  public void sendMessage(String name, JSONObject params, int messageType) {
    // The int is resolved before posting. A value outside 0 to 2 throws
    // ArrayIndexOutOfBoundsException on the caller's thread and nothing is delivered.
    MessageType type = MessageType.values()[messageType];
    mainHandler.post(() -> {
      // 通知所有监听器
      for (MessageListener listener : listeners) {
        // Listeners are called even when no uni instance is known, so native-side delivery does
        // not depend on uni being attached.
        listener.onMessageReceived(name, params, type);
      }

      // 发送到UniApp
      Map<String, Object> message = new HashMap<>();
      message.put("name", name);
      message.put("params", params);
      message.put("messageType", messageType);
      // Each event carries the original int type and the send time in milliseconds, so the page
      // receives the name, params, type and timestamp together.
      message.put("timestamp", System.currentTimeMillis());
      
      // The latest module instance that sends fills the shared static; sends from an instance
      // without a uni instance reuse it.
      if (mUniSDKInstance != null) {
        mUniCurrInstance = mUniSDKInstance;
      }
      
      if (mUniCurrInstance != null) {
        mUniCurrInstance.fireGlobalEventCallback(name, message);
        
        // 如果是通知类型，显示系统通知
        if (type == MessageType.NOTIFICATION) {
          // The notification is shown only when some uni instance is known. Its title comes from
          // the "title" key and its text from the "message" key, so params must not be null for
          // this type.
          showNotification(params.getString("title"), params.getString("message"), params);
        }
      }
    });
  }

  // 发送通知消息
  @UniJSMethod(uiThread = false)
  public void sendNotification(String title, String content, JSONObject userInfo) {
    // No uni event is fired here: listeners run first, then the system notification is shown, both
    // on the main thread.
    mainHandler.post(() -> {
      // 通知所有监听器
      for (MessageListener listener : listeners) {
        listener.onNotificationReceived(title, content, userInfo);
      }

      // 显示系统通知
      showNotification(title, content, userInfo);
    });
  }

  // 显示系统通知
  private void showNotification(String title, String content, JSONObject userInfo) {
    // Uses this module's own uni instance, or the application when none is attached (as for the
    // instance from getInstance()).
    Context context = mUniSDKInstance != null ? mUniSDKInstance.getContext() : Application.mContext;
    NotificationManager notificationManager = 
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    // 创建通知渠道
    NotificationChannel channel = new NotificationChannel(
        CHANNEL_ID, 
        CHANNEL_NAME,
        NotificationManager.IMPORTANCE_DEFAULT
    );
    // Creating a channel that already exists with the same settings does nothing, so calling this
    // on every notification is harmless.
    notificationManager.createNotificationChannel(channel);

    // 构建通知
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
        .setSmallIcon(android.R.drawable.ic_dialog_info) // 使用通用图标
        .setContentTitle(title)
        .setContentText(content)
        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        .setAutoCancel(true);

    // 显示通知
    notificationManager.notify((int) System.currentTimeMillis(), builder.build());
  }

  // 从原生发送消息到UniApp
  public void sendMessageFromNative(String name, JSONObject params, MessageType type) {
    // Passing getValue() round-trips correctly only because each value equals the constant's
    // position in values().
    sendMessage(name, params, type.getValue());
  }

  // 从原生发送通知到UniApp
  public void sendNotificationFromNative(String title, String content, JSONObject userInfo) {
    sendNotification(title, content, userInfo);
  }

  /**
   * UniApp调用原生页面跳转
   * @param routeId 路由ID
   * @param params 路由参数
   */
  @UniJSMethod(uiThread = false)
  public void openNativePage(String routeId, JSONObject params) {
    // A null route id is ignored without any effect.
    if (routeId == null) return;
    
    Activity currentActivity = MyActivityManager.getInstance().getCurrentActivity();
    // The instanceof test also fails for null, so nothing happens when no current activity is
    // tracked.
    if (!(currentActivity instanceof Activity)) return;
    
    mainHandler.post(() -> {
      // 返回路由处理
      if ("back".equals(routeId)) {
        // The back route uses the activity captured before posting. The normal route below reads
        // the current activity again on the main thread, so the two may differ.
        handleBackRoute(currentActivity, params);
        return;
      }
      
      // 正常路由处理
      Activity act = MyActivityManager.getInstance().getCurrentActivity();
      // A non-empty "token" becomes the global user token and is saved. For example, {"token":"x"}
      // stores x, while a missing or empty token reloads the previously saved value instead.
      if(params.getString("token")!=null && params.getString("token").length()>0)
      {
        Application.mUserToken = params.getString("token");

        UserInfoManager.saveToken(act, Application.mUserToken);
      }
      else
        Application.mUserToken = UserInfoManager.getToken(act);

      try
      {
        // The fastjson object is serialized and reparsed because the router takes an org.json
        // object.
        org.json.JSONObject jsonObject = new org.json.JSONObject(params.toJSONString());
        YxzRouterManager.getInstance().openNativePage(routeId, jsonObject);
      } catch (JSONException e) {
        // A parse failure is rethrown unchecked inside the posted task, so it is thrown on the
        // main thread rather than returned to the caller.
        throw new RuntimeException(e);
      }

    });
  }
  
  /**
   * 处理返回路由
   * @param currentActivity 当前Activity
   * @param params 返回参数
   */
  private void handleBackRoute(Activity currentActivity, JSONObject params) {
    // Null params reach this method from the "back" route and are replaced so that the key lookups
    // below return defaults.
    if (params == null) params = new JSONObject();
    String type = params.getString("type");
    String dismissType = params.getString("dismissType");
    // A missing or non-positive step count becomes 1. For example, {} gives getIntValue 0, which
    // becomes 1, so a single activity is popped.
    int backSteps = params.getIntValue("steps");
    
    // 设置默认返回步数
    if (backSteps <= 0) backSteps = 1;
    
    // 判断是否是回到uni页面
    if ("backToUni".equals(type)) {
      String targetPath = params.getString("uniPath");
      JSONObject uniParams = params.getJSONObject("uniParams");
      
      // 返回到指定的uni页面
      backToUniApp(currentActivity, targetPath, uniParams);
      // backToUni, backToRoot and keepRoot each return early, so dismissType and steps are read
      // only when none of them matches.
      return;
    }
    
    // 判断是否需要回到根控制器
    if ("backToRoot".equals(type)) {
      // 关闭当前Activity栈，回到根Activity
      currentActivity.finishAffinity();
      return;
    }
    
    // 判断是否需要保留根控制器
    if ("keepRoot".equals(type)) {
      // 关闭除根Activity外的所有Activity
      keepOnlyRootActivity(currentActivity);
      return;
    }
    
    // 根据dismissType处理返回类型
    if ("dismiss".equals(dismissType)) {
      // 关闭当前页面
      currentActivity.finish();
      // The fade transition is applied right after finish so the closing page fades instead of
      // using the default animation.
      currentActivity.overridePendingTransition(
        android.R.anim.fade_in, android.R.anim.fade_out);
    } else {
      // 默认行为：返回指定步数
      ActivityStack.getActivityStack().popActivities(backSteps);
      // Here the pops go through ActivityStack rather than this activity, and the slide animation
      // mimics a backward push.
      currentActivity.overridePendingTransition(
        android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
  }
  
  /**
   * 将JSONObject转换为Bundle
   * @param json JSON对象
   * @return
   * Bundle 包含JSON数据的数据包
   */
  private Bundle jsonToBundle(JSONObject json) {
    // Only String, Integer and Boolean values are copied. Other types, such as Long or nested
    // objects, are left out of the Bundle.
    Bundle bundle = new Bundle();
    for (String key : json.keySet()) {
      Object value = json.get(key);
      if (value instanceof String) {
        bundle.putString(key, (String) value);
      } else if (value instanceof Integer) {
        bundle.putInt(key, (Integer) value);
      } else if (value instanceof Boolean) {
        bundle.putBoolean(key, (Boolean) value);
      }
    }
    return bundle;
  }
  
  /**
   * 返回到uni前端指定页面
   * @param currentActivity 当前Activity
   * @param uniPath uni页面路径
   * @param params uni页面参数
   * @param needRefresh 是否通过重新启动PandoraEntry返回，否则只保留栈中一个Activity
   */
  private void backToUniApp(Activity currentActivity, String uniPath, 
                           JSONObject params, boolean needRefresh) {
    // When true, PandoraEntry is restarted with CLEAR_TOP and SINGLE_TOP so activities above it
    // close. When false, the stack is cut down to a single activity.
    if (needRefresh) {
      try {
        // 获取PandoraEntry的Class
        Class<?> pandoraClass = Class.forName("io.dcloud.PandoraEntry");
        Intent intent = new Intent(currentActivity, pandoraClass);
        
        // 设置标志，清除上层Activity并复用已有实例
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        // 启动uni页面
        currentActivity.startActivity(intent);
      } catch (ClassNotFoundException e) {
        // If PandoraEntry cannot be loaded, the whole task's activities are finished instead.
        e.printStackTrace();
        // 如果找不到PandoraEntry，使用当前Activity栈回到根
        currentActivity.finishAffinity();
      }
    } else {
      ActivityStack.getActivityStack().popAllActivityExceptOne();
    }
    
      // 通知uni前端路由变化
      if (mUniSDKInstance != null) {
          mUniCurrInstance = mUniSDKInstance;
      }
      // The instance is captured now, so the delayed task uses this value even if the static field
      // changes within the 300 ms.
      AbsSDKInstance uniInstance = mUniCurrInstance;
      
      // 延迟发送，等待uni页面加载完成
      mainHandler.postDelayed(() -> {
        if (uniPath != null && uniInstance != null) {
          Map<String, Object> data = new HashMap<>();
          data.put("path", uniPath);
          if (params != null) {
            data.put("params", params);
          }
          // The event fires 300 ms later, and only when both a path and an instance exist. Params
          // are added only when non-null.
          uniInstance.fireGlobalEventCallback("uniRouteChange", data);
        }
      }, 300);
  }
  
  /**
   * 返回到uni前端指定页面（简化版本）
   * @param currentActivity 当前Activity
   * @param uniPath uni页面路径
   * @param params uni页面参数
   */
  private void backToUniApp(Activity currentActivity, String uniPath, JSONObject params) {
    // The back route always uses this overload, which returns without restarting PandoraEntry.
    backToUniApp(currentActivity, uniPath, params, false);
  }
  
  /**
   * 关闭除根Activity外的所有Activity
   * @param currentActivity 当前Activity
   */
  private void keepOnlyRootActivity(Activity currentActivity) {
    // 在Android中，根Activity通常是Activity栈的最底层
    // 使用Intent的FLAG_ACTIVITY_CLEAR_TOP来清除上面的所有Activity
    try {
      // 获取PandoraEntry的Class
      Class<?> pandoraClass = Class.forName("io.dcloud.PandoraEntry");
      // CLEAR_TOP with SINGLE_TOP finishes every activity above an existing PandoraEntry and
      // reuses that instance rather than creating a new one.
      Intent intent = new Intent(currentActivity, pandoraClass);
      
      // 设置标志，清除上面的所有Activity，保留根Activity
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      // 启动uni页面
      currentActivity.startActivity(intent);
    } catch (ClassNotFoundException e) {
      // Without PandoraEntry, finishAffinity closes all activities of this task rather than
      // keeping a root.
      e.printStackTrace();
      // 如果找不到PandoraEntry，使用finishAffinity()关闭整个任务栈
      currentActivity.finishAffinity();
    }
  }
}
