/*
 * A draggable, rounded video panel that plays either a live stream or an on-demand video into one
 * render view, with a title, close, play/pause and mute buttons, and a progress bar layered on
 * top. Starting one kind of playback stops and drops the other player, so at most one player is
 * set at a time. The isLiveMode, isPlaying and isMuted flags mirror the playback state and choose
 * the button icons. A self-reposting runnable polls the on-demand player for progress about once a
 * second while it plays; pause, stop and detach cancel it. Touches on the panel feed a gesture
 * detector that reports taps and also move the view within its parent.
 */
package com.solvorix.plugin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class DSKVideoLiveOverlayView extends FrameLayout {

    private TXCloudVideoView videoView;
    private TextView titleView;
    private ImageButton closeButton;
    private ImageButton playPauseButton;
    private ImageButton muteButton;
    private ProgressBar progressBar;
    private View controlArea;

    private V2TXLivePlayer livePlayer;
    private TXVodPlayer vodPlayer;

    private boolean isMuted = false;
    /**
     * Starts true so the initial pause icon set in init matches it.
     */
    private boolean isPlaying = true;
    private boolean isLooping = false;
    private boolean isLiveMode = false;

    private String title;
    private int startTime;
    private int duration;

    private GestureDetector gestureDetector;
    /**
     * Built once in setupProgressUpdate. The same instance is posted and removed, so
     * removeCallbacks can find it.
     */
    private Runnable progressUpdateRunnable;

    private OnTapCallback onTapCallback;
    private OnCloseCallback onCloseCallback;
    private OnPlayFinishCallback onPlayFinishCallback;

    // 拖动相关变量
    private float dX, dY;

    /**
     * area is 1 when the tap falls in the bottom 50dp control strip and 0 otherwise; x and y are
     * relative to this view.
     */
    public interface OnTapCallback {
        void onTap(int area, float x, float y);
    }

    public interface OnCloseCallback {
        void onClose();
    }

    public interface OnPlayFinishCallback {
        void onPlayFinish();
    }

    /**
     * All child views and listeners are built in init, so the view is complete once constructed.
     */
    public DSKVideoLiveOverlayView(Context context) {
        super(context);
        init();
    }

    private void init() {

        // Clips children to an 8dp rounded rectangle; this first provider reads the view's size
        // each time the outline is requested.
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), dpToPx(8));
            }
        });

        // 创建视频视图
        videoView = new TXCloudVideoView(getContext());
        // Added at index 0 so the video draws beneath every overlay that init adds afterward.
        LayoutParams videoParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        videoParams.gravity = Gravity.CENTER;
        videoView.setLayoutParams(videoParams);
        addView(videoView, 0);

        // 设置背景色
        setBackgroundColor(Color.BLACK);

        // 标题栏
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(14);
        LayoutParams titleParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // No gravity is set, so the title sits at the top-left corner, offset by these margins.
        titleParams.leftMargin = dpToPx(10);
        titleParams.topMargin = dpToPx(5);
        addView(titleView, titleParams);

        // 关闭按钮
        closeButton = new ImageButton(getContext());
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setBackgroundColor(Color.parseColor("#80000000"));
        LayoutParams closeParams = new LayoutParams(dpToPx(30), dpToPx(30));
        closeParams.rightMargin = dpToPx(5);
        closeParams.topMargin = dpToPx(5);
        // Pinned to the top-right corner, opposite the title.
        closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
        addView(closeButton, closeParams);

        // 控制区域背景
        controlArea = new View(getContext());
        controlArea.setBackgroundColor(Color.parseColor("#80000000"));
        LayoutParams controlParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(50)
        );
        // This 50dp strip matches the height that onSingleTapConfirmed uses to tell control taps
        // from video taps.
        controlParams.gravity = Gravity.BOTTOM;
        addView(controlArea, controlParams);

        // 播放/暂停按钮
        playPauseButton = new ImageButton(getContext());
        playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
        playPauseButton.setBackgroundColor(Color.parseColor("#80000000"));
        LayoutParams playParams = new LayoutParams(dpToPx(30), dpToPx(30));
        playParams.leftMargin = dpToPx(10);
        playParams.bottomMargin = dpToPx(10);
        // Added after the strip, so it draws on top. Its 10dp margin plus 30dp size keeps it
        // within the 50dp strip.
        playParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        addView(playPauseButton, playParams);

        // 进度条
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        LayoutParams progressParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(2)
        );
        // The 50dp side margins keep the bar clear of the buttons, which reach 10 + 30 = 40dp from
        // each edge.
        progressParams.leftMargin = dpToPx(50);
        progressParams.rightMargin = dpToPx(50);
        // A 24dp bottom margin with a 2dp height places the bar from 24dp to 26dp above the
        // bottom, centred in the 50dp strip.
        progressParams.bottomMargin = dpToPx(24);
        progressParams.gravity = Gravity.BOTTOM;
        addView(progressBar, progressParams);

        // 静音按钮
        muteButton = new ImageButton(getContext());
        muteButton.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
        muteButton.setBackgroundColor(Color.parseColor("#80000000"));
        LayoutParams muteParams = new LayoutParams(dpToPx(30), dpToPx(30));
        muteParams.rightMargin = dpToPx(10);
        muteParams.bottomMargin = dpToPx(10);
        muteParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // Mirrors the play button in the bottom-right corner.
        addView(muteButton, muteParams);

        // 设置点击监听器
        setupClickListeners();

        // 设置手势检测器
        setupGestureDetector();

        // 设置进度更新
        setupProgressUpdate();
    }


    /**
     * 播放直播流
     * @param liveUrl 直播流地址
     */
    public void startLivePlay(String liveUrl) {
        // 停止可能存在的点播播放
        if (vodPlayer != null) {
            // Stops and releases any on-demand player first, so only one player ever renders into
            // videoView.
            vodPlayer.stopPlay(true);
            vodPlayer = null;
        }

        // 创建直播播放器实例
        if (livePlayer == null) {
            // Created once and reused across calls. Its volume starts from isMuted, so a mute set
            // before playback applies.
            livePlayer = new V2TXLivePlayerImpl(getContext());
            livePlayer.setRenderView(videoView);
            livePlayer.setPlayoutVolume(isMuted ? 0 : 100);
            // 设置播放器回调监听
            livePlayer.setObserver(new V2TXLivePlayerObserver() {
                @Override
                public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
                    // 播放错误回调
                    // code: 错误码
                    // msg: 错误信息
                    Log.e("VideoOverlay", "Live play error: " + code + ", " + msg);
                }

                @Override
                public void onVideoPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) {
                    // 视频开始播放回调
                    // firstPlay: 是否首次播放
                    Log.d("VideoOverlay", "Live video started playing");
                    isPlaying = true;
                    updatePlayPauseButton();
                    // In live mode the progress runnable finds isLiveMode true and exits without
                    // reposting, so this only refreshes the loop state.
                    startProgressUpdate();
                }
            });
        }

        // 开始播放直播流
        livePlayer.startLivePlay(liveUrl);
        // isLiveMode must be true here so the progress runnable ignores this stream.
        isLiveMode = true;
        isPlaying = true;
        updatePlayPauseButton();
    }

    /**
     * 播放点播视频
     * @param vodUrl 点播视频地址
     */
    public void startVodPlay(String vodUrl) {
        // 停止可能存在的直播播放
        if (livePlayer != null) {
            // Drops the live player so a later startLivePlay builds a fresh one.
            livePlayer.stopPlay();
            livePlayer = null;
        }

        // 创建点播播放器实例
        if (vodPlayer == null) {
            vodPlayer = new TXVodPlayer(getContext());
            vodPlayer.setPlayerView(videoView);
            // Applies any mute set before the player existed.
            vodPlayer.setMute(isMuted);
            // 设置播放器回调监听
            vodPlayer.setVodListener(new ITXVodPlayListener() {
                @Override
                public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                    // 播放事件回调
                    // 2006: 播放结束
                    // -2301: 网络断开
                    if (event == 2006) {
                        Log.d("VideoOverlay", "Video playback completed");
                        // The finish callback fires before the looping check, so with looping on
                        // it fires at the end of every pass.
                        if (onPlayFinishCallback != null) {
                            onPlayFinishCallback.onPlayFinish();
                        }
                        if (isLooping) {
                            // 循环播放
                            vodPlayer.seek(startTime);
                            // seek alone does not restart playback after completion, so resume
                            // follows it.
                            vodPlayer.resume();
                        } else {
                            // Rewound so the next tap on play starts again from startTime.
                            vodPlayer.seek(startTime);
                            // Clearing isPlaying ends progress polling, because the runnable does
                            // not repost once it sees false.
                            isPlaying = false;
                            updatePlayPauseButton();
                        }
                    } else if (event == -2301) {
                        Log.e("VideoOverlay", "Network disconnected during playback");
                    }
                }

                @Override
                public void onNetStatus(TXVodPlayer player, Bundle status) {
                    // 网络状态回调
                }
            });
        }

        // 开始播放点播视频
        vodPlayer.startVodPlay(vodUrl);
        isLiveMode = false;
        isPlaying = true;
        updatePlayPauseButton();
        // Restarts polling for the new video; remove-then-post in startProgressUpdate prevents two
        // loops from running.
        startProgressUpdate();
    }


    private void setupClickListeners() {
        // 关闭按钮点击
        closeButton.setOnClickListener(v -> {
            // Only notifies the owner; removing the view is left to the callback.
            if (onCloseCallback != null) {
                onCloseCallback.onClose();
            }
        });

        // 播放/暂停按钮点击
        playPauseButton.setOnClickListener(v -> {
            // Toggles from the isPlaying flag, not from querying the player.
            if (isPlaying) {
                pause();
            } else {
                resume();
            }
        });

        // 静音按钮点击
        muteButton.setOnClickListener(v -> {
            // Flips the stored flag; setMuted applies it to whichever player exists.
            setMuted(!isMuted);
        });
    }

    private void setupGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onSingleTapConfirmed fires only once the double-tap timeout has passed. Example:
                // height 600px at density 2 gives a 100px strip, so y = 550 reports area 1.
                if (onTapCallback != null) {
                    float x = e.getX();
                    float y = e.getY();
                    // 判断点击区域
                    if (y > getHeight() - dpToPx(50)) {
                        // 点击底部控制区域
                        onTapCallback.onTap(1, x, y);
                    } else {
                        // 点击视频区域
                        onTapCallback.onTap(0, x, y);
                    }
                }
                // The tap is reported as handled whether or not a callback is set.
                return true;
            }
        });
    }

    private void setupProgressUpdate() {
        progressUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable reposts only while an on-demand player exists, is playing and live
                // mode is off, so a false check ends the loop. Both times are truncated to int
                // before the percentage is taken. Example: 45 of 180 gives 4500 / 180 = 25.
                if (vodPlayer != null && isPlaying && !isLiveMode) {
                    int currentTime = (int) vodPlayer.getCurrentPlaybackTime();
                    int totalTime = (int) vodPlayer.getDuration();
                    if (totalTime > 0) {
                        int progress = (currentTime * 100) / totalTime;
                        progressBar.setProgress(progress);
                    }
                    // 每秒更新一次
                    postDelayed(this, 1000);
                }
            }
        };
    }

    private void startProgressUpdate() {
        // Removing before posting keeps repeated start calls from stacking parallel loops.
        removeCallbacks(progressUpdateRunnable);
        post(progressUpdateRunnable);
    }

    private void stopProgressUpdate() {
        removeCallbacks(progressUpdateRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the gesture detector first, so taps are still detected while the
        // same events drive dragging.
        gestureDetector.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录触摸位置用于拖动
                dX = getX() - event.getRawX();
                dY = getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 实现拖动功能
                float newX = event.getRawX() + dX;
                float newY = event.getRawY() + dY;
                // 限制在父容器范围内
                newX = Math.max(0, Math.min(newX, ((View) getParent()).getWidth() - getWidth()));
                newY = Math.max(0, Math.min(newY, ((View) getParent()).getHeight() - getHeight()));
                setX(newX);
                setY(newY);
                break;
        }
        // Returning true keeps MOVE events coming after DOWN.
        return true;
    }

    // 播放控制方法
    public void pause() {
        // The live player pauses audio and video separately; both calls are needed to silence and
        // freeze it.
        if (livePlayer != null) {
            livePlayer.pauseAudio();

            livePlayer.pauseVideo();
        }
        if (vodPlayer != null) {
            vodPlayer.pause();
        }
        isPlaying = false;
        updatePlayPauseButton();
        // Stopping the loop here stops the progress bar from advancing while paused.
        stopProgressUpdate();
    }

    /**
     * Resumes whichever player exists and restarts progress polling.
     */
    public void resume() {
        if (livePlayer != null) {
            livePlayer.resumeAudio();
            livePlayer.resumeVideo();
        }
        if (vodPlayer != null) {
            vodPlayer.resume();
        }
        isPlaying = true;
        updatePlayPauseButton();
        startProgressUpdate();
    }

    /**
     * Unlike onDetachedFromWindow, the players are kept, so a later start call reuses them.
     */
    public void stop() {
        if (livePlayer != null) {
            livePlayer.stopPlay();
        }
        if (vodPlayer != null) {
            vodPlayer.stopPlay(true);
        }
        isPlaying = false;
        updatePlayPauseButton();
        stopProgressUpdate();
    }

    public void setMuted(boolean muted) {
        // Stored so a player created later starts with this mute state.
        isMuted = muted;
        if (livePlayer != null) {
            livePlayer.setPlayoutVolume(muted ? 0 : 100);
        }
        if (vodPlayer != null) {
            vodPlayer.setMute(muted);
        }
        updateMuteButton();
    }

    public void setTitle(String title) {
        this.title = title;
        // The title is also kept in the title field.
        titleView.setText(title);
    }

    public void setLooping(boolean looping) {
        this.isLooping = looping;
    }

    public void setOnTapCallback(OnTapCallback callback) {
        this.onTapCallback = callback;
    }

    public void setOnCloseCallback(OnCloseCallback callback) {
        this.onCloseCallback = callback;
    }

    public void setOnPlayFinishCallback(OnPlayFinishCallback callback) {
        this.onPlayFinishCallback = callback;
    }

    private void updatePlayPauseButton() {
        playPauseButton.setImageResource(isPlaying ?
                android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void updateMuteButton() {
        muteButton.setImageResource(isMuted ?
                android.R.drawable.ic_lock_silent_mode : android.R.drawable.ic_lock_silent_mode_off);
    }

    /**
     * Rounds to the nearest pixel. Example: 8dp at density 2.75 is 22px.
     */
    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releasing both players and the polling loop means a later start call creates new
        // players.
        super.onDetachedFromWindow();
        stopProgressUpdate();
        if (livePlayer != null) {
            livePlayer.stopPlay();
            livePlayer = null;
        }
        if (vodPlayer != null) {
            vodPlayer.stopPlay(true);
            vodPlayer = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Replaces the outline provider with one that captures the new w and h, keeping the 8dp
        // corners fitted to the new size.
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, w, h, dpToPx(8));
            }
        });
    }
}
