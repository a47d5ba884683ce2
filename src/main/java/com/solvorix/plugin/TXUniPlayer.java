/*
 * Exposes a live-stream video player as a uni-app component. The host view builds a black video
 * surface inside a transparent container, then init creates the player bound to that surface and
 * fires a ready event. JS calls startPlay, stopPlay, pause, resume and isPlaying, and each answers
 * through its callback with a map where code 0 means success and any other code comes from the
 * player. Player callbacks for errors, playback state and statistics are forwarded as component
 * events. The isPaused flag is shared by pause, resume, stopPlay and isPlaying, so repeated pause
 * or resume requests are answered without calling the player.
 */
package com.solvorix.plugin;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.HashMap;
import java.util.Map;

public class TXUniPlayer extends UniComponent<FrameLayout> {

    /**
     * Context taken from the SDK instance in each constructor; init uses it to create the player.
     */
    private Context mContext;
    /** 视频图像渲染控件，即视频画面显示控件*/
    private TXCloudVideoView renderView;

    /** 视频播放组件*/
    private V2TXLivePlayer player;
    /** 记录播放器的暂停状态. true:暂停 false:播放*/
    private boolean isPaused = false;

    public TXUniPlayer(UniSDKInstance instance, AbsVContainer parent, int type, AbsComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
        mContext = instance.getContext();
    }

    public TXUniPlayer(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        mContext = instance.getContext();
    }

    /**
     * Builds the displayed hierarchy: a transparent outer container holds a black inner container,
     * which holds the full-size, centered render view.
     */
    @Override
    protected FrameLayout initComponentHostView(Context context) {
        //承载渲染控件的容器
        FrameLayout containerView = new FrameLayout(context);
        containerView.setBackgroundColor(0x00000000);// 默认透明
        //承载视频播放器的容器
        FrameLayout videoContainer = new FrameLayout(context);
        videoContainer.setBackgroundColor(0xFF000000); //黑色背景
        // 视频播放视图
        renderView = new TXCloudVideoView(context);
        renderView.setBackgroundColor(0xFF000000); //黑色背景
        FrameLayout.LayoutParams playerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerParams.gravity = Gravity.CENTER;
        renderView.setLayoutParams(playerParams);
        videoContainer.addView(renderView);
        FrameLayout.LayoutParams layoutPlayerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutPlayerParams.gravity = Gravity.CENTER;
        containerView.addView(videoContainer, layoutPlayerParams);
        // Must run after renderView is created, because init hands renderView to the player as its
        // render target.
        init();
        return containerView;
    }

    /** 初始化时调用，主要完成播放器的初始化*/
    private void init() {
        //初始化播放组件相关配置信息
        player = new V2TXLivePlayerImpl(mContext);
        // Each observer callback becomes a component event, so JS listeners receive player errors,
        // playback changes and statistics.
        player.setObserver(new V2TXLivePlayerObserver() {
            @Override
            public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                Map<String, Object> errorData = new HashMap<>();
                errorData.put("code", code);
                // Null msg and extraInfo are replaced with an empty string and an empty map, so
                // the error event always carries all three keys.
                errorData.put("message", msg != null ? msg : "");
                errorData.put("extraInfo", extraInfo != null ? extraInfo : new HashMap<>());
                fireEvent("error", errorData);
            }
            @Override
            public void onVideoPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) {
                Map<String, Object> stateData = new HashMap<>();
                // The state is the player's isPlaying() at callback time, not the firstPlay
                // argument.
                stateData.put("state", player.isPlaying());
                stateData.put("extraInfo", extraInfo != null ? extraInfo : new HashMap<>());
                fireEvent("stateChange", stateData);
            }
            @Override
            public void onStatisticsUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayerStatistics statistics) {
                // Only five statistics fields are copied into the event: width, height, fps, video
                // bitrate and audio bitrate.
                Map<String, Object> statData = new HashMap<>();
                statData.put("width", statistics.width);
                statData.put("height", statistics.height);
                statData.put("fps", statistics.fps);
                statData.put("videoBitrate", statistics.videoBitrate);
                statData.put("audioBitrate", statistics.audioBitrate);
                fireEvent("statisticsUpdate", statData);
            }
        });
        //设置播放器渲染视图
        player.setRenderView(renderView);
        //视频裁剪模式
        player.setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit);
        //顺时针旋转角度
        player.setRenderRotation(V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0);

        // The ready event fires during host view creation, right after the player is configured,
        // and always carries code 0.
        Map<String, Object> readyData = new HashMap<>();
        readyData.put("code", 0);
        readyData.put("msg", "播放器初始化成功");
        fireEvent("ready", readyData);
    }

    /**
     * 开始播放
     * @param url 播放地址，其中的 .m3u8 会被去掉后再交给播放器
     */
    @UniJSMethod
    public void startPlay(String url, UniJSCallback callback) {
        Log.d("TAG", "startPlay: " + url);
        // A null or empty url is answered with code -1 and never reaches the player.
        if(url == null || url.isEmpty()) {
            Map<String, Object> result = new HashMap<>();
            result.put("code", -1);
            result.put("msg", "播放地址不能为空");
            callback.invoke(result);
            return;
        }
        this.url = url;
        // Every occurrence of .m3u8 is removed, not only a trailing one; for example, a/live.m3u8
        // becomes a/live before it is stored and played.
        url = url.replace(".m3u8","");
        this.url = url;
        //启动视频播放
        int code = player.startLivePlay(url);
        Map<String, Object> result = new HashMap<>();
        // Code 0 from startLivePlay is reported as success; any other value is passed back
        // unchanged with a failure message.
        if(code == 0) {
            result.put("code", code);
            result.put("msg", "开始播放成功");
        } else {
            result.put("code", code);
            result.put("msg", "开始播放失败");
        }
        callback.invoke(result);
    }

    private String url;
    /** 停止播放*/
    @UniJSMethod
    public void stopPlay(UniJSCallback callback) {
        int code = player.stopPlay();
        // Stopping clears the pause flag even if stopPlay fails, so a later resume is answered as
        // not paused without calling the player.
        isPaused = false;
        Map<String, Object> result = new HashMap<>();
        if(code == 0) {
            result.put("code", code);
            result.put("msg", "停止播放成功");
        } else {
            result.put("code", code);
            result.put("msg", "停止播放失败");
        }
        callback.invoke(result);
    }

    /** 暂停播放*/
    @UniJSMethod
    public void pause(UniJSCallback callback) {
        // A second pause while already paused skips the player and answers code 0 with no pause
        // event; the flag only becomes true when pauseVideo returns 0.
        if (!isPaused){
            int code = player.pauseVideo();
            Map<String, Object> result = new HashMap<>();
            if(code == 0) {
                isPaused = true;
                fireEvent("pause", new HashMap<>());
                result.put("code", code);
                result.put("msg", "暂停成功");
            } else {
                result.put("code", code);
                result.put("msg", "暂停失败");
            }
            callback.invoke(result);
        } else {
            Map<String, Object> result = new HashMap<>();
            result.put("code", 0);
            result.put("msg", "播放器已经处于暂停状态");
            callback.invoke(result);
        }
    }

    /** 恢复播放*/
    @UniJSMethod
    public void resume(UniJSCallback callback) {
        // Mirrors pause: the player is called only when the flag says paused, and the flag is
        // cleared and a resume event fired only when resumeVideo returns 0.
        if (isPaused) {
            int code = player.resumeVideo();
            Map<String, Object> result = new HashMap<>();
            if(code == 0) {
                isPaused = false;
                fireEvent("resume", new HashMap<>());
                result.put("code", code);
                result.put("msg", "恢复播放成功");
            } else {
                result.put("code", code);
                result.put("msg", "恢复播放失败");
            }
            callback.invoke(result);
        } else {
            Map<String, Object> result = new HashMap<>();
            result.put("code", 0);
            result.put("msg", "播放器不处于暂停状态");
            callback.invoke(result);
        }
    }

    /**
     * Reports the player's own isPlaying result together with the component's pause flag.
     */
    @UniJSMethod
    public void isPlaying(UniJSCallback callback) {
        Map<String, Object> result = new HashMap<>();
        result.put("isPlaying", player.isPlaying());
        result.put("isPaused", isPaused);
        callback.invoke(result);
    }

    /**
     * The pause and resume overrides only delegate to the superclass and do not touch the player.
     */
    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    public void destroy() {
        // player is null only if the host view was never built; the observer is detached before
        // stopping, so the component stops listening before playback ends.
        if (player != null) {
            player.setObserver(null);
            player.stopPlay();
        }
        super.destroy();
    }

}
