/*
 * Shows a short-lived message bubble by adding a view directly into a given ViewGroup, or into an
 * Activity's content view, instead of using the system toast. Each overload fills in defaults and
 * ends in the full ViewGroup variant. That variant builds a dark rounded container around a
 * centred TextView, measures it against the parent's width, places it by gravity with a 15%
 * margin, fades it in, and after the duration fades it out and removes it. Every call creates its
 * own view, so calls made close together overlap in the same spot.
 */
package com.taltavel.ck.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * CKToast - 在父视图中显示短暂的文本消息
 * 
 * 功能特性：
 * 1. 默认在底部15%位置显示消息
 * 2. 黑色圆角背景，80%透明度
 * 3. 默认2秒后自动淡出消失
 * 4. 支持多行文本
 * 5. 支持选择顶部、居中、底部位置
 */
public class CKToast {
    
    /**
     * 消息位置枚举
     */
    public enum Position {
        /**
         * TOP and BOTTOM keep a margin of 15% of the parent's height from that edge, while CENTER
         * uses no margin.
         */
        TOP,
        CENTER,
        BOTTOM
    }
    
    /**
     * 默认配置常量
     */
    private static final int DEFAULT_FONT_SIZE = 14;
    private static final int DEFAULT_CORNER_RADIUS = 24;
    /**
     * This value is applied twice. It sets the background drawable's alpha (204 of 255) and is the
     * target of the view's fade, so the background ends at about 0.8 × 0.8 = 0.64 opacity and the
     * text at 0.8.
     */
    private static final float DEFAULT_ALPHA = 0.8f;
    private static final int DEFAULT_PADDING = 20;
    /**
     * Length in ms of both the fade-in and the fade-out.
     */
    private static final int ANIMATION_DURATION = 250;
    /**
     * Delay in ms from the call until the fade-out starts. The view is removed after a further 250
     * ms, so 2000 gives about 2250 ms on screen.
     */
    private static final long DEFAULT_DURATION = 2000;
    
    /**
     * 显示文本消息（在指定上下文中）
     */
    public static void showWithText(Context context, String message) {
        showWithText(context, message, Position.BOTTOM, DEFAULT_DURATION);
    }
    
    /**
     * 显示文本消息（带自定义持续时间）
     */
    public static void showWithText(Context context, String message, long duration) {
        showWithText(context, message, Position.BOTTOM, duration);
    }
    
    /**
     * 在指定ViewGroup中显示文本消息
     */
    public static void showWithText(String message, ViewGroup parentView) {
        showWithText(message, Position.BOTTOM, parentView, DEFAULT_DURATION);
    }
    
    /**
     * 在指定ViewGroup中显示文本消息（带自定义持续时间）
     */
    public static void showWithText(String message, ViewGroup parentView, long duration) {
        showWithText(message, Position.BOTTOM, parentView, duration);
    }
    
    /**
     * 在指定上下文中显示文本消息（带位置参数）
     */
    public static void showWithText(Context context, String message, Position position) {
        showWithText(context, message, position, DEFAULT_DURATION);
    }
    
    /**
     * 在指定上下文中显示文本消息（完整参数）
     */
    public static void showWithText(Context context, String message, Position position, long duration) {
        // Only an Activity has a content view to host the bubble; an application or service
        // context throws IllegalArgumentException.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("Context must be an Activity");
        }
        Activity activity = (Activity) context;
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        showWithText(message, position, rootView, duration);
    }
    
    /**
     * 在指定ViewGroup中显示文本消息（带位置参数）
     */
    public static void showWithText(String message, Position position, ViewGroup parentView) {
        showWithText(message, position, parentView, DEFAULT_DURATION);
    }
    
    /**
     * 在指定ViewGroup中显示文本消息（完整参数）
     */
    public static void showWithText(String message, Position position, ViewGroup parentView, long duration) {
        // Null text, empty text, whitespace-only text such as "   ", or a null parent returns
        // silently and shows nothing.
        if (message == null || message.trim().isEmpty() || parentView == null) {
            return;
        }
        
        Context context = parentView.getContext();
        
        // 1. 创建容器视图
        FrameLayout containerView = new FrameLayout(context);
        
        // 设置背景（黑色圆角，80%透明度）
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(Color.BLACK);
        backgroundDrawable.setCornerRadius(dpToPx(context, DEFAULT_CORNER_RADIUS));
        backgroundDrawable.setAlpha((int)(255 * DEFAULT_ALPHA));
        containerView.setBackground(backgroundDrawable);
        
        // 2. 创建文本视图
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_FONT_SIZE);
        textView.setGravity(android.view.Gravity.CENTER);
        // No line limit is set, so long text wraps into as many lines as the width allows.
        textView.setMaxLines(Integer.MAX_VALUE);
        
        // 设置内边距
        int padding = dpToPx(context, DEFAULT_PADDING);
        textView.setPadding(padding, padding, padding, padding);
        
        // 3. 将文本视图添加到容器
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        );
        textParams.gravity = android.view.Gravity.CENTER;
        containerView.addView(textView, textParams);
        
        // 4. 测量容器视图尺寸
        int availableWidth = parentView.getWidth() - parentView.getPaddingLeft() - parentView.getPaddingRight();
        // AT_MOST caps the bubble at the parent's inner width so long text wraps, e.g. a 1080 px
        // parent with 16 px side padding allows 1048 px. A parent not yet laid out reports width
        // 0, and UNSPECIFIED then lets the text run on one line.
        int widthMeasureSpec = availableWidth > 0
            ? View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST)
            : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        containerView.measure(widthMeasureSpec, heightMeasureSpec);
        
        int width = containerView.getMeasuredWidth();
        int height = containerView.getMeasuredHeight();
        
        // 5. 设置容器视图位置和大小
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(width, height);
        
        // 根据位置设置父容器中的位置
        switch (position) {
            case TOP:
                containerParams.gravity = android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL;
                // The margin is 15% of the parent's current height, e.g. 2000 px gives 300 px; a
                // parent not yet laid out gives 0.
                containerParams.topMargin = (int)(parentView.getHeight() * 0.15);
                break;
            case CENTER:
                containerParams.gravity = android.view.Gravity.CENTER;
                break;
            case BOTTOM:
            default:
                containerParams.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL;
                containerParams.bottomMargin = (int)(parentView.getHeight() * 0.15);
                break;
        }
        
        // 6. 添加到父视图
        parentView.addView(containerView, containerParams);
        // Raises the bubble above siblings already in the parent so it is drawn over them.
        containerView.bringToFront();
        
        // 7. 初始状态设置为透明
        containerView.setAlpha(0f);
        
        // 8. 显示动画：淡入
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(containerView, "alpha", 0f, DEFAULT_ALPHA);
        // The fade starts from the zero alpha set just above, so the bubble never shows at full
        // opacity before the first animation frame.
        fadeIn.setDuration(ANIMATION_DURATION);
        fadeIn.start();
        
        // 9. 持续时间到后淡出消失
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // This runs on the main thread once the duration has passed since the call, not since
            // the fade-in ended.
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(containerView, "alpha", DEFAULT_ALPHA, 0f);
            fadeOut.setDuration(ANIMATION_DURATION);
            fadeOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // 动画结束后从父视图中移除
                    if (containerView.getParent() != null) {
                        // The parent check skips removal if the bubble was already detached during
                        // the delay.
                        parentView.removeView(containerView);
                    }
                }
            });
            fadeOut.start();
        }, duration);
    }
    
    /**
     * dp转px工具方法
     */
    private static int dpToPx(Context context, int dp) {
        // Converts with the display density and truncates, e.g. 20 dp at density 2.625 gives 52.5,
        // returned as 52.
        return (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
