/*
 * Shows a floating bubble pointing at a target view inside a container, with either a text label
 * or a caller-supplied view as its content. show() moves to the main thread and waits until the
 * target has a size. It then checks DskPopTipManager for an existing tip with the same identifier
 * according to ShowMode, and adds itself to the container. Next it measures the content, picks a
 * direction with calculateBestDirection, places itself with calculatePosition through FrameLayout
 * margins, and fades in. currentDirection and arrowPointX/arrowPointY, written during show(), are
 * read by drawBubble, which also lays out the content on each draw. dismiss() unregisters the tip,
 * cancels the auto-dismiss timer and removes the view after a fade-out.
 */
package com.taltavel.ck.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DskPopTipView extends FrameLayout {

    // 展示模式枚举
    public enum ShowMode {
        ALWAYS,  // 始终添加新气泡（默认）
        REPLACE, // 移除已有气泡
        IGNORE   // 忽略新气泡
    }

    // 代理接口
    public interface Delegate {
        /**
         * Called from the touch listener on ACTION_UP, after dismiss() has started.
         */
        void onPopTipDismissedByUser(DskPopTipView popTipView);

        /**
         * Called from the auto-dismiss runnable, after dismiss() has started.
         */
        void onPopTipAutoDismissed(DskPopTipView popTipView);
    }

    // 公开属性
    private Delegate delegate;
    private String identifier;
    /**
     * Consulted by show() only when identifier is non-null and the manager returns an existing tip
     * for it.
     */
    private ShowMode showMode = ShowMode.ALWAYS;
    private String message;
    private View customView;

    // 样式属性
    private int popTipBackgroundColor = Color.argb(230, 51, 51, 51);
    private int textColor = Color.WHITE;
    private boolean dismissOnTap = true;
    /**
     * Limits only the text label's width, after subtracting padding on both sides; custom views
     * are measured without limits. init() sets it to the screen width minus 40dp, in pixels.
     */
    private float maxWidth;
    /**
     * cornerRadius, arrowHeight, arrowWidth and padding are used directly as pixels in layout and
     * drawing, not converted from dp.
     */
    private float cornerRadius = 8f;
    /**
     * Arrow depth: added to the bubble height for UP/DOWN or to its width for LEFT/RIGHT, and also
     * required as extra free space when a direction is chosen.
     */
    private float arrowHeight = 10f;
    /**
     * Base width of the arrow triangle, centred on the arrow point.
     */
    private float arrowWidth = 15f;
    private float padding = 12f;

    // 目标视图和容器视图
    private ViewGroup containerView;
    private View targetView;

    // 方向枚举
    public enum Direction {
        UP, DOWN, LEFT, RIGHT, AUTO
    }

    // 方向相关属性
    private Direction preferredDirection = Direction.AUTO;
    /**
     * Named for where the arrow points, so UP puts the bubble below the target. show() overwrites
     * it each time, and calculateBestDirection never returns AUTO.
     */
    private Direction currentDirection = Direction.UP;

    // 自动消失相关
    private long autoDismissInterval = 0; // 0表示不自动消失
    /**
     * The handler and runnable stay null until a timer is armed, which is why cancellation checks
     * both.
     */
    private Handler dismissHandler;
    private Runnable dismissRunnable;

    // 内容视图
    private TextView messageLabel;
    private FrameLayout contentView;

    // 绘制相关
    private Paint backgroundPaint;
    private Path bubblePath;
    private RectF bubbleRect;
    /**
     * Arrow tip in this view's own coordinates: the target centre minus the bubble origin.
     * Depending on direction, the other coordinate is 0 or the bubble's far edge.
     */
    private float arrowPointX; // 箭头指向的X坐标（相对于气泡）
    private float arrowPointY; // 箭头指向的Y坐标（相对于气泡）

    /**
     * 构造函数 - 仅初始化基本属性
     */
    public DskPopTipView(Context context) {
        super(context);
        init();
    }

    /**
     * 构造函数 - 带自定义视图的初始化
     */
    public DskPopTipView(Context context, View customView, View targetView, ViewGroup containerView) {
        super(context);
        this.customView = customView;
        this.targetView = targetView;
        this.containerView = containerView;
        init();
        setupCustomView();
    }

    /**
     * 便捷构造函数 - 带消息的初始化
     */
    public DskPopTipView(Context context, String message, View targetView, ViewGroup containerView) {
        super(context);
        this.message = message;
        this.targetView = targetView;
        this.containerView = containerView;
        init();
        setupMessageLabel();
    }

    /**
     * 便捷构造函数 - 仅带消息的初始化，容器视图在显示时确定
     */
    public DskPopTipView(Context context, String message, View targetView) {
        // With a null container, show() falls back to the Activity content frame or the target's
        // root view.
        this(context, message, targetView, null);
    }

    /**
     * 初始化方法
     */
    private void init() {
        // 设置基本属性
        setWillNotDraw(false);
        // setWillNotDraw(false) above is needed because a ViewGroup skips onDraw by default. The
        // view's own background stays transparent so that only the drawn path is visible.
        setBackgroundColor(Color.TRANSPARENT);
        
        // 初始化屏幕最大宽度
        maxWidth = getResources().getDisplayMetrics().widthPixels - dpToPx(40);

        // 初始化画笔
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // drawBubble resets this color from popTipBackgroundColor on every draw.
        backgroundPaint.setColor(popTipBackgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);

        // 初始化路径和矩形
        bubblePath = new Path();
        bubbleRect = new RectF();

        // 创建内容视图容器
        contentView = new FrameLayout(getContext());
        contentView.setBackgroundColor(Color.TRANSPARENT); // 设置透明背景
        // contentView is the only direct child; drawBubble places it inside the bubble rectangle,
        // inset by padding.
        addView(contentView);

        // 实现点击事件处理
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only ACTION_UP dismisses. ACTION_DOWN is claimed while dismiss-on-tap is enabled
                // so that ACTION_UP is delivered here. The delegate is notified after dismiss() has
                // started the fade-out.
                if (event.getAction() == MotionEvent.ACTION_UP && dismissOnTap) {
                    dismiss();
                    if (delegate != null) {
                        delegate.onPopTipDismissedByUser(DskPopTipView.this);
                    }
                    return true;
                }
                // When dismissOnTap is off, every event returns false, so touches are not consumed
                // by this view.
                return dismissOnTap && event.getAction() == MotionEvent.ACTION_DOWN;
            }
        });
    }

    /**
     * 设置消息标签
     */
    private void setupMessageLabel() {
        // The text color is captured here; later setTextColor calls update the label directly.
        if (message != null && !message.isEmpty()) {
            messageLabel = new TextView(getContext());
            messageLabel.setText(message);
            messageLabel.setTextColor(textColor);
            messageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            messageLabel.setGravity(Gravity.LEFT);
            contentView.addView(messageLabel);
        }
    }

    /**
     * 设置自定义视图
     */
    private void setupCustomView() {
        if (customView != null) {
            contentView.addView(customView);
        }
    }

    /**
     * 显示弹出框
     */
    public void show() {
        // 确保在主线程中执行所有UI操作
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Off the main thread, show() reposts itself to the main looper and returns, so every
            // later step runs on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return;
        }
        
        if (targetView == null) {
            return;
        }

        // A zero width or height means the target has not been laid out yet. Posting to the target
        // retries after its queue runs, and this repeats until both sizes are non-zero.
        if (targetView == null || targetView.getWidth() == 0 || targetView.getHeight() == 0) {
            // 如果目标视图尚未布局完成，延迟显示
            targetView.post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return;
        }

        // 检查是否有相同标识符的PopTip
        if (identifier != null) {
            // IGNORE returns before registering or adding this view. REPLACE starts the old tip's
            // fade-out and continues. ALWAYS leaves both tips visible.
            DskPopTipView existingPopTip = DskPopTipManager.getInstance().getPopTipWithIdentifier(identifier);
            if (existingPopTip != null) {
                switch (showMode) {
                    case IGNORE:
                        return;
                    case REPLACE:
                        existingPopTip.dismiss();
                        break;
                    case ALWAYS:
                        // 继续显示
                        break;
                }
            }
        }

        // 添加到PopTip管理器
        DskPopTipManager.getInstance().addPopTip(this);

        // 确定容器视图
        ViewGroup container = containerView;
        // Without an explicit container, an Activity context supplies its android.R.id.content
        // frame; otherwise the target's root view is cast to ViewGroup.
        if (container == null) {
            // 尝试找到Activity的内容视图
            if (targetView.getContext() instanceof Activity) {
                container = (ViewGroup) ((Activity) targetView.getContext()).findViewById(android.R.id.content);
            } else {
                // 如果不是Activity上下文，使用targetView的根视图
                container = (ViewGroup) targetView.getRootView();
            }
        }

        if (container == null) {
            return;
        }

        // 添加到容器
        container.addView(this);

        // 获取目标视图在容器中的位置
        int[] targetViewLocation = new int[2];
        targetView.getLocationInWindow(targetViewLocation);

        int[] containerLocation = new int[2];
        container.getLocationInWindow(containerLocation);

        // Both locations are window coordinates, so the difference is the target's offset inside
        // the container. Example: target at (100, 400) and container at (0, 80) give targetX 100
        // and targetY 320.
        int targetX = targetViewLocation[0] - containerLocation[0];
        int targetY = targetViewLocation[1] - containerLocation[1];
        int targetWidth = targetView.getWidth();
        int targetHeight = targetView.getHeight();

        // 计算内容尺寸
        float contentWidth, contentHeight;

        // A custom view takes priority over the label. The label is capped at maxWidth minus both
        // paddings, so long text wraps instead of widening the bubble.
        if (customView != null) {
            // 测量自定义视图尺寸
            customView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            contentWidth = customView.getMeasuredWidth();
            contentHeight = customView.getMeasuredHeight();
        } else if (messageLabel != null) {
            // 测量消息标签尺寸
            messageLabel.measure(MeasureSpec.makeMeasureSpec((int) (maxWidth - padding * 2), MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            contentWidth = messageLabel.getMeasuredWidth();
            contentHeight = messageLabel.getMeasuredHeight();
        } else {
            contentWidth = contentHeight = 0;
        }

        // 计算总宽度和高度（包括内边距）
        float totalWidth = contentWidth + padding * 2;
        // Example: a 200x40 label with padding 12 gives a 224x64 box, before the arrow depth is
        // added.
        float totalHeight = contentHeight + padding * 2;

        // 计算目标视图中心点及最佳方向
        float targetCenterX = targetX + targetWidth / 2f;
        float targetCenterY = targetY + targetHeight / 2f;
        // Free space is passed as above, below, left and right of the target. Above is targetY;
        // below is the container height minus the target's bottom edge.
        currentDirection = calculateBestDirection(totalWidth, totalHeight, targetY, container.getHeight() - (targetY + targetHeight), 
                 targetX, container.getWidth() - (targetX + targetWidth));

        // 计算弹出框位置
        int[] position = calculatePosition(
                (int) totalWidth, (int) totalHeight,
                targetX, targetY, targetWidth, targetHeight,
                container.getWidth(), container.getHeight(),
                (int) targetCenterX, (int) targetCenterY);

        // 设置布局参数
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(
                position[2], // 气泡宽度
                position[3] // 气泡高度
        );
        ((FrameLayout.LayoutParams) lp).leftMargin = position[0]; // 气泡x位置
        ((FrameLayout.LayoutParams) lp).topMargin = position[1]; // 气泡y位置
        setLayoutParams(lp);

        // 显示动画
        setAlpha(0f);
        setScaleX(0.8f);
        setScaleY(0.8f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(this, "scaleX", 0.8f, 1f),
                ObjectAnimator.ofFloat(this, "scaleY", 0.8f, 1f)
        );
        animatorSet.setDuration(200);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {    // 如果设置了自动消失，开始计时
                setupDismissTimer();
            }
        });
        animatorSet.start();
    }

    /**
     * 计算最佳方向
     */
    private Direction calculateBestDirection(float contentWidth, float contentHeight, float spaceAbove, float spaceBelow, float spaceLeft, float spaceRight) {
        // A preferred direction is kept only if the side the bubble will occupy can hold the
        // content plus the arrow depth (UP needs space below, LEFT needs space on the right).
        // Otherwise it falls through to the automatic choice.
        if (preferredDirection != Direction.AUTO) {
            switch (preferredDirection) {
                case UP: if (spaceBelow >= contentHeight + arrowHeight) return Direction.UP; break;
                case DOWN: if (spaceAbove >= contentHeight + arrowHeight) return Direction.DOWN; break;
                case LEFT: if (spaceRight >= contentWidth + arrowHeight) return Direction.LEFT; break;
                case RIGHT: if (spaceLeft >= contentWidth + arrowHeight) return Direction.RIGHT; break;
            }
        }
        // Picks the side with the most free space and returns it when it fits, checking below,
        // above, right, left on ties. If that side does not fit, it is still returned by the last
        // four lines. Example: above 300, below 500, left 50, right 80 and height 64 plus arrow 10
        // give UP, since 500 >= 74.
        float maxSpace = Math.max(Math.max(spaceAbove, spaceBelow), Math.max(spaceLeft, spaceRight));
        if (maxSpace == spaceBelow && spaceBelow >= contentHeight + arrowHeight) return Direction.UP;
        if (maxSpace == spaceAbove && spaceAbove >= contentHeight + arrowHeight) return Direction.DOWN;
        if (maxSpace == spaceRight && spaceRight >= contentWidth + arrowHeight) return Direction.LEFT;
        if (maxSpace == spaceLeft && spaceLeft >= contentWidth + arrowHeight) return Direction.RIGHT;
        if (maxSpace == spaceAbove) return Direction.DOWN;
        if (maxSpace == spaceBelow) return Direction.UP;
        if (maxSpace == spaceLeft) return Direction.RIGHT;
        return Direction.LEFT;
    }

    /**
     * Returns {x, y, width, height} in container coordinates and stores arrowPointX/arrowPointY
     * relative to that origin. The bubble is centred on the target along the cross axis and
     * clamped to a 10dp margin. It sits 3dp from the target on the chosen side and is pulled back
     * inside the margin if it would overflow.
     */
    private int[] calculatePosition(int totalWidth, int totalHeight, int targetX, int targetY, int targetWidth, int targetHeight, int containerWidth, int containerHeight, int targetCenterX, int targetCenterY) {
        int x = 0, y = 0, bubbleWidth = 0, bubbleHeight = 0;
        switch (currentDirection) {
            case UP:
            case DOWN: {
                bubbleWidth = totalWidth;
                bubbleHeight = (int)(totalHeight + arrowHeight);
                // Example at density 3 (10dp = 30px): target centre 50 and width 224 give x = -62,
                // clamped up to 30, so arrowPointX = 50 - 30 = 20 keeps the arrow over the target.
                // The min runs last, so a container narrower than the bubble plus both margins can
                // push x below the left margin.
                x = targetCenterX - totalWidth / 2;
                x = Math.max(dpToPx(10), x);
                x = Math.min(containerWidth - totalWidth - dpToPx(10), x);
                if (currentDirection == Direction.UP) {
                    y = targetY + targetHeight + dpToPx(3);
                    // UP places the bubble below the target with the arrow on its top edge; if it
                    // overflows the bottom, it is shifted up.
                    if (y + bubbleHeight > containerHeight - dpToPx(10)) y = containerHeight - bubbleHeight - dpToPx(10);
                    arrowPointX = targetCenterX - x;
                    arrowPointY = 0;
                } else {
                    // DOWN places the bubble above the target. Clamping y to the top margin can
                    // make it overlap the target when there is too little room above.
                    y = targetY - bubbleHeight - dpToPx(3);
                    if (y < dpToPx(10)) y = dpToPx(10);
                    arrowPointX = targetCenterX - x;
                    arrowPointY = bubbleHeight;
                }
                break;
            }
            case LEFT:
            case RIGHT: {
                // For the horizontal sides, the arrow depth is added to the width instead of the
                // height.
                bubbleWidth = (int)(totalWidth + arrowHeight);
                bubbleHeight = totalHeight;
                y = targetCenterY - totalHeight / 2;
                y = Math.max(dpToPx(10), y);
                y = Math.min(containerHeight - totalHeight - dpToPx(10), y);
                if (currentDirection == Direction.LEFT) {
                    x = targetX + targetWidth + dpToPx(3);
                    if (x + bubbleWidth > containerWidth - dpToPx(10)) x = containerWidth - bubbleWidth - dpToPx(10);
                    arrowPointX = 0;
                    arrowPointY = targetCenterY - y;
                } else {
                    x = targetX - bubbleWidth - dpToPx(3);
                    if (x < dpToPx(10)) x = dpToPx(10);
                    arrowPointX = bubbleWidth;
                    arrowPointY = targetCenterY - y;
                }
                break;
            }
        }
        return new int[]{x, y, bubbleWidth, bubbleHeight};
    }

    /**
     * 设置自动消失计时器
     */
    private void setupDismissTimer() {
        // Any pending runnable is removed first, so repeated calls leave at most one scheduled
        // timer.
        if (dismissHandler != null && dismissRunnable != null) {
            dismissHandler.removeCallbacks(dismissRunnable);
        }

        // Zero or a negative interval disables auto-dismiss. Because this runs when the fade-in
        // ends, the interval in effect at that moment is the one used.
        if (autoDismissInterval > 0) {
            dismissHandler = new Handler(Looper.getMainLooper());
            dismissRunnable = new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    if (delegate != null) {
                        delegate.onPopTipAutoDismissed(DskPopTipView.this);
                    }
                }
            };
            dismissHandler.postDelayed(dismissRunnable, autoDismissInterval);
        }
    }

    /**
     * 关闭弹出框
     */
    public void dismiss() {
        // 确保在主线程中执行所有UI操作
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
            return;
        }
        
        // 从管理器中移除
        DskPopTipManager.getInstance().removePopTip(this);

        // 取消自动消失计时器
        if (dismissHandler != null && dismissRunnable != null) {
            // Cancelling here stops a pending auto-dismiss from firing after a manual dismissal
            // and sending a second delegate callback.
            dismissHandler.removeCallbacks(dismissRunnable);
        }

        // 隐藏动画
        AnimatorSet animatorSet = new AnimatorSet();
        // The fade and shrink mirror show(). Removal from the parent waits until the animation
        // ends.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.8f),
                ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.8f)
        );
        animatorSet.setDuration(200);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 从父视图中移除
                try {
                    ViewGroup parent = (ViewGroup) getParent();
                    // Removal is skipped when the view is no longer a child, for example after an
                    // earlier dismiss() finished first.
                    if (parent != null && parent.indexOfChild(DskPopTipView.this) != -1) {
                        parent.removeView(DskPopTipView.this);
                    }
                } catch (Exception e) {
                    // 避免在清理时抛出异常
                }
            }
        });
        animatorSet.start();
    }

    /**
     * 绘制气泡背景和箭头
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制气泡
        drawBubble(canvas);
    }

    /**
     * 绘制气泡背景和箭头
     */
    private void drawBubble(Canvas canvas) {
        // 重置路径
        bubblePath.reset();
        
        // 根据方向绘制不同形状的气泡
        switch (currentDirection) {
            // The arrow is an open three-point subpath, which the FILL style fills as a triangle.
            // The rounded rectangle is added below as a second subpath, so both are painted by one
            // drawPath call.
            case UP:
                // 向上箭头 - 气泡在下方，箭头在上方
                bubbleRect.set(0, arrowHeight, getWidth(), getHeight());
                // Example: arrowPointX 20, arrowWidth 15 and arrowHeight 10 give a base from
                // (12.5, 10) to (27.5, 10) and a tip at (20, 0).
                bubblePath.moveTo(arrowPointX - arrowWidth / 2, arrowHeight);
                bubblePath.lineTo(arrowPointX, 0);
                bubblePath.lineTo(arrowPointX + arrowWidth / 2, arrowHeight);
                break;
                
            case DOWN:
                // 向下箭头 - 气泡在上方，箭头在下方
                bubbleRect.set(0, 0, getWidth(), getHeight() - arrowHeight);
                bubblePath.moveTo(arrowPointX - arrowWidth / 2, bubbleRect.bottom);
                bubblePath.lineTo(arrowPointX, getHeight());
                bubblePath.lineTo(arrowPointX + arrowWidth / 2, bubbleRect.bottom);
                break;
                
            case LEFT:
                // 向左箭头 - 气泡在右侧，箭头在左侧
                bubbleRect.set(arrowHeight, 0, getWidth(), getHeight());
                bubblePath.moveTo(arrowHeight, arrowPointY - arrowWidth / 2);
                bubblePath.lineTo(0, arrowPointY);
                bubblePath.lineTo(arrowHeight, arrowPointY + arrowWidth / 2);
                break;
                
            case RIGHT:
                // 向右箭头 - 气泡在左侧，箭头在右侧
                bubbleRect.set(0, 0, getWidth() - arrowHeight, getHeight());
                bubblePath.moveTo(bubbleRect.right, arrowPointY - arrowWidth / 2);
                bubblePath.lineTo(getWidth(), arrowPointY);
                bubblePath.lineTo(bubbleRect.right, arrowPointY + arrowWidth / 2);
                break;
				// currentDirection only ever holds UP, DOWN, LEFT or RIGHT, so this case exists
				// only to complete the switch.
				case AUTO:
				break;
        }
        
        // 绘制圆角矩形
        Path roundRectPath = new Path();
        roundRectPath.addRoundRect(bubbleRect, cornerRadius, cornerRadius, Path.Direction.CW);
        
        // 合并路径
        bubblePath.addPath(roundRectPath);
        
        // 绘制背景
        backgroundPaint.setColor(popTipBackgroundColor);
        canvas.drawPath(bubblePath, backgroundPaint);
        
        // 设置内容视图位置和大小
        int contentLeft = (int) (bubbleRect.left + padding);
        int contentTop = (int) (bubbleRect.top + padding);
        int contentRight = (int) (bubbleRect.right - padding);
        int contentBottom = (int) (bubbleRect.bottom - padding);
        
        contentView.layout(contentLeft, contentTop, contentRight, contentBottom);
        
        // 布局内部视图
        if (customView != null) {
            customView.layout(0, 0, contentView.getWidth(), contentView.getHeight());
        } else if (messageLabel != null) {
            messageLabel.layout(0, 0, contentView.getWidth(), contentView.getHeight());
        }
    }

    /**
     * dp转px工具方法
     */
    private int dpToPx(float dp) {
        // The result is truncated toward zero; at density 3, 10dp becomes 30px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public Delegate getDelegate() {
        return delegate;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only updates an existing label. No label is created here if the tip was built without a
     * message or with a custom view.
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageLabel != null) {
            messageLabel.setText(message);
        }
    }

    public int getPopTipBackgroundColor() {
        return popTipBackgroundColor;
    }

    public void setPopTipBackgroundColor(int popTipBackgroundColor) {
        this.popTipBackgroundColor = popTipBackgroundColor;
        if (backgroundPaint != null) {
            backgroundPaint.setColor(popTipBackgroundColor);
        }
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        if (messageLabel != null) {
            messageLabel.setTextColor(textColor);
        }
    }

    public boolean isDismissOnTap() {
        return dismissOnTap;
    }

    /**
     * Read on every touch event, so a change applies immediately.
     */
    public void setDismissOnTap(boolean dismissOnTap) {
        this.dismissOnTap = dismissOnTap;
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    /**
     * Pixels; takes effect the next time show() measures the label.
     */
    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public float getArrowHeight() {
        return arrowHeight;
    }

    /**
     * A change after show() affects drawing but not the layout size already set.
     */
    public void setArrowHeight(float arrowHeight) {
        this.arrowHeight = arrowHeight;
    }

    public float getArrowWidth() {
        return arrowWidth;
    }

    public void setArrowWidth(float arrowWidth) {
        this.arrowWidth = arrowWidth;
    }

    public float getPadding() {
        return padding;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public Direction getPreferredDirection() {
        return preferredDirection;
    }

    /**
     * Read only by show(), when the direction is chosen.
     */
    public void setPreferredDirection(Direction preferredDirection) {
        this.preferredDirection = preferredDirection;
    }

    public Direction getCurrentDirection() {
        return currentDirection;
    }

    public long getAutoDismissInterval() {
        return autoDismissInterval;
    }

    /**
     * Milliseconds; read when the fade-in ends, so set it before calling show().
     */
    public void setAutoDismissInterval(long autoDismissInterval) {
        this.autoDismissInterval = autoDismissInterval;
    }

    public View getCustomView() {
        return customView;
    }

    /**
     * Replaces everything in contentView, including any message label; passing null leaves
     * contentView empty. Off the main thread, the field is assigned at once and the view swap is
     * reposted to the main looper.
     */
    public void setCustomView(final View customView) {
        this.customView = customView;
        if (contentView != null) {
            // 确保在主线程中执行所有UI操作
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        setCustomView(customView);
                    }
                });
                return;
            }
            
            try {
                // 移除旧的自定义视图
                contentView.removeAllViews();
                // 添加新的自定义视图
                if (customView != null) {
                    // 确保新视图已从其父视图中移除
                    if (customView.getParent() != null) {
                        ((ViewGroup) customView.getParent()).removeView(customView);
                    }
                    // The view is first detached from any earlier parent, because addView rejects
                    // a child that already has a parent.
                    contentView.addView(customView);
                }
            } catch (Exception e) {
                // 避免在清理时抛出异常
            }
        }
    }

    public ViewGroup getContainerView() {
        return containerView;
    }

    public void setContainerView(ViewGroup containerView) {
        // Read only by show(); null means the lookup by context is used.
        this.containerView = containerView;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        // show() uses this to find an existing tip in the manager; null skips the ShowMode check
        // entirely.
        this.identifier = identifier;
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public void setShowMode(ShowMode showMode) {
        // Has an effect only when an identifier is set.
        this.showMode = showMode;
    }
}
