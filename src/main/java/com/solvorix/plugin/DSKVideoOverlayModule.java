/*
 * Places a floating video player over the current activity's decor view and reports its events
 * back to the JavaScript side. The first `show` builds the view, then sizes and positions it from
 * dp values converted to pixels and wires its tap, close and finish callbacks. Every `show` call
 * then applies the title, mute, loop and video source. `hide` detaches the view and drops it, so
 * the next `show` builds a new one. `pause`, `resume` and `stop` act only while a view exists.
 * Every event passes through `sendEvent`, which fires a global `"videoOverlayEvent"` and also
 * re-invokes the callback kept from the latest `show`.
 */
package com.solvorix.plugin;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class DSKVideoOverlayModule extends UniModule {

    /**
     * Null until the first `show` and again after `hide`, which is why every method checks it
     * before use.
     */
    private DSKVideoOverlayView videoOverlay;
    /**
     * Replaced on each `show` call and used by `sendEvent` for all later events, including those
     * triggered by `pause`, `resume` and `stop`.
     */
    private UniJSCallback eventCallback;

    @UniJSMethod(uiThread = true)
    public void show(JSONObject options, UniJSCallback callback) {
        final Activity activity = (Activity) mUniSDKInstance.getContext();
        if (activity == null) {
            return;
        }
        this.eventCallback = callback;

        activity.runOnUiThread(() -> {
            // 获取参数
            int x = options.getIntValue("x");
            // Absent numeric keys read as 0 and absent booleans as false. So a missing `width` or
            // `height` gives a zero-sized view, and a missing `startTime` plays from the
            // beginning.
            int y = options.getIntValue("y");
            int width = options.getIntValue("width");
            int height = options.getIntValue("height");
            String videoURL = options.getString("videoURL");
            String title = options.getString("title");
            int startTime = options.getIntValue("startTime");
            int duration = options.getIntValue("duration");
            boolean isMuted = options.getBooleanValue("isMuted");
            boolean isLooping = options.getBooleanValue("isLooping");

            // 创建视频控件
            if (videoOverlay == null) {
                // Only runs when no view exists. While one is shown, later `show` calls leave x,
                // y, width and height unchanged and only update title, mute, loop and source.
                videoOverlay = new DSKVideoOverlayView(activity);

                // 创建 LayoutParams 并设置到控件上
                ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    dpToPx(width),
                    dpToPx(height)
                );
                // Converts to pixels relative to the decor view. For example, x=20 on a
                // density-3.0 screen puts the left edge at 60 px.
                videoOverlay.setX(dpToPx(x));
                videoOverlay.setY(dpToPx(y));

                // 添加到当前窗口的 decor view
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                // The decor view becomes the parent whose bounds limit dragging in the view's
                // touch handling.
                decorView.addView(videoOverlay, layoutParams);

                // 设置动作回调
                videoOverlay.setOnTapCallback((type, tapX, tapY) -> {
                    // Payload is `{type:"tap", tapType, location:{x,y}}`. `tapType` is 0 for the
                    // video area or 1 for the bottom 50 dp strip, and the coordinates are
                    // view-local pixels.
                    JSONObject event = new JSONObject();
                    event.put("type", "tap");
                    event.put("tapType", type);
                    JSONObject location = new JSONObject();
                    location.put("x", tapX);
                    location.put("y", tapY);
                    event.put("location", location);
                    sendEvent("tap", event);
                });

                videoOverlay.setOnCloseCallback(() -> {
                    // This already runs on the UI thread, so `runOnUiThread` inside `hide`
                    // executes at once. The view is removed and `"hide"` is sent before `"close"`.
                    hide(null);
                    sendEvent("close", null);
                });

                videoOverlay.setOnPlayFinishCallback(() -> {
                    sendEvent("finish", null);
                });
            }

            videoOverlay.setTitle(title);
            videoOverlay.setMuted(isMuted);
            videoOverlay.setLooping(isLooping);
            // Only starts loading. Seeking, muting and playback happen later in the view's
            // prepared listener.
            videoOverlay.setVideoURI(Uri.parse(videoURL), startTime, duration);
        });
    }

    @UniJSMethod(uiThread = true)
    public void hide(UniJSCallback callback) {
        Activity activity = (Activity) mUniSDKInstance.getContext();
        // With no overlay shown, the callback is never invoked.
        if (activity == null || videoOverlay == null) {
            return;
        }

        activity.runOnUiThread(() -> {
            ViewGroup parent = (ViewGroup) videoOverlay.getParent();
            if (parent != null) {
                parent.removeView(videoOverlay);
            }
            videoOverlay = null;

            JSONObject ret = new JSONObject();
            ret.put("type", "hide");
            ret.put("success", true);
            sendEvent("hide", ret);

            if (callback != null) {
                // A one-shot invoke, unlike the kept-alive show callback. It receives the same
                // object already sent as the `"hide"` event.
                callback.invoke(ret);
            }
        });
    }

    @UniJSMethod(uiThread = true)
    public void pause() {
        if (videoOverlay != null) {
            videoOverlay.pause();
            sendEvent("pause", null);
        }
    }

    @UniJSMethod(uiThread = true)
    public void resume() {
        if (videoOverlay != null) {
            videoOverlay.resume();
            sendEvent("resume", null);
        }
    }

    @UniJSMethod(uiThread = true)
    public void stop() {
        if (videoOverlay != null) {
            videoOverlay.stop();
            sendEvent("stop", null);
        }
    }

    private void sendEvent(String type, JSONObject data) {
        // Ensures every listener receives at least a `type` field, e.g. `{type:"pause"}`.
        if (data == null) {
            data = new JSONObject();
            data.put("type", type);
        }
        mUniSDKInstance.fireGlobalEventCallback("videoOverlayEvent", data);

        if (eventCallback != null) {
            // Keeping the callback alive lets the single callback from `show` receive every later
            // event.
            eventCallback.invokeAndKeepAlive(data);
        }
    }

    private int dpToPx(int dp) {
        // For example, 15 dp at density 1.5 is 22.5, which `Math.round` makes 23 px.
        return Math.round(dp * mUniSDKInstance.getContext().getResources().getDisplayMetrics().density);
    }
}
