/*
 * Draws a pill-shaped floating button that sits against the left or right edge of its parent,
 * showing a chevron and, when expanded, a title. Touch handling separates a tap, which toggles
 * expansion or fires the click listener, from a drag, which moves the view vertically and picks a
 * side; updateLayout then pins x to that side's edge. Expanding or collapsing runs slideAnimator,
 * whose frames rewrite the layout width and, on the right edge, x. All sizes are raw pixels, not
 * dp, and the view is placed with setX and setY.
 */
package com.taltavel.ck.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

public class DskFloatButton extends View {
    
    // 位置枚举
    public enum Position {
        LEFT,   // 左侧
        RIGHT   // 右侧
    }
    
    // 状态变化监听器
    public interface OnStateChangedListener {
        /**
         * Called after each toggle with the new state, but not on drags or side changes.
         */
        void onStateChanged(boolean isExpanded);
    }
    
    // 位置 - 默认在右侧
    private Position position = Position.RIGHT;
    // 状态 - 默认展开
    private boolean isExpanded = true;
    // 滑动进度
    private float slideProgress = 0f;
    // 按钮标题
    private String title;
    
    // 拖动相关属性
    private float lastTouchX;
    /**
     * lastTouchX and lastTouchY hold the raw position of the previous event, so each move applies
     * only the step since then.
     */
    private float lastTouchY;
    /**
     * Raw x of the touch-down point, used at release both to tell a tap from a drag and to measure
     * the swipe distance.
     */
    private float downTouchX;
    // 拖动中的x坐标（不吸附到边缘）
    private float dragX;
    /**
     * Becomes true once a move step exceeds 5 px and is reset on each new touch-down.
     */
    private boolean isDragging = false;
    
    // 画笔
    private Paint bgPaint;
    private Paint borderPaint;
    private Paint textPaint;
    private Paint iconPaint;
    /**
     * Rebuilt in place on every draw rather than allocated per frame.
     */
    private Path iconPath;
    
    // 绘制区域
    private RectF buttonRect;
    
    // 点击事件监听器
    private OnClickListener clickListener;
    
    // 状态变化监听器
    private OnStateChangedListener stateListener;
    
    // 常量
    private static final float COLLAPSED_WIDTH = 96f;
    /**
     * Widths and height are in pixels: 96 px collapsed and 288 px expanded, so the animator spans
     * 192 px.
     */
    private static final float EXPANDED_WIDTH = 288f;
    private static final float BUTTON_HEIGHT = 96f;
    /**
     * Half of BUTTON_HEIGHT, which makes both ends fully round.
     */
    private static final float CORNER_RADIUS = 48f;
    private static final float ICON_SIZE = 40f;
    private static final float ICON_LEFT_MARGIN = 24f;
    private static final float TITLE_LEFT_MARGIN = 24f;
    private static final float FONT_SIZE = 32f;
    private static final float DEFAULT_BORDER_WIDTH = 2f;
    private static final float SWIPE_VELOCITY_THRESHOLD = 500f; // 切换位置的滑动距离阈值，单位：像素
    
    // 动画相关
    private ValueAnimator slideAnimator;
    private static final float ROTATION_DURATION = 300f; // 动画持续时间（毫秒）
    private static final int ANIMATION_DURATION = 300; // 动画持续时间（毫秒）
    
    // 构造方法
    public DskFloatButton(Context context) {
        // Both layout constructors pass the still-null title field and LEFT. Such buttons
        // therefore start untitled on the left edge despite the RIGHT field default, until
        // setTitle and setPosition change them.
        super(context);
        init(title,Position.LEFT);
    }

    public DskFloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(title,Position.LEFT);
    }

    public DskFloatButton(Context context, String title, Position position) {
        super(context);
        init(title, position);
    }
    
    private void init(String title, Position position) {
        this.title = title;
        this.position = position;
        
        // 设置浮动效果和z轴高度，确保悬浮在最顶层
        setElevation(8f);
        setZ(8f);
        
        // 初始化画笔
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(Color.WHITE);
        bgPaint.setStyle(Paint.Style.FILL);
        
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.parseColor("#F0F0F0"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DEFAULT_BORDER_WIDTH);
        
        // 文字画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#09CFB6"));
        textPaint.setTextSize(FONT_SIZE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        
        // 图标画笔
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint.setColor(Color.parseColor("#09CFB6"));
        iconPaint.setStyle(Paint.Style.STROKE);
        iconPaint.setStrokeWidth(2f);
        
        // 初始化路径
        iconPath = new Path();
        
        // 初始化绘制区域
        buttonRect = new RectF();
        
        // 初始化动画器
        setupSlideAnimator();
    }
    
    /**
     * 设置滑动动画器
     */
    private void setupSlideAnimator() {
            // Built once and reused; toggleExpand rewrites its start and end values before each
            // run.
            slideAnimator = ValueAnimator.ofFloat(0f, 1f);
            slideAnimator.setDuration(ANIMATION_DURATION);
            slideAnimator.setInterpolator(new DecelerateInterpolator());
            
            slideAnimator.addUpdateListener(animation -> {
                slideProgress = (float) animation.getAnimatedValue();
                
                // 根据滑动进度计算当前宽度和位置
                float currentWidth =  COLLAPSED_WIDTH + (EXPANDED_WIDTH - COLLAPSED_WIDTH) * slideProgress;
                // Width follows progress linearly from 96 to 288 px, e.g. progress 0.5 gives 192.
                // Changes apply only while the view has layout params.
                ViewGroup.LayoutParams params = getLayoutParams();
                if (params != null) {
                    params.width = (int) currentWidth;
                    setLayoutParams(params);
                    
                    // 如果是右侧位置，需要调整X坐标避免溢出
                    if (getParent() != null && position == Position.RIGHT) {
                        View parent = (View) getParent();
                        // Keeps the right edge flush with the parent, e.g. a 1080 px parent and
                        // width 192 give x = 888.
                        float newX = parent.getWidth() - currentWidth;
                        setX(newX);
                    }
                }
                invalidate();
            });
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size ignores the parent's specs and the width the animator writes into the
        // layout params; it depends only on isExpanded.
        float width = isExpanded ? EXPANDED_WIDTH : COLLAPSED_WIDTH;
        
        setMeasuredDimension((int) width, (int) BUTTON_HEIGHT);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The rounded rectangle always spans the whole view, so it follows every size change.
        super.onSizeChanged(w, h, oldw, oldh);
        
        // 设置按钮区域，只绘制圆角背景
        buttonRect.set(0, 0, w, h);
    }
    
    /**
     * 更新布局
     */
    private void updateLayout() {
        // Pins x to the edge for the current side and state, e.g. RIGHT and expanded in a 1080 px
        // parent gives 1080 − 288 = 792.
        float width = isExpanded ? EXPANDED_WIDTH : COLLAPSED_WIDTH;
        
        // 更新视图自身的尺寸
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = (int) width;
            params.height = (int) BUTTON_HEIGHT;
            setLayoutParams(params);
        }
        
        // 如果在父容器中，根据位置设置坐标
        if (getParent() != null) {
            View parent = (View) getParent();
            float x = getX();
            float y = getY();
            
            // 如果是初始位置（x=0,y=0），设置默认位置
            if (x == 0 && y == 0) {
                // A view still at (0, 0) is treated as first placement and is also moved to one
                // third of the parent's height, e.g. 800 px in a 2400 px parent. Otherwise y is
                // kept.
                if (position == Position.LEFT) {
                    x = 0;
                } else {
                    x = parent.getWidth() - width;
                }
                y = parent.getHeight() / 3f;
            } else {
                if (position == Position.LEFT) {
                    x = 0;
                } else {
                    x = parent.getWidth() - width;
                }
            }
            
            setX(x);
            setY(y);
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // 绘制背景圆角矩形
        canvas.drawRoundRect(buttonRect, CORNER_RADIUS, CORNER_RADIUS, bgPaint);
        canvas.drawRoundRect(buttonRect, CORNER_RADIUS, CORNER_RADIUS, borderPaint);
        // The title is drawn only when it is set and the button is expanded. On the left it starts
        // at 24 + 40 + 24 = 88 px; on the right it ends 88 px before the view's right edge.
        if (title != null && isExpanded) {
            // 绘制文字（左对齐）
            float textX;
            if (position == Position.LEFT) {
                textX = ICON_LEFT_MARGIN + ICON_SIZE + TITLE_LEFT_MARGIN;
            } else {
                // 在展开状态下，文字紧贴返回图标的左侧
                textX = (getWidth() - ICON_LEFT_MARGIN - ICON_SIZE  - TITLE_LEFT_MARGIN) - textPaint.measureText(title);
            }
            
            // With a 96 px height and 32 px text this baseline is 64 px, then lifted by half the
            // font descent to centre the glyphs.
            float textY = (BUTTON_HEIGHT + textPaint.getTextSize()) / 2f;
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(title, textX, textY - textPaint.descent() / 2f, textPaint);
        }
        
            // 绘制右侧/左侧箭头图标（根据位置和状态翻转）
            float iconX = position == Position.LEFT ? (isExpanded ? ICON_LEFT_MARGIN : (COLLAPSED_WIDTH - ICON_SIZE) / 2) : getWidth() - ICON_SIZE - ICON_LEFT_MARGIN;
            float iconY = (BUTTON_HEIGHT - ICON_SIZE) / 2f;
        
        // 保存画布状态
        canvas.save();
        
        // 移动画布到图标中心点
        canvas.translate(iconX + ICON_SIZE / 2, iconY + ICON_SIZE / 2);
        
        // 根据位置和状态决定是否翻转X轴，让箭头正确指向展开方向
        // 左侧位置：展开状态箭头向右，折叠状态箭头向左
        // 右侧位置：展开状态箭头向左，折叠状态箭头向右
        boolean shouldFlip = position == Position.LEFT ? isExpanded : !isExpanded;
        // Rotating 180 degrees about the icon centre turns the right-pointing chevron into a
        // left-pointing one.
        canvas.rotate( shouldFlip ? 180 : 0);
        
        // 绘制向右箭头（带斜杠的箭头样式）
        iconPath.reset();
        // Points are relative to the icon centre and span about 13 px (a third of ICON_SIZE) each
        // way; the lower arm reaches 4 px further.
        iconPath.moveTo(-ICON_SIZE / 3, -ICON_SIZE / 3);
        iconPath.lineTo(ICON_SIZE / 3, 0);
        iconPath.lineTo(-ICON_SIZE / 3, ICON_SIZE / 3 + 4);
        
        canvas.drawPath(iconPath, iconPaint);
        
        // 恢复画布状态
        canvas.restore();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Copies the current x into dragX so the drag resumes from where the view actually is.
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY();
                downTouchX = event.getRawX();
                dragX = getX();
                isDragging = false;
                return true;
                
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getRawX() - lastTouchX;
                float deltaY = event.getRawY() - lastTouchY;
                float dx = event.getRawX() - lastTouchX;
                float dy = event.getRawY() - lastTouchY;
                
                // 判断是否是拖动操作
                if (!isDragging && (Math.abs(dx) > 5 || Math.abs(dy) > 5)) {
                    // The 5 px test uses the step since the previous event, not the distance since
                    // touch-down, so a slow move in steps of 5 px or less never starts a drag.
                    isDragging = true;
                }
                
                if (isDragging && getParent() != null) {
                    // 拖动view
                    View parent = (View) getParent();
                    // The drag follows the finger from where it started, not from the edge the
                    // button is pinned to, so it can cross the middle and change sides.
                    dragX += deltaX;
                    float newX = dragX;
                    // Y follows the finger and is clamped 8 px inside the parent, e.g. 8 to 2296
                    // px for a 96 px button in a 2400 px parent.
                    float newY = getY() + deltaY;
                    
                    // 限制抽屉不能移出 rootView 的上下边界
                    float minY = 8f; // 最小Y坐标
                    float maxY = parent.getHeight() - getHeight() - 8f; // 最大Y坐标
                    newY = Math.max(minY, Math.min(newY, maxY));
                    
                    // 获取父容器宽度的中间位置
                    float screenCenterX = parent.getWidth() / 2;
                    
                    // 计算边界位置
                    float buttonWidth = getWidth(); // 使用实际宽度
                    float leftBoundary = 0;
                    // For a 1080 px parent and a 288 px button, the right boundary is 792.
                    float rightBoundary = parent.getWidth() - buttonWidth;
                    
                    // 边界吸附检测
                    float snapTolerance = 20; // 20像素的容差
                    
                    // Within 20 px of an edge the button snaps to it. Otherwise the side is chosen
                    // by comparing the button's left edge with the parent's centre, e.g. dragX 600
                    // in a 1080 px parent is past 540 and selects RIGHT.
                    if (Math.abs(newX - leftBoundary) < snapTolerance) {
                        // 左边界吸附 - 吸附到左边
                        position = Position.LEFT;
                        newX = leftBoundary;
                    } else if (Math.abs(newX - rightBoundary) < snapTolerance) {
                        // 右边界吸附
                        newX = rightBoundary;
                        position = Position.RIGHT;
                    } else if (newX > screenCenterX) {
                        // X坐标在中间右侧且不在边界极小区域，设置为右边位置
                        position = Position.RIGHT;
                    } else {
                        // X坐标在中间左侧且不在边界极小区域，设置为左边位置
                        position = Position.LEFT;
                    }
                    
                    // 设置新位置
                    setX(newX);
                    // updateLayout immediately replaces this x with the edge of the chosen side,
                    // so the view jumps between edges while dragX keeps following the finger.
                    setY(newY);
                    
                    // 更新位置后重新绘制
                    updateLayout();
                }
                
                // Updated on every move, including before a drag starts.
                lastTouchX = event.getRawX();
                lastTouchY = event.getRawY();
                return true;
                
            case MotionEvent.ACTION_UP:
                // 如果没有拖动，则处理点击事件
                if (!isDragging || Math.abs(event.getRawX() - downTouchX) < 5) {
                    float clickX = event.getX();
                    
                    // 根据位置和状态判断点击区域
                    boolean shouldToggle = false;
                    // Tap zones are in view coordinates: the first 88 px on the left side and the
                    // last 64 px on the right side, each covering the chevron.
                    if (position == Position.LEFT && clickX <= 88) {
                        shouldToggle = true;
                    } else if (position != Position.LEFT && clickX >= getWidth() - 64) {
                        shouldToggle = true;
                    }

                    if (isExpanded) {
                        // 展开状态下，只有点击图标区域才切换状态，点击其他区域触发onClick
                        if (shouldToggle) {
                            toggleExpand();
                        } else if (clickListener != null) {
                            clickListener.onClick(this);
                        }
                    } else {
                        // 折叠状态下，点击任意区域都展开
                        toggleExpand();
                    }
                    
                } else {
                    
                    // The distance is measured from where the touch went down, so a side switch
                    // needs a swipe of more than 500 px.
                    float dragDx = event.getRawX() - downTouchX;
                    
                    // Only a swipe away from the current side flips it. Because position already
                    // follows dragX during the move, this flip applies when the finger travels
                    // over 500 px without crossing the centre, e.g. +520 px from the left edge in
                    // a 1440 px parent.
                    if ((dragDx > SWIPE_VELOCITY_THRESHOLD && position == Position.LEFT) || (dragDx < -SWIPE_VELOCITY_THRESHOLD && position == Position.RIGHT)) {
                        // 切换位置
                        position = position == Position.LEFT ? Position.RIGHT : Position.LEFT;
                        updateLayout();
                    }
                }
                
                return true;
        }
        
        // Other actions, including ACTION_CANCEL, fall through to View's default handling.
        return super.onTouchEvent(event);
    }
    
    /**
     * 切换展开/收起状态
     */
    private void toggleExpand() {
        isExpanded = !isExpanded;
        
        // 停止当前动画
        if (slideAnimator.isRunning()) {
            // A running animation is cancelled, and the new one starts from the full start value
            // of the new direction rather than from the current progress.
            slideAnimator.cancel();
        }
        
        // 启动滑动动画
        slideAnimator.setFloatValues(isExpanded ? 0f : 1f, isExpanded ? 1f : 0f);
        slideAnimator.start();
        
        // 手动更新位置，确保右侧按钮正确移动
        if (getParent() != null) {
            View parent = (View) getParent();
            float targetWidth = isExpanded ? EXPANDED_WIDTH : COLLAPSED_WIDTH;
            
            if (position == Position.RIGHT) {
                // 右侧按钮需要调整X坐标
                float newX = parent.getWidth() - targetWidth;
                // Sets the final right-edge x at once, e.g. 1080 − 96 = 984 when collapsing. The
                // animator frames then move x again as the width changes.
                setX(newX);
            }
        }
        
        // 触发状态变化监听器
        if (stateListener != null) {
            // Fired when the animation starts, not when it ends.
            stateListener.onStateChanged(isExpanded);
        }
    }
    
    // 公共方法
    
    /**
     * 设置按钮颜色
     */
    public void setButtonColor(int color) {
        // The colour and border setters only change a paint and repaint, leaving size and position
        // untouched.
        bgPaint.setColor(color);
        invalidate();
    }
    
    /**
     * 设置边框颜色
     */
    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }
    
    /**
     * 设置边框宽度
     */
    public void setBorderWidth(float width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }
    
    /**
     * 设置标题颜色
     */
    public void setTitleColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }
    
    /**
     * 设置图标颜色
     */
    public void setIconColor(int color) {
        iconPaint.setColor(color);
        invalidate();
    }
    
    /**
     * 设置位置
     */
    public void setPosition(Position position) {
        // Besides repainting, this moves the view to the new edge through updateLayout.
        this.position = position;
        updateLayout();
        invalidate();
    }
    
    /**
     * 设置标题
     */
    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }
    
    /**
     * 设置点击事件监听器
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Does not call View's setOnClickListener. The listener fires only from onTouchEvent, on a
        // tap outside the chevron zone while expanded.
        this.clickListener = listener;
    }
    
    /**
     * 设置状态变化监听器
     */
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.stateListener = listener;
    }
    
    /**
     * 获取当前展开状态
     */
    public boolean isExpanded() {
        return isExpanded;
    }
    
    /**
     * 获取当前位置
     */
    public Position getPosition() {
        return position;
    }
}
