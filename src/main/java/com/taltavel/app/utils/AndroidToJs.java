/*
 * Bridge whose @JavascriptInterface methods a WebView page can call: backAction finishes the
 * activity MyActivityManager reports as current, and fhrDetail reads fhrId from a JSON string and
 * opens YxzAiDetailActivity with it as the "id" extra. Both need MyActivityManager to have a
 * current activity, and showToast performs the same finish through the handler.
 */
package com.taltavel.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elnovo.jjs.elnovo.MyActivityManager;
import com.taltavel.app.doctor.YxzAiDetailActivity;

public
/**
 * 定义JavaScript可以调用的方法
 */
class AndroidToJs {
    Context mContext;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs
     * this object.
     */
    final Handler myHandler = new Handler();

    public AndroidToJs(Context contect) {
        this.mContext = contect;
    }

    /**
     * 在主线程关闭当前页面
     *
     * @param
     */
    public void showToast(String st) {
        myHandler.post(new Runnable() {
            public void run() {
                System.out.println("JS调用了Android的hello方法");
                MyActivityManager.getInstance().getCurrentActivity().finish();

            }

        });
    }

    /**
     * 关闭当前页面
     *
     * @param
     */
    @JavascriptInterface
    public void backAction(String ss) {

        System.out.println("JS调用了Android的hello方法");
        // Finishes on the calling thread directly, without posting through myHandler as showToast
        // does.
        MyActivityManager.getInstance().getCurrentActivity().finish();
    }

    /**
     * 打开胎心详情页面
     *
     * @param
     */
    @JavascriptInterface
    public void fhrDetail(String jsonId) {
        System.out.println("JS调用了fhrDetail");
        JSONObject jsonObject = JSON.parseObject(jsonId);
        Log.i("TAG", "fhrDetail: " + jsonObject);
        Activity currentActivity = MyActivityManager.getInstance().getCurrentActivity();
        Intent intent = new Intent(currentActivity, YxzAiDetailActivity.class);
        // fhrId must be a JSON string, because a number would fail the String cast; a missing key
        // puts a null extra on the intent.
        String detailId = (String) jsonObject.get("fhrId");
        intent.putExtra("id", detailId);
        currentActivity.startActivity(intent);
    }

}
