/*
 * A square ViewGroup with an oval background that works as a tap-driven stopwatch or countdown,
 * showing time as HH:MM:SS. A single tap, read through a GestureDetector, starts the timer
 * (optionally after a waiting delay), then pauses or resumes it. A long press while running
 * enlarges the view, swaps the time for a stop icon and sweeps a progress arc over
 * longPressStopDuration; the timer stops at the end when autoStopOnLongPress is set. Ticks run on
 * a main-looper Handler, and each tick re-posts itself to the next whole second. The flags
 * isRunning, isPaused and isLongPressing are shared by the touch handlers, timer methods, layout
 * and drawing, and listener callbacks report each transition.
 */
package com.taltavel.ck.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;

/**
 * Lays out its three child views by hand rather than through layout params, and draws the progress
 * arcs itself over the oval background.
 */
public class DskTimerView extends ViewGroup {

    // 属性变量
    private float progressMargin = 6f;  // 进度条边距
    /**
     * Used only when the gradient is off or no gradient colors are set.
     */
    private int viewBackgroundColor = Color.parseColor("#00CED1");  // 默认背景色
    private int progressColor = Color.WHITE;  // 进度条颜色
    private int referenceProgressColor = Color.parseColor("#34D8C3");  // 长按参照进度条颜色
    /**
     * Zero means count-up with no end; a positive value enables countdown mode, which finishes
     * once elapsed time reaches it.
     */
    private long countdownDuration = 0; // 倒计时时长（毫秒）
    /**
     * Length of the long-press arc sweep; the default of 3000 ms matches the default hint text.
     */
    private long longPressStopDuration = 3000;  // 长按停止动画持续时间

    /**
     * Elapsed milliseconds as of the last tick; startTimeUpdates rebases on it, so paused
     * intervals are not counted.
     */
    private long currentTime = 0;  // 当前计时时间
    /**
     * Updated only in countdown mode; in count-up mode it keeps its last value.
     */
    private long remainingTime = 0;  // 剩余时间
    private boolean isRunning = false;  // 是否正在计时
    private boolean isPaused = false;   // 是否暂停
    private boolean isLongPressing = false;  // 是否正在长按

    private boolean useGradient = false;  // 是否使用渐变背景
    private int[] gradientColors;  // 渐变色数组
    private PointF gradientStartPoint = new PointF(0.5f, 0f);  // 渐变起点（默认上中）
    private PointF gradientEndPoint = new PointF(0.5f, 1f);    // 渐变终点（默认下中）
    private GradientDrawable gradientDrawable;  // 渐变背景

    /**
     * Matters only when countdownDuration is positive: true shows remaining time, false shows
     * elapsed time.
     */
    private boolean isDesc = false; // 是否为倒计时模式
    /**
     * When false, taps on a running timer are ignored and pauseTimer/resumeTimer do nothing.
     */
    private boolean enablePauseResume = true;  // 单击时暂停/继续
    /**
     * When false, the long-press arc still completes, but nothing is stopped.
     */
    private boolean autoStopOnLongPress = false;  // 控制长按是否自动停止
    
    // 等待开始的时间（毫秒）
    private long waitingDuration = 0;
    /**
     * Non-null only while a delayed start is pending; stopTimer uses it to cancel that start.
     */
    private Runnable waitingStartRunnable;  // 等待开始的Runnable
    
    // 界面元素
    private TextView timeLabel;  // 时间显示文本
    private TextView hintLabel;  // 提示文本
    private ImageView stopIcon;  // 停止图标
    
    // 绘图相关
    private RectF progressRect;  // 进度矩形
    private Paint progressPaint;  // 进度画笔
    private Paint referenceProgressPaint;  // 参考进度画笔
    /**
     * Bound to the main looper, so ticks and their label updates run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());  // 用于更新时间的Handler
    private Runnable timeUpdateRunnable;  // 时间更新Runnable
    /**
     * onDraw draws the progress arc only while this animator is running.
     */
    private ValueAnimator progressAnimator;  // 进度动画
    
    // 手势检测
    private GestureDetector gestureDetector;
    
    // 监听器
    private DskTimerViewListener listener;

    /**
     * 计时器事件监听器
     */
    public interface DskTimerViewListener {
        /**
         * Also called by resumeTimer, so it fires on every resume as well as on a fresh start.
         */
        void onTimerStart();
        
        void onTimerStop();  //停止计时
        
        /**
         * Consulted before any start, including before the waiting delay; returning false leaves
         * the view idle.
         */
        default boolean onTimerStartCheck() {
            return true;  // 默认允许开始
        }

        /**
         * Called after stopTimer(), so onTimerStop is delivered first.
         */
        void onCountdownFinish();  // 倒计时结束回调

        /**
         * Fired only when autoStopOnLongPress is set and the press is held to the end; onTimerStop
         * is not fired in that case.
         */
        void onLongPressStop();  // 长按停止回调

        /**
         * Fired only for pauses with reason 0.
         */
        void onTimerPause();  // 暂停回调
    }

    /**
     * 计时器事件监听器
     */
    public interface OnTimerListener extends DskTimerViewListener {

    }

    public DskTimerView(Context context) {
        super(context);
        init(null);
    }
    

    public DskTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * 设置计时器事件监听器
     */
    public void setOnTimerListener(OnTimerListener listener) {
        // setOnTimerListener, setDskTimerViewListener and setListener all write this one field, so
        // the last call wins.
        this.listener = listener;
    }

    public void setDskTimerViewListener(DskTimerViewListener listener) {
        this.listener = listener;
    }

    public void setAutoStopOnLongPress(boolean autoStop) {
        this.autoStopOnLongPress = autoStop;
    }

    public boolean isAutoStopOnLongPress() {
        return autoStopOnLongPress;
    }

    /**
     * 初始化
     */
    private void init(AttributeSet attrs) {
        // 设置点击属性
        setClickable(true);
        // Being clickable makes super.onTouchEvent consume ACTION_DOWN, so the rest of the gesture
        // reaches the detector even when the detector itself returns false.
        setFocusable(true);

        // 读取自定义属性
        if (attrs != null) {
            // Attributes are read only when the view is inflated from XML; a view built in code
            // keeps the field defaults.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.DskTimerView);
            progressMargin = ta.getDimension(R.styleable.DskTimerView_progressMargin, progressMargin);
            viewBackgroundColor = ta.getColor(R.styleable.DskTimerView_viewBackgroundColor, viewBackgroundColor);
            progressColor = ta.getColor(R.styleable.DskTimerView_progressColor, progressColor);
            referenceProgressColor = ta.getColor(R.styleable.DskTimerView_referenceProgressColor, referenceProgressColor);
            
            // 读取渐变属性
            useGradient = ta.getBoolean(R.styleable.DskTimerView_useGradient, false);
            
            // Gradient points are fractions of the view size, with defaults running from
            // top-center to bottom-center.
            float startX = ta.getFloat(R.styleable.DskTimerView_gradientStartX, 0.5f);
            float startY = ta.getFloat(R.styleable.DskTimerView_gradientStartY, 0f);
            float endX = ta.getFloat(R.styleable.DskTimerView_gradientEndX, 0.5f);
            float endY = ta.getFloat(R.styleable.DskTimerView_gradientEndY, 1f);
            gradientStartPoint.set(startX, startY);
            gradientEndPoint.set(endX, endY);


            enablePauseResume = ta.getBoolean(R.styleable.DskTimerView_enablePauseResume, true);
            
            // The TypedArray must be recycled after all reads.
            ta.recycle();
        }

        // 初始化渐变背景
        gradientDrawable = new GradientDrawable();
        // The oval shape turns the square view into a circle; updateBackground sets it again each
        // time it applies the drawable.
        gradientDrawable.setShape(GradientDrawable.OVAL);
        
        // 设置默认背景为透明
        setBackground(null);

        // 初始化UI元素
        setupViews();
        
        // 初始化画笔
        setupPaints();
        
        // 设置手势检测
        setupGestureDetector();


    }
    
    /**
     * Must run after the attributes are read, because the label colors take progressColor's value
     * at that moment.
     */
    private void setupViews() {
        // 创建时间标签
        timeLabel = new TextView(getContext());
        timeLabel.setTextColor(progressColor);
        timeLabel.setTextSize(20);
        // The same prompt that stopTimer restores.
        timeLabel.setText("点击开始");
        addView(timeLabel);
        
        // 创建提示文字
        hintLabel = new TextView(getContext());
        hintLabel.setTextColor(progressColor);
        hintLabel.setTextSize(14);
        hintLabel.setText("长按3秒结束");
        // Hidden until a timer actually starts.
        hintLabel.setVisibility(GONE);
        addView(hintLabel);
        
        // 创建停止图标
        stopIcon = new ImageView(getContext());
        // A plain white square until setStopIconCornerRadius replaces it with a rounded drawable.
        stopIcon.setBackgroundColor(Color.WHITE);
        stopIcon.setVisibility(GONE);
        addView(stopIcon);
    }
    
    /**
     * Both paints draw unfilled 6 px strokes; only their colors differ.
     */
    private void setupPaints() {
        // 进度画笔
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(6);
        // Round caps give the partial arc rounded ends.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        
        // 参考进度画笔
        referenceProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        referenceProgressPaint.setColor(referenceProgressColor);
        referenceProgressPaint.setStyle(Paint.Style.STROKE);
        referenceProgressPaint.setStrokeWidth(6);
        referenceProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        
        // 进度矩形
        progressRect = new RectF();
    }
    
    /**
     * 设置手势检测
     */
    private void setupGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // 单击事件
                if (isRunning) {
                    if (enablePauseResume) {
                        if (isPaused) {
                            resumeTimer();
                        } else {
                            // 计时过程中单击时暂停
                            pauseTimer();
                        }
                    }
                } else {
                    // 停止状态单击时开始计时
                    startTimer();
                }
                // Consuming the tap keeps the gesture from being handled as an ordinary click.
                return true;
            }
            
            @Override
            public void onLongPress(MotionEvent e) {
                // 只在计时过程中才启动长按动画
                if (isRunning) {
                    // Also fires while paused, because isRunning stays true during a pause.
                    startLongPressAnimation();
                }
            }
        });
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        
        // 布置时间标签（水平居中）
        int timeWidth = timeLabel.getMeasuredWidth();
        int timeHeight = timeLabel.getMeasuredHeight();
        // Integer halving centers the label; for a 300 px wide view and a 120 px label, the left
        // edge is 90.
        int timeLeft = (width - timeWidth) / 2;
        int timeTop;
        
        // 在计时过程中且设置了倒计时时长时，调整位置
        if (isRunning && countdownDuration > 0) {
            // 稍微上移以容纳提示文字
            timeTop = (height - timeHeight) / 2 - 20;
        } else {
            // 其他情况下保持居中
            timeTop = (height - timeHeight) / 2;
        }
        
        // Example: height 300 and label height 40 give a top of 130 when centered, or 110 when
        // shifted up for a running countdown.
        timeLabel.layout(timeLeft, timeTop, timeLeft + timeWidth, timeTop + timeHeight);
        
        // 布置提示文字
        int hintWidth = hintLabel.getMeasuredWidth();
        int hintHeight = hintLabel.getMeasuredHeight();
        int hintLeft = (width - hintWidth) / 2;
        // The hint always sits 16 px below the label, so it moves with the label's shift.
        int hintTop = timeTop + timeHeight + 16;  // 16px 的间距
        hintLabel.layout(hintLeft, hintTop, hintLeft + hintWidth, hintTop + hintHeight);
        
        // 布置停止图标（居中）
        int iconSize = (int)(24 * getResources().getDisplayMetrics().density);
        int iconLeft = (width - iconSize) / 2;
        int iconTop = (height - iconSize) / 2;
        stopIcon.layout(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize);
        
        // 更新进度矩形，考虑边距和画笔宽度
        float strokeWidth = progressPaint.getStrokeWidth();
        // The offset of margin plus half the stroke keeps the stroke's outer edge inside the view:
        // a margin of 6 and a stroke of 6 give 9, so a 300 px view gets the rect 9..291.
        float offset = progressMargin + strokeWidth / 2;
        progressRect.set(offset, offset, width - offset, height - offset);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 确保视图是正方形
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
        
        // 测量子视图
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        
        // Children may take up to the full square but are not forced to fill it.
        timeLabel.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        hintLabel.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        stopIcon.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // 绘制长按参照进度
        if (isLongPressing) {
            // The full reference ring is drawn first, so the progress arc paints over it; -90
            // degrees starts at 12 o'clock.
            canvas.drawArc(
                progressRect,
                -90, 360,
                false,
                referenceProgressPaint
            );
        }
        
        // 绘制进度（只在动画运行时显示）
        if (progressAnimator != null && progressAnimator.isRunning()) {
            // The animated value runs from 0 to 1; for example, 0.25 sweeps 90 degrees clockwise,
            // from 12 to 3 o'clock.
            float progress = (float) progressAnimator.getAnimatedValue();
            canvas.drawArc(
                progressRect,
                -90, progress * 360,
                false,
                progressPaint
            );
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, so taps and long presses are recognised before the
        // release check below.
        boolean handled = gestureDetector.onTouchEvent(event);
        
        // 处理手指抬起事件
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Lifting or cancelling before the arc completes ends the long press, and
            // stopLongPressAnimation then prevents the stop.
            stopLongPressAnimation();
        }
        
        // Falling back to super keeps the default click and press handling.
        return handled || super.onTouchEvent(event);
    }
    
    /**
     * 设置等待开始的时间
     * @param duration 等待时长（毫秒）
     */
    public void setWaitingDuration(long duration) {
        // Applies only to later starts; a delay already pending keeps its original length.
        this.waitingDuration = duration;
    }

    /**
     * 获取等待开始的时间
     * @return 等待时长（毫秒）
     */
    public long getWaitingDuration() {
        return waitingDuration;
    }

    /**
     * 开始计时
     */
    public void startTimer() {
        // Ignored while running, so a second start never resets a timer in progress.
        if (!isRunning) {
            // 检查是否允许启动计时器
            if (listener != null && !listener.onTimerStartCheck()) {
                return;  // 如果不允许启动，直接返回
            }
            
            // 如果设置了等待时间，延迟开始计时
            if (waitingDuration > 0) {
                // During the wait, isRunning stays false and only the label changes.
                timeLabel.setText("等待开始");
                waitingStartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before starting, so a later stopTimer does not treat this start
                        // as still pending.
                        waitingStartRunnable = null;
                        startTimerInternal();
                    }
                };
                // Posted on the view itself, which matches the view-level removeCallbacks in
                // stopTimer.
                postDelayed(waitingStartRunnable, waitingDuration);
            } else {
                // 否则立即开始
                startTimerInternal();
            }
        }
    }

    /**
     * 内部开始计时方法
     */
    private void startTimerInternal() {
        isRunning = true;
        isPaused = false;
        // A fresh start always counts from zero; resumeTimer skips this method to keep elapsed
        // time.
        currentTime = 0;
        
        // 初始化时间显示
        if (countdownDuration > 0) {
            remainingTime = countdownDuration;
            if (isDesc) {
                timeLabel.setText(formatTime(countdownDuration));
            } else {
                timeLabel.setText("00:00:00");
            }
        } else {
            timeLabel.setText("00:00:00");
        }
        
        // The hint shows only while a timer runs.
        hintLabel.setVisibility(VISIBLE);
        startTimeUpdates();
        
        if (listener != null) {
            listener.onTimerStart();
        }
    }

    // 启动时间更新（从已计时的时间继续）
    private void startTimeUpdates() {
        // 如果已经有runnable在运行，先取消它
        if (timeUpdateRunnable != null) {
            // Removing the old runnable prevents two tick loops from advancing the display
            // together.
            handler.removeCallbacks(timeUpdateRunnable);
        }
        
        // Anchors the clock so that elapsed time continues from currentTime; resuming at now T
        // with 5400 ms elapsed gives startTime T-5400, and the first tick shows 00:00:05.
        final long startTime = System.currentTimeMillis() - currentTime;
        
        timeUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                // A tick posted before a pause or stop exits here without re-posting, which ends
                // the loop.
                if (isRunning && !isPaused) {
                    currentTime = System.currentTimeMillis() - startTime;
                    
                    if (countdownDuration > 0) {
                        // 倒计时模式
                        remainingTime = Math.max(0, countdownDuration - currentTime);
                        
                        if (remainingTime <= 0) {
                            // 倒计时结束，停止计时
                            timeLabel.setText("00:00:00");  // 立即设置为00:00:00
                            // stopTimer() reports onTimerStop before onCountdownFinish is called
                            // below.
                            stopTimer();
                            if (listener != null) {
                                listener.onCountdownFinish();
                            }
                            // Returning without re-posting ends the tick loop at the finish.
                            return;
                        }
                        
                        if (isDesc) {
                            timeLabel.setText(formatTime(remainingTime));
                        } else {
                            timeLabel.setText(formatTime(currentTime));
                        }
                    } else {
                        // 正向计时模式
                        timeLabel.setText(formatTime(currentTime));
                    }
                    
                    // 延迟到下一个整秒再更新
                    long delay = 1000 - (currentTime % 1000);
                    // Aligns ticks to whole seconds: at 2350 ms elapsed the delay is 650 ms, so
                    // the next tick lands at 3000; exactly 3000 gives a full 1000 ms.
                    handler.postDelayed(this, delay);
                }
            }
        };
        // The first tick runs right away, so the display refreshes without waiting a second.
        handler.post(timeUpdateRunnable);
    }

    /**
     * 格式化时间显示
     */
    private String formatTime(long milliseconds) {
        // Hours are not wrapped at 24: 3723000 ms becomes 01:02:03, and 100 hours prints three
        // hour digits.
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) ((milliseconds % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) ((milliseconds % (1000 * 60)) / 1000);
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * 开始长按动画
     */
    private void startLongPressAnimation() {
        isLongPressing = true;
        // Enlarges the whole view by 10% over 200 ms; stopLongPressAnimation scales it back.
        animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).start();
        stopIcon.setVisibility(VISIBLE);
        
        // 隐藏时间标签和提示文字
        timeLabel.setVisibility(GONE);
        hintLabel.setVisibility(GONE);
        
        invalidate();
        
        // Each press creates a new animator and replaces the reference to the previous one.
        progressAnimator = ValueAnimator.ofFloat(0f, 1f);
        progressAnimator.setDuration(longPressStopDuration);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Redrawing on every frame lets onDraw read the new animated value.
                invalidate();
            }
        });
        
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            
            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is false when the press was released, which stops a cancelled animation
                // from stopping the timer.
                if (isLongPressing) {
                    if (autoStopOnLongPress) {
                        // Reason 1 suppresses onTimerStop, so onLongPressStop below is the only
                        // callback for this stop.
                        stopTimer(1);
                        if (listener != null) {
                            listener.onLongPressStop();
                        }
                    }
                }
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {}
            
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        
        progressAnimator.start();
    }
    
    /**
     * 停止长按动画
     */
    private void stopLongPressAnimation() {
        // Does nothing unless a long press is active, so extra ACTION_UP events are harmless.
        if (isLongPressing) {
            // The flag is cleared before cancel(), because cancelling still triggers
            // onAnimationEnd, which must see false and skip the stop.
            isLongPressing = false;
            if (progressAnimator != null) {
                progressAnimator.cancel();
            }
            animate().scaleX(1f).scaleY(1f).setDuration(200).start();
            stopIcon.setVisibility(GONE);
            
            // 恢复时间标签和提示文字
            timeLabel.setVisibility(VISIBLE);
            // After a stop the hint stays hidden, because isRunning is already false.
            if (isRunning) {
                hintLabel.setVisibility(VISIBLE);
            }
            
            invalidate();
        }
    }
    
    /**
     * 停止计时
     */
    public void stopTimer() {
        // Reason 0 is the reported stop, which calls onTimerStop.
        stopTimer(0);
    }

    /**
     * 停止计时
     */
    public void stopTimer(int reason) {
        // A pending delayed start is cancelled even though the timer is not running yet.
        if (waitingStartRunnable != null) {
            removeCallbacks(waitingStartRunnable);
            waitingStartRunnable = null;
            timeLabel.setText("点击开始");
        }
        if (isRunning) {
            isRunning = false;
            isPaused = false;
            
            // 停止时间更新
            if (timeUpdateRunnable != null) {
                handler.removeCallbacks(timeUpdateRunnable);
                timeUpdateRunnable = null;
            }
            
            hintLabel.setVisibility(GONE);
            timeLabel.setText("点击开始");
            // Resets the long-press visuals if the stop happens mid-press, for example when a
            // countdown finishes during a press.
            stopLongPressAnimation();
            
            // Any non-zero reason stops silently.
            if (reason == 0 && listener != null) {
                listener.onTimerStop();
            }
        }
    }
    
    /**
     * 重置计时
     */
    public void resetTimer() {
        // Fires onTimerStop if running, then replaces the start prompt: a 90-second countdown in
        // descending mode shows 00:01:30, and other cases show 00:00:00.
        stopTimer();
        currentTime = 0;
        
        // 如果设置了倒计时，重置时间显示为倒计时时间
        if (countdownDuration > 0) {
            remainingTime = countdownDuration;
            if (isDesc) {
                timeLabel.setText(formatTime(countdownDuration));
            } else {
                timeLabel.setText("00:00:00");
            }
        } else {
            timeLabel.setText("00:00:00");
        }
    }
    
    /**
     * 暂停计时
     */
    public void pauseTimer() {
        // Reason 0 reports the pause; any other reason pauses silently.
        pauseTimer(0);
    }

    /**
     * 暂停计时
     */
    public void pauseTimer(int reason) {
        // Ignored unless the timer is running, not already paused, and pausing is enabled.
        if (isRunning && !isPaused && enablePauseResume) {
            isPaused = true;
            if (timeUpdateRunnable != null) {
                // The runnable is kept so that startTimeUpdates can replace it on resume.
                handler.removeCallbacks(timeUpdateRunnable);
            }
            timeLabel.setText("已暂停");
            if (listener != null && reason == 0) {
                listener.onTimerPause();
            }
        }
    }

    /**
     * 继续计时
     */
    public void resumeTimer() {
        if (isRunning && isPaused && enablePauseResume) {
            isPaused = false;
            
            // 更新显示为当前剩余时间
            String displayTime = countdownDuration > 0 ? 
                (isDesc ? formatTime(remainingTime) : formatTime(currentTime)) :
                formatTime(currentTime);
            // Shows the stored time at once, before the first tick after resuming.
            timeLabel.setText(displayTime);
            
            // 重新开始时间更新
            startTimeUpdates();
            
            // Listeners get the same onTimerStart callback on resume as on a fresh start.
            if (listener != null) {
                listener.onTimerStart();
            }
        }
    }
    
    /**
     * 设置进度条内边距
     * @param margin 内边距大小（px）
     */
    public void setProgressMargin(float margin) {
        this.progressMargin = margin;
        invalidate();
    }
    
    /**
     * 设置进度条宽度
     * @param width 进度条宽度（px）
     */
    public void setProgressStrokeWidth(float width) {
        // Both paints share a width, so the reference ring and the progress arc stay aligned.
        progressPaint.setStrokeWidth(width);
        referenceProgressPaint.setStrokeWidth(width);
        invalidate();
    }
    
    /**
     * 设置背景色
     * @param color 背景色
     */
    public void setViewBackgroundColor(int color) {
        this.viewBackgroundColor = color;
        updateBackground();
    }
    
    /**
     * 设置进度条颜色
     * @param color 进度条颜色
     */
    public void setProgressColor(int color) {
        // The labels follow the progress color, as they do at creation.
        this.progressColor = color;
        progressPaint.setColor(color);
        timeLabel.setTextColor(color);
        hintLabel.setTextColor(color);
        invalidate();
    }
    
    /**
     * 设置长按参照进度条颜色
     * @param color 参照进度条颜色
     */
    public void setReferenceProgressColor(int color) {
        this.referenceProgressColor = color;
        referenceProgressPaint.setColor(color);
        invalidate();
    }
    
    /**
     * 设置时间文本大小
     * @param size 文本大小（sp）
     */
    public void setTimeTextSize(float size) {
        // A new text size changes the label's measured size, so a new layout is needed.
        timeLabel.setTextSize(size);
        requestLayout();
    }
    
    /**
     * 设置提示文本大小
     * @param size 文本大小（sp）
     */
    public void setHintTextSize(float size) {
        hintLabel.setTextSize(size);
        requestLayout();
    }
    
    /**
     * 设置开始文本
     * @param text 要显示的文本
     */
    public void setStartTimeText(String text) {
        if (!isRunning) {  // 只在未运行时更新文本
            // A later stop or reset replaces this text with its own prompt.
            timeLabel.setText(text);
        }
    }
    
    /**
     * 设置提示文本
     * @param text 要显示的文本
     */
    public void setHintText(String text) {
        hintLabel.setText(text);
        requestLayout();
    }
    
    /**
     * 设置停止图标大小
     * @param sizeDp 大小（dp单位）
     */
    public void setStopIconSize(float sizeDp) {
        float scale = getResources().getDisplayMetrics().density;
        // Converts dp to pixels; 24 dp at density 2 gives 48 px.
        int sizePx = (int)(sizeDp * scale);
        
        // The params come from the defaults that addView gave the icon.
        ViewGroup.LayoutParams params = stopIcon.getLayoutParams();
        params.width = sizePx;
        params.height = sizePx;
        stopIcon.setLayoutParams(params);
        requestLayout();
    }
    
    /**
     * 设置停止图标圆角
     * @param radius 圆角弧度（px）
     */
    public void setStopIconCornerRadius(float radius) {
        // Swaps the plain white color for a white rounded-rectangle drawable with the given
        // radius.
        stopIcon.setBackgroundResource(0);  // 移除原来的背景色
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(radius);
        stopIcon.setBackground(drawable);
    }

    public void setGradientColors(int[] colors) {
        this.gradientColors = colors;
        // Before the view has a size, this applies only the colors; onSizeChanged applies the
        // rest.
        updateBackground();
    }

    public void setUseGradient(boolean use) {
        this.useGradient = use;
        updateBackground();
    }

    public void setGradientStartPoint(float x, float y) {
        this.gradientStartPoint.set(x, y);
        updateBackground();
    }

    public void setGradientEndPoint(float x, float y) {
        this.gradientEndPoint.set(x, y);
        updateBackground();
    }

    /**
     * 设置是否启用暂停/继续功能
     * @param enable true:启用，false:禁用
     */
    public void setEnablePauseResume(boolean enable) {
        // Also disables tap-driven pause and resume in the gesture handler.
        this.enablePauseResume = enable;
    }

    /**
     * 设置是否为倒计时模式
     * @param isDesc true:倒计时模式，false:正计时模式
     */
    public void setIsDesc(boolean isDesc) {
        // Takes effect on the next tick; the current display is not redrawn immediately.
        this.isDesc = isDesc;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop removed on detach; startTime was fixed earlier, so time spent detached
        // still counts as elapsed.
        if (isRunning && !isPaused && timeUpdateRunnable != null) {
            handler.removeCallbacks(timeUpdateRunnable);
            handler.post(timeUpdateRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // No ticks run while the view is detached.
        if (timeUpdateRunnable != null) {
            handler.removeCallbacks(timeUpdateRunnable);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The width is known from here on, so the gradient center and orientation can be applied.
        updateBackground();
    }

    private void updateBackground() {
        // The gradient is used only when it is enabled and has at least one color; otherwise the
        // solid color fills the oval.
        if (useGradient && gradientColors != null && gradientColors.length > 0) {
            // 设置渐变颜色
            gradientDrawable.setColors(gradientColors);
            
            // 根据视图大小计算中心点
            int width = getWidth();
            
            if (width > 0) {  // 确保视图已经完成测量
                float centerY = width * gradientStartPoint.y;
                float startX = width * gradientStartPoint.x;
                
                // 设置渐变方向和中心点
                gradientDrawable.setGradientCenter(startX, centerY);  // 设置中心点位置
                // The orientation comes from the direction between the start and end points.
                gradientDrawable.setOrientation(getGradientOrientation());  // 渐变方向
            }
        } else {
            // 使用纯色背景
            gradientDrawable.setColor(viewBackgroundColor);
        }
        
        gradientDrawable.setShape(GradientDrawable.OVAL);
        // The background is applied again after every change to it.
        setBackground(gradientDrawable);
    }

    /**
     * Snaps the start-to-end direction to one of eight orientations, with a 0.1 tolerance for
     * straight lines: (0.5,0)->(0.5,1) gives TOP_BOTTOM and (0,0)->(1,1) gives TL_BR; identical
     * points fall through to BR_TL.
     */
    private GradientDrawable.Orientation getGradientOrientation() {
        // 计算渐变方向
        float dx = gradientEndPoint.x - gradientStartPoint.x;
        float dy = gradientEndPoint.y - gradientStartPoint.y;
        
        if (Math.abs(dx) < 0.1f && dy > 0) {
            return GradientDrawable.Orientation.TOP_BOTTOM;
        } else if (Math.abs(dx) < 0.1f && dy < 0) {
            return GradientDrawable.Orientation.BOTTOM_TOP;
        } else if (Math.abs(dy) < 0.1f && dx > 0) {
            return GradientDrawable.Orientation.LEFT_RIGHT;
        } else if (Math.abs(dy) < 0.1f && dx < 0) {
            return GradientDrawable.Orientation.RIGHT_LEFT;
        } else if (dx > 0 && dy > 0) {
            return GradientDrawable.Orientation.TL_BR;
        } else if (dx > 0 && dy < 0) {
            return GradientDrawable.Orientation.BL_TR;
        } else if (dx < 0 && dy > 0) {
            return GradientDrawable.Orientation.TR_BL;
        } else {
            return GradientDrawable.Orientation.BR_TL;
        }
    }

    /**
     * 获取当前计时时间（秒）
     * @return 当前计时时间，单位：秒
     */
    public int getCurrentTime() {
        // Truncates to whole seconds (5999 ms gives 5) and reflects the last tick, not the live
        // clock.
        return (int) (currentTime / 1000); // 将毫秒转换为秒
    }

    /**
     * 获取当前计时时间（字符串格式）
     * @return 当前计时时间字符串，单位：秒
     */
    public String getCurrentTimeStr() {
        return String.valueOf(currentTime / 1000); // 将毫秒转换为秒
    }

    /**
     * 获取剩余时间（秒）
     * @return 剩余时间，单位：秒
     */
    public int getRemainingTime() {
        // Meaningful only in countdown mode, where ticks update remainingTime.
        return (int) (remainingTime / 1000); // 将毫秒转换为秒
    }

    /**
     * 获取剩余时间（字符串格式）
     * @return 剩余时间字符串，单位：秒
     */
    public String getRemainingTimeStr() {
        return String.valueOf(remainingTime / 1000); // 将毫秒转换为秒
    }

    /**
     * 是否正在运行
     * @return true:正在运行，false:未运行
     */
    public boolean isRunning() {
        return isRunning;
    }

    /**
     * 是否已暂停
     * @return true:已暂停，false:未暂停
     */
    public boolean isPaused() {
        return isPaused;
    }

    /**
     * 设置监听器
     * @param listener 监听器实例
     */
    public void setListener(DskTimerViewListener listener) {
        // Writes the same field as the other two listener setters.
        this.listener = listener;
    }

    /**
     * 设置倒计时时长
     * @param duration 倒计时时长（毫秒）
     */
    public void setCountdownDuration(long duration) {
        // Read on every tick, so changing it while running moves the finishing point at the next
        // tick; setting it to 0 switches to count-up.
        this.countdownDuration = duration;
    }

    /**
     * 设置长按停止动画持续时间
     * @param duration 持续时间（毫秒）
     */
    public void setLongPressStopDuration(long duration) {
        // Applies from the next long press; an arc already sweeping keeps its duration.
        this.longPressStopDuration = duration;
    }
}
