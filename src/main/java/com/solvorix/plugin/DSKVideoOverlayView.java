/*
 * A draggable, rounded-corner floating video player. It stacks a `VideoView` inside a clipping
 * container under a faint border, a title, a close button and a bottom control strip with
 * play/pause, mute and a thin progress bar. `init` builds this hierarchy and installs click,
 * gesture, media and progress listeners. `setVideoURI` starts loading; the prepared listener then
 * applies mute, seeks to the start time, starts playback and polls progress once a second. The
 * `isPlaying` and `isMuted` flags drive the button icons. The `MediaPlayer` handed to the prepared
 * listener is stored as the `VideoView`'s tag so later mute changes can reach it. Owners learn of
 * taps, close and completion only through the three callback interfaces.
 */
package com.solvorix.plugin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

public class DSKVideoOverlayView extends FrameLayout {

    private VideoView videoView;
    /**
     * A plain background strip with no listeners. The buttons and progress bar are drawn over it
     * because they are added after it.
     */
    private View controlArea;
    private ImageButton playPauseButton;
    private ImageButton muteButton;
    private ImageButton closeButton;
    private ProgressBar progressBar;
    private TextView titleView;

    private boolean isMuted = false;
    /**
     * Starts true so the button shows the pause icon even before the video is prepared.
     */
    private boolean isPlaying = true;

    /**
     * Offset between the view's position and the finger's raw screen coordinates, captured on
     * `ACTION_DOWN` and reused on every move.
     */
    private float dX, dY;
    private String title;
    /**
     * In seconds. Used for the initial seek, the loop restart and `stop`.
     */
    private int startTime;
    private int duration;
    private boolean isLooping = false;
    private Runnable progressUpdateRunnable;

    // 手势检测器
    private GestureDetector gestureDetector;

    // 回调接口
    public interface OnTapCallback {
        /**
         * `type` is 0 for a tap on the video area and 1 for a tap in the bottom 50 dp strip.
         */
        void onTap(int type, float x, float y);
    }

    public interface OnCloseCallback {
        void onClose();
    }

    public interface OnPlayFinishCallback {
        void onPlayFinish();
    }

    private OnTapCallback onTapCallback;
    private OnCloseCallback onCloseCallback;
    private OnPlayFinishCallback onPlayFinishCallback;

    public DSKVideoOverlayView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // 设置整体圆角
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Corner radius is 8 dp, computed from the view's current size each time the
                // outline is requested.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), dpToPx(8));
            }
        });

        // 添加内部容器来处理视频的裁剪
        FrameLayout contentContainer = new FrameLayout(getContext());
        contentContainer.setLayoutParams(new LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        ));
        contentContainer.setClipToOutline(true);
        contentContainer.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), dpToPx(8));
            }
        });
        // Index 0 keeps the video container beneath every child added later.
        addView(contentContainer, 0); // 添加到最底层

        // 创建并配置VideoView
        videoView = new VideoView(getContext());
        LayoutParams videoParams = new LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        );
        videoParams.gravity = Gravity.CENTER;
        videoView.setLayoutParams(videoParams);
        contentContainer.addView(videoView);

        // 设置整体背景为黑色
        setBackgroundColor(Color.BLACK);

        // 添加边框效果
        View border = new View(getContext());
        border.setBackgroundResource(android.R.drawable.dialog_frame);
        border.getBackground().setAlpha(50); // 降低边框透明度
        LayoutParams borderParams = new LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        );
        addView(border, borderParams);

        // 创建标题文本
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(14);
        LayoutParams titleParams = new LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        );
        titleParams.leftMargin = dpToPx(10);
        titleParams.topMargin = dpToPx(5);
        addView(titleView, titleParams);

        // 创建关闭按钮
        closeButton = new ImageButton(getContext());
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setBackgroundColor(Color.parseColor("#80000000")); // 半透明黑色
        LayoutParams closeParams = new LayoutParams(dpToPx(30), dpToPx(30));
        closeParams.rightMargin = dpToPx(5);
        closeParams.topMargin = dpToPx(5);
        // Pins the 30 dp close button to the top-right corner, 5 dp in from each edge.
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(closeButton, closeParams);

        // 创建控制栏
        controlArea = new View(getContext());
        controlArea.setBackgroundColor(Color.parseColor("#80000000")); // 半透明黑色
        LayoutParams controlParams = new LayoutParams(
            LayoutParams.MATCH_PARENT,
            dpToPx(50)
        );
        controlParams.gravity = Gravity.BOTTOM;
        addView(controlArea, controlParams);

        // 创建播放/暂停按钮
        playPauseButton = new ImageButton(getContext());
        // Matches the initial `isPlaying` of true.
        playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
        playPauseButton.setBackgroundColor(Color.parseColor("#80000000")); // 半透明黑色
        LayoutParams playPauseParams = new LayoutParams(dpToPx(30), dpToPx(30));
        playPauseParams.leftMargin = dpToPx(10);
        playPauseParams.bottomMargin = dpToPx(10);
        playPauseParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        addView(playPauseButton, playPauseParams);

        // 创建进度条
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        // Progress is a percentage from 0 to 100.
        progressBar.setMax(100);
        LayoutParams progressParams = new LayoutParams(
            LayoutParams.MATCH_PARENT,
            dpToPx(2)
        );
        // The 50 dp side margins clear the 30 dp buttons plus their 10 dp margins, which reach 40
        // dp. The 24 dp bottom margin puts the 2 dp bar inside the buttons' 10–40 dp band.
        progressParams.leftMargin = dpToPx(50);
        progressParams.rightMargin = dpToPx(50);
        progressParams.bottomMargin = dpToPx(24);
        progressParams.gravity = Gravity.BOTTOM;
        addView(progressBar, progressParams);

        // 创建静音按钮
        muteButton = new ImageButton(getContext());
        muteButton.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
        muteButton.setBackgroundColor(Color.parseColor("#80000000")); // 半透明黑色
        LayoutParams muteParams = new LayoutParams(dpToPx(30), dpToPx(30));
        muteParams.rightMargin = dpToPx(10);
        muteParams.bottomMargin = dpToPx(10);
        muteParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        addView(muteButton, muteParams);

        // 设置事件监听
        setupClickListeners();
        setupGestureDetector();
        setupVideoListeners();
        setupProgressUpdate();
    }

    private void setupClickListeners() {
        closeButton.setOnClickListener(v -> {
            if (onCloseCallback != null) {
                onCloseCallback.onClose();
            }
        });

        playPauseButton.setOnClickListener(v -> {
            // Toggles based on the flag, not on the `VideoView` state, so the icon and action stay
            // consistent.
            if (isPlaying) {
                pause();
            } else {
                resume();
            }
        });

        muteButton.setOnClickListener(v -> {
            setMuted(!isMuted);
        });
    }

    private void setupGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onTapCallback != null) {
                    float x = e.getX();
                    float y = e.getY();
                    // 判断点击位置是在控制栏还是视频区域
                    if (y > getHeight() - dpToPx(50)) {
                        onTapCallback.onTap(1, x, y); // 点击控制栏
                    } else {
                        onTapCallback.onTap(0, x, y); // 点击视频区域
                    }
                }
                return true;
            }
        });
    }

    private void setupVideoListeners() {
        videoView.setOnPreparedListener(mp -> {
            // 确保视频准备好后再应用静音状态
            setVolumeForMediaPlayer(mp, isMuted);

            // 设置开始时间
            if (startTime > 0) {
                // Converts seconds to milliseconds, e.g. 5 becomes 5000.
                videoView.seekTo(startTime * 1000);
            }
            videoView.start();
            isPlaying = true;
            updatePlayPauseButton();
            startProgressUpdate();

            // 保存当前的MediaPlayer引用
            videoView.setTag(mp);
        });

        videoView.setOnCompletionListener(mp -> {
            if (onPlayFinishCallback != null) {
                // Fires before the loop decision, so the owner gets a finish event on every pass,
                // even when looping.
                onPlayFinishCallback.onPlayFinish();
            }
            if (isLooping) {
                // Restarts from `startTime` rather than from 0.
                videoView.seekTo(startTime * 1000);
                videoView.start();
            } else {
                // Progress polling also ends by itself here, because the runnable only reschedules
                // while the video is playing.
                isPlaying = false;
                updatePlayPauseButton();
            }
        });

        videoView.setOnErrorListener((mp, what, extra) -> {
            // 处理错误
            android.util.Log.e("VideoOverlay", "Error playing video: what=" + what + ", extra=" + extra);
            // Returning true marks the error as handled. `VideoView` then shows no error dialog
            // and the completion listener is not called.
            return true;
        });
    }

    private void setupProgressUpdate() {
        progressUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                // Reschedules itself only while playing. After a pause or completion the chain
                // ends and must be restarted through `startProgressUpdate`.
                if (videoView != null && videoView.isPlaying()) {
                    int currentPosition = videoView.getCurrentPosition();
                    int duration = videoView.getDuration();
                    if (duration > 0) {
                        // For example, position 30000 ms of 120000 ms gives 25.
                        int progress = (currentPosition * 100) / duration;
                        progressBar.setProgress(progress);
                    }
                    // 每秒更新一次进度
                    postDelayed(this, 1000);
                }
            }
        };
    }

    private void startProgressUpdate() {
        // Removing first prevents two polling chains from running at once.
        removeCallbacks(progressUpdateRunnable);
        post(progressUpdateRunnable);
    }

    private void stopProgressUpdate() {
        removeCallbacks(progressUpdateRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 先处理手势检测
        gestureDetector.onTouchEvent(event);

        // 处理拖动
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // For example, a view at x=100 touched at raw x=150 gives dX=-50. Moving the
                // finger to 300 then places the view at 250.
                dX = getX() - event.getRawX();
                dY = getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float newX = event.getRawX() + dX;
                float newY = event.getRawY() + dY;

                // 确保不会拖动出父视图范围
                newX = Math.max(0, Math.min(newX, ((View) getParent()).getWidth() - getWidth()));
                newY = Math.max(0, Math.min(newY, ((View) getParent()).getHeight() - getHeight()));

                setX(newX);
                setY(newY);
                break;
        }
        // Consumes every touch so both tap detection and dragging keep receiving the gesture.
        // `ACTION_UP` needs no drag handling.
        return true;
    }

    public void setVideoURI(Uri uri, int startTime, int duration) {
        try {
            // Stored before loading so the prepared listener seeks with the new value.
            this.startTime = startTime;
            this.duration = duration;
            videoView.stopPlayback(); // 停止当前播放
            videoView.setVideoURI(uri);
            videoView.requestFocus();
        } catch (Exception e) {
            android.util.Log.e("VideoOverlay", "Error setting video URI: " + e.getMessage(), e);
        }
    }

    public void pause() {
        videoView.pause();
        isPlaying = false;
        updatePlayPauseButton();
        stopProgressUpdate();
    }

    public void resume() {
        videoView.start();
        isPlaying = true;
        updatePlayPauseButton();
        startProgressUpdate();
    }

    public void stop() {
        videoView.pause();
        // Rewinds to `startTime` and pauses rather than releasing the player, so a later `resume`
        // plays from there.
        videoView.seekTo(startTime * 1000);
        isPlaying = false;
        updatePlayPauseButton();
        stopProgressUpdate();
    }

    public void setMuted(boolean muted) {
        // Kept so a player that is not yet prepared gets this state in the prepared listener.
        this.isMuted = muted;

        try {
            // 获取当前的MediaPlayer实例并设置静音
            MediaPlayer mp = (MediaPlayer) videoView.getTag();
            if (mp != null) {
                setVolumeForMediaPlayer(mp, muted);
            }
        } catch (Exception e) {
            android.util.Log.e("VideoOverlay", "Error setting mute state: " + e.getMessage());
        }

        updateMuteButton();
    }

    private void setVolumeForMediaPlayer(MediaPlayer mediaPlayer, boolean muted) {
        if (mediaPlayer != null) {
            // Applies the same level to both channels: 0 when muted, full volume otherwise.
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void setTitle(String title) {
        this.title = title;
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
        playPauseButton.setImageResource(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void updateMuteButton() {
        muteButton.setImageResource(isMuted ? android.R.drawable.ic_lock_silent_mode : android.R.drawable.ic_lock_silent_mode_off);
    }

    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops polling and playback when the view is removed, e.g. after the module's `hide`
        // detaches it.
        stopProgressUpdate();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 确保在大小改变时更新圆角
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Uses the new `w` and `h` passed to this callback rather than reading the view's
                // size.
                outline.setRoundRect(0, 0, w, h, dpToPx(8));
            }
        });
    }
}
