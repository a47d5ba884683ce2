/*
 * Shows short text or inflated layouts as overlay windows added directly through the
 * WindowManager, with a chosen placement, optional entry and exit animations, and timed removal.
 * Every show path moves to the main thread through runOnUiThread. There it cancels the toast
 * currently showing, builds the shared LayoutParams on first use, creates the content, adds it,
 * and schedules removal after a delay in milliseconds. Only one toast exists at a time:
 * mToastView, isShowing and mParams are static state shared by all paths, and each removal timer
 * checks that its own view is still current before calling cancel. Position setters change the
 * shared mParams, so a path that sets no position reuses whatever the previous call left.
 */
package com.elnovo.jjs.elnovo.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Toast工具类 - 支持自定义位置和动画
 */
public class ToastUtils {
    /**
     * Obtained on the first show call and kept afterwards; null until then, which is also how the
     * show paths know that mParams still needs building.
     */
    private static WindowManager mWindowManager;
    /**
     * The toast currently attached to the window, or null once cancel has removed it; removal
     * timers compare against it to tell whether their toast is still current.
     */
    private static View mToastView;
    /**
     * Created once and then changed in place by each positioned show call; the default and
     * textViewId custom-layout paths set no position and reuse the gravity and offsets left by the
     * last call.
     */
    private static WindowManager.LayoutParams mParams;
    /**
     * Set only after addView succeeds, so a failed add leaves cancel doing nothing.
     */
    private static boolean isShowing = false;

    // 位置常量
    public static final int POSITION_CENTER = 2;        // 居中
    /**
     * Values are matched in setToastPosition; any value outside 1 to 9, including 0, falls to the
     * default case and places the toast at the bottom centre.
     */
    public static final int POSITION_TOP = 1;           // 顶部
    public static final int POSITION_BOTTOM = 3;          // 底部（默认）
    public static final int POSITION_LEFT = 4;          // 左侧
    public static final int POSITION_RIGHT = 5;         // 右侧
    public static final int POSITION_TOP_LEFT = 6;      // 左上角
    public static final int POSITION_TOP_RIGHT = 7;     // 右上角
    public static final int POSITION_BOTTOM_LEFT = 8;   // 左下角
    public static final int POSITION_BOTTOM_RIGHT = 9;  // 右下角

    /**
     * Matched in applyAnimation and applyExitAnimation; ANIM_NONE skips both, and any other
     * unknown value shows the toast without an entry animation and removes it without an exit
     * animation.
     */
    public static final int ANIM_NONE = 0;                // 无动画
    public static final int ANIM_FADE = 1;               // 淡入淡出
    public static final int ANIM_SLIDE_FROM_TOP = 2;     // 从顶部滑入
    public static final int ANIM_SLIDE_FROM_BOTTOM = 3;  // 从底部滑入
    public static final int ANIM_SLIDE_FROM_LEFT = 4;    // 从左侧滑入
    public static final int ANIM_SLIDE_FROM_RIGHT = 5;   // 从右侧滑入
    public static final int ANIM_SCALE = 6;              // 缩放动画

    // 动画时长常量
    private static final int ANIM_DURATION = 300;                // 动画时长（毫秒）

    // 默认边距
    private static final int DEFAULT_MARGIN = 50;

    // 自定义提示框显示时长（毫秒）
    private static final int LENGTH_SHORT = 2000;        // 短时长
    /**
     * Both durations are delays in milliseconds passed to postDelayed; public methods that take a
     * duration argument expect the same unit.
     */
    private static final int LENGTH_LONG = 3500;          // 长时长

    /**
     * Bound to the main looper, so every posted runnable, including the removal timers, runs on
     * the UI thread where the window views are touched.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    // 自定义UI接口
    public interface CustomViewCallback {
        /**
         * Receives the freshly inflated layout before it is added to the window, so its content
         * can be filled in first.
         */
        void onCustomView(View customView);
    }

    /**
     * Cancels the toast showing now after the duration, unless a newer toast has replaced it.
     */
    private static void cancelAfter(int duration) {
        // The delayed check compares identity. Example: toast A is shown at 0 ms with 2000 ms,
        // then toast B at 1000 ms; at 2000 ms A's timer sees B and returns, and B is removed at
        // 3000 ms.
        final View toastView = mToastView;
        mHandler.postDelayed(() -> { if (mToastView == toastView) cancel(); }, duration);
    }

    /**
     * 取消当前Toast
     */
    public static void cancel() {
        // Does nothing when no toast is showing or before the first show call; the removal runs
        // directly on the main thread, or is posted to it from other threads.
        if (isShowing && mToastView != null && mWindowManager != null) {
            runOnUiThread(() -> {
                try {
                    // If removeView throws, both fields keep their values, so isShowing stays true
                    // and a later cancel tries again.
                    mWindowManager.removeView(mToastView);
                    mToastView = null;
                    isShowing = false;
                } catch (Exception e) {
                    // 视图可能已移除
                }
            });
        }
    }

    /**
     * 初始化WindowManager参数
     */
    private static void initWindowManagerParams(Context context) {
        // Uses the application context so the window manager is not bound to the activity the
        // first caller passed.
        mWindowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);

        mParams = new WindowManager.LayoutParams();
        // An application overlay window, which the platform only lets an app add when it holds the
        // permission to draw over other apps; otherwise addView throws, the show paths' catch
        // blocks swallow the exception, and isShowing stays false.
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        mParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable and not touchable, so key and touch input pass to the windows underneath;
        // the screen also stays on while the toast is attached.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Starting placement, used by the paths that set no position until a positioned call
        // overwrites it: bottom centre, 100 pixels up from the bottom edge.
        mParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mParams.y = 100;
    }

    /**
     * 设置Toast位置
     */
    private static void setToastPosition(int position) {
        // Each case sets the gravity and the offsets that apply to it; x is measured from the
        // start or end edge and y from the top or bottom edge. Because mParams is shared, cases
        // that set only one offset keep the other from the previous call.
        switch (position) {
            case POSITION_CENTER:
                mParams.gravity = Gravity.CENTER;
                mParams.y = 0;
                break;

            case POSITION_TOP:
                mParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                mParams.y = DEFAULT_MARGIN;
                break;

            case POSITION_BOTTOM:
                mParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                mParams.y = DEFAULT_MARGIN;
                break;

            case POSITION_LEFT:
                mParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                mParams.x = DEFAULT_MARGIN;
                break;

            case POSITION_RIGHT:
                mParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                mParams.x = DEFAULT_MARGIN;
                break;

            case POSITION_TOP_LEFT:
                mParams.gravity = Gravity.TOP | Gravity.START;
                mParams.x = DEFAULT_MARGIN;
                mParams.y = DEFAULT_MARGIN;
                break;

            case POSITION_TOP_RIGHT:
                mParams.gravity = Gravity.TOP | Gravity.END;
                mParams.x = DEFAULT_MARGIN;
                mParams.y = DEFAULT_MARGIN;
                break;

            case POSITION_BOTTOM_LEFT:
                mParams.gravity = Gravity.BOTTOM | Gravity.START;
                mParams.x = DEFAULT_MARGIN;
                mParams.y = DEFAULT_MARGIN;
                break;

            case POSITION_BOTTOM_RIGHT:
                mParams.gravity = Gravity.BOTTOM | Gravity.END;
                mParams.x = DEFAULT_MARGIN;
                mParams.y = DEFAULT_MARGIN;
                break;

            // Any unrecognised position, such as 0, behaves like POSITION_BOTTOM.
            default:
                mParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                mParams.y = DEFAULT_MARGIN;
                break;
        }
    }

    /**
     * 便捷方法 - 显示短提示
     */
    public static void showShort(Context context, CharSequence message) {
        // Shown for 2000 ms at whatever position mParams last held.
        show(context, message, LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        // The resource id is turned into text on the calling thread, before show moves to the main
        // thread.
        show(context, context.getString(resId), LENGTH_SHORT);
    }

    /**
     * 便捷方法 - 显示长提示
     */
    public static void showLong(Context context, CharSequence message) {
        show(context, message, LENGTH_LONG);
    }

    public static void showLong(Context context, int resId) {
        show(context, context.getString(resId), LENGTH_LONG);
    }

    /**
     * 创建Toast视图
     */
    private static View createToastView(Context context, CharSequence message) {
        // Builds a new view on every call, so each toast has its own view object; the identity
        // checks in the removal timers depend on that.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(android.R.drawable.toast_frame);
        int padding = 15;
        // Padding is in raw pixels, 25 left and right and 15 top and bottom, so its visual size
        // varies with screen density.
        layout.setPadding(25, padding, 25, padding);

        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        // The single-argument setTextSize uses scaled pixels, so 14 follows the user's font size
        // setting.
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);

        layout.addView(textView);
        return layout;
    }

    /**
     * 显示在屏幕中央的Toast
     */
    public static void showShortInCenter(Context context, CharSequence message) {
        // Centred with zero offsets through showAtLocation, so no animation is applied.
        showInCenter(context, message, LENGTH_SHORT);
    }

    public static void showLongInCenter(Context context, CharSequence message) {
        showInCenter(context, message, LENGTH_LONG);
    }

    /**
     * 显示在指定位置的Toast
     */
    public static void showShortAtPosition(Context context, CharSequence message, int position) {
        // Shown without animation; setToastPosition turns the position into gravity and offsets.
        showAtPosition(context, message, LENGTH_SHORT, position);
    }

    public static void showLongAtPosition(Context context, CharSequence message, int position) {
        showAtPosition(context, message, LENGTH_LONG, position);
    }

    /**
     * 带动画的Toast
     */
    public static void showShortWithAnim(Context context, CharSequence message, int position, int animation) {
        // Position and animation are independent, so any slide direction can be combined with any
        // placement.
        showAtPosition(context, message, LENGTH_SHORT, position, animation);
    }

    public static void showLongWithAnim(Context context, CharSequence message, int position, int animation) {
        showAtPosition(context, message, LENGTH_LONG, position, animation);
    }

    /**
     * 在指定位置显示Toast
     */
    private static void showAtPosition(Context context, CharSequence message, int duration, int position) {
        showAtPosition(context, message, duration, position, ANIM_NONE);
    }

    /**
     * 在指定位置显示Toast（带动画）
     */
    private static void showAtPosition(Context context, CharSequence message, int duration, int position, int animation) {
        // The whole sequence runs on the main thread; when the caller is already there, cancel
        // removes the previous toast synchronously before the new view is added.
        runOnUiThread(() -> {
            cancel();

            // Only the first show call builds mParams; later calls reuse it and overwrite its
            // fields.
            if (mWindowManager == null) {
                initWindowManagerParams(context);
            }

            mToastView = createToastView(context, message);
            // The position is set before addView because the window takes its layout parameters
            // when the view is added.
            setToastPosition(position);

            try {
                mWindowManager.addView(mToastView, mParams);
                isShowing = true;

                // 应用入场动画
                if (animation != ANIM_NONE) {
                    // The entry animation starts as the window is added, so its 300 ms count
                    // toward the visible duration.
                    applyAnimation(mToastView, animation);
                }

                // The timer is never cleared, but it only acts while its own view is still the
                // current toast, so a newer toast keeps its full duration.
                final View toastView = mToastView;
                mHandler.postDelayed(() -> {
                    if (mToastView != toastView) {
                        return;
                    }
                    // With an animation, the toast stays attached for the duration plus the 150 ms
                    // exit animation; for example, LENGTH_SHORT with ANIM_FADE is removed about
                    // 2150 ms after it appears.
                    if (animation != ANIM_NONE) {
                        // The exit animation runs on the view this timer was posted for.
                        applyExitAnimation(toastView, animation, () -> {
                            // Checked again because another toast may have replaced this one while
                            // the exit animation ran.
                            if (mToastView == toastView) {
                                cancel();
                            }
                        });
                    } else {
                        cancel();
                    }
                }, duration);

            } catch (Exception e) {
                // 视图添加失败
            }
        });
    }

    /**
     * 应用入场动画
     */
    private static void applyAnimation(View view, int animation) {
        // The slide and scale cases set the start value on the view before starting, so the first
        // frame already shows the offset state. Every case ends at the resting value after 300 ms,
        // and an unknown value matches no case and leaves the view as added.
        switch (animation) {
            case ANIM_FADE:
                ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                fade.setDuration(ANIM_DURATION);
                fade.start();
                break;

            case ANIM_SLIDE_FROM_TOP:
                // The offset is the view's current height, negated so that the view starts above
                // its resting place.
                view.setTranslationY(-view.getHeight());
                ObjectAnimator slideDown = ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(), 0f);
                slideDown.setDuration(ANIM_DURATION);
                slideDown.setInterpolator(new AccelerateDecelerateInterpolator());
                slideDown.start();
                break;

            case ANIM_SLIDE_FROM_BOTTOM:
                view.setTranslationY(view.getHeight());
                ObjectAnimator slideUp = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0f);
                slideUp.setDuration(ANIM_DURATION);
                slideUp.setInterpolator(new AccelerateDecelerateInterpolator());
                slideUp.start();
                break;

            case ANIM_SLIDE_FROM_LEFT:
                view.setTranslationX(-view.getWidth());
                ObjectAnimator slideFromLeft = ObjectAnimator.ofFloat(view, "translationX", -view.getWidth(), 0f);
                slideFromLeft.setDuration(ANIM_DURATION);
                slideFromLeft.setInterpolator(new AccelerateDecelerateInterpolator());
                slideFromLeft.start();
                break;

            case ANIM_SLIDE_FROM_RIGHT:
                view.setTranslationX(view.getWidth());
                ObjectAnimator slideFromRight = ObjectAnimator.ofFloat(view, "translationX", view.getWidth(), 0f);
                slideFromRight.setDuration(ANIM_DURATION);
                slideFromRight.setInterpolator(new AccelerateDecelerateInterpolator());
                slideFromRight.start();
                break;

            case ANIM_SCALE:
                // Both axes start at one tenth of full size and grow together, the two animators
                // sharing one duration.
                view.setScaleX(0.1f);
                view.setScaleY(0.1f);
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 1f);
                scaleX.setDuration(ANIM_DURATION);
                scaleY.setDuration(ANIM_DURATION);
                scaleX.start();
                scaleY.start();
                break;
        }
    }

    /**
     * 应用退场动画
     */
    private static void applyExitAnimation(View view, int animation, Runnable endAction) {
        // Stays null for ANIM_NONE and unknown values, which sends control to the else branch
        // below so that endAction still runs.
        Animator animator = null;

        switch (animation) {
            case ANIM_FADE:
                animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
                break;

            case ANIM_SLIDE_FROM_TOP:
                animator = ObjectAnimator.ofFloat(view, "translationY", 0f, -view.getHeight());
                break;

            case ANIM_SLIDE_FROM_BOTTOM:
                animator = ObjectAnimator.ofFloat(view, "translationY", 0f, view.getHeight());
                break;

            case ANIM_SLIDE_FROM_LEFT:
                animator = ObjectAnimator.ofFloat(view, "translationX", 0f, -view.getWidth());
                break;

            case ANIM_SLIDE_FROM_RIGHT:
                animator = ObjectAnimator.ofFloat(view, "translationX", 0f, view.getWidth());
                break;

            case ANIM_SCALE:
                // Scale builds its own pair of animators and returns early, shrinking both axes to
                // one tenth in 150 ms.
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.1f);
                scaleX.setDuration(ANIM_DURATION / 2);
                scaleY.setDuration(ANIM_DURATION / 2);
                scaleX.start();
                scaleY.start();

                // Only scaleY carries the end listener; both axes share the duration, so endAction
                // runs once, when the shrink is done.
                scaleY.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (endAction != null) {
                            endAction.run();
                        }
                    }
                });
                return;
        }

        if (animator != null) {
            // Exit takes half the entry time: 300 / 2 = 150 ms.
            animator.setDuration(ANIM_DURATION / 2);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());

            // onAnimationEnd also fires when the animator is cancelled, so endAction still runs in
            // that case.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (endAction != null) {
                        endAction.run();
                    }
                }
            });

            animator.start();
        } else {
            // Without an exit animation, endAction runs synchronously and the removal happens at
            // once.
            if (endAction != null) {
                endAction.run();
            }
        }
    }

    /**
     * 显示在指定位置
     */
    public static void showAtLocation(Context context, CharSequence message, int duration,
                                      int gravity, int x, int y) {
        // Takes a raw gravity, pixel offsets and a duration in milliseconds, and writes them into
        // the shared mParams, so later calls that set no position reuse them.
        runOnUiThread(() -> {
            cancel();

            if (mWindowManager == null) {
                initWindowManagerParams(context);
            }

            mToastView = createToastView(context, message);

            mParams.gravity = gravity;
            mParams.x = x;
            mParams.y = y;

            try {
                mWindowManager.addView(mToastView, mParams);
                isShowing = true;

                // No animation here; removal is a plain timed cancel.
                cancelAfter(duration);

            } catch (Exception e) {
                // 视图添加失败
            }
        });
    }

    /**
     * 显示自定义布局Toast
     */
    public static void showCustomToast(Context context, int layoutId, int duration) {
        // Delegates to the callback overload with no callback, Gravity.BOTTOM, x 0 and y 100.
        showCustomToast(context, layoutId, null, duration, Gravity.BOTTOM, 0, 100);
    }

    /**
     * 显示自定义布局Toast并设置文本
     */
    public static void showCustomToast(Context context, int layoutId,
                                       int textViewId, CharSequence message, int duration) {
        // No position is set, so the layout appears wherever mParams was last placed.
        runOnUiThread(() -> {
            cancel();

            if (mWindowManager == null) {
                initWindowManagerParams(context);
            }

            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent, so the root's layout attributes are not applied; the
            // window's wrap-content size governs instead.
            View customView = inflater.inflate(layoutId, null);

            TextView textView = customView.findViewById(textViewId);
            // If the id is not in the layout, the text is skipped and the layout is shown as
            // inflated.
            if (textView != null) {
                textView.setText(message);
            }

            mToastView = customView;

            try {
                mWindowManager.addView(mToastView, mParams);
                isShowing = true;
                cancelAfter(duration);
            } catch (Exception e) {
                // 视图添加失败
            }
        });
    }

    /**
     * 显示自定义布局Toast（带回调）
     */
    public static void showCustomToast(Context context, int layoutId,
                                       CustomViewCallback callback, int duration,
                                       int gravity, int x, int y) {
        runOnUiThread(() -> {
            cancel();

            if (mWindowManager == null) {
                initWindowManagerParams(context);
            }

            LayoutInflater inflater = LayoutInflater.from(context);
            View customView = inflater.inflate(layoutId, null);

            // The callback runs before addView, so its changes are in place when the window first
            // draws.
            if (callback != null) {
                callback.onCustomView(customView);
            }

            mToastView = customView;

            mParams.gravity = gravity;
            mParams.x = x;
            mParams.y = y;

            try {
                mWindowManager.addView(mToastView, mParams);
                isShowing = true;
                cancelAfter(duration);
            } catch (Exception e) {
                // 视图添加失败
            }
        });
    }

    /**
     * 内部方法：显示在中央
     */
    private static void showInCenter(Context context, CharSequence message, int duration) {
        // Gravity.CENTER with zero offsets puts the toast in the middle of the screen.
        showAtLocation(context, message, duration, Gravity.CENTER, 0, 0);
    }

    /**
     * 内部方法：显示默认Toast
     */
    private static void show(Context context, CharSequence message, int duration) {
        // The same add-and-time sequence as the positioned paths but with no position step, so the
        // toast uses mParams as left by initialisation or by the last positioned call.
        runOnUiThread(() -> {
            cancel();

            if (mWindowManager == null) {
                initWindowManagerParams(context);
            }

            mToastView = createToastView(context, message);

            try {
                mWindowManager.addView(mToastView, mParams);
                isShowing = true;

                cancelAfter(duration);
            } catch (Exception e) {
                // 视图添加失败
            }
        });
    }

    /**
     * 在UI线程执行操作
     */
    private static void runOnUiThread(Runnable runnable) {
        // Runs inline on the main thread, which keeps the order of nested calls such as cancel
        // inside a show; from any other thread the work is posted and runs later, in the order it
        // was posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
