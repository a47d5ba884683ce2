/*
 * Opens AppHomeActivity from the given context, but only after params parses as a JSON object.
 */
package com.taltavel.app.utils;

import android.content.Context;
import android.content.Intent;

import com.taltavel.app.vc.home.AppHomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartRateSDK {

    /**
     * 调用 跳转指定页面
     * @param context
     * @param params
     */
    public void jump(Context context, String params) {
        JSONObject jsonObject = null;
        try {
            // If params is not valid JSON, the constructor throws before the intent is built, so
            // the stack trace is printed and no screen opens.
            jsonObject = new JSONObject(params);
            Intent intent = new Intent(context, AppHomeActivity.class);
            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
