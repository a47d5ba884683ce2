/*
 * A floating icon view that follows the finger while it is dragged. When it is let go after a real
 * drag, it animates to the left or right edge of its parent and keeps its top edge inside the
 * parent. Touch-down stores the raw screen point and the view's own position. Each move places the
 * view at that stored position plus the finger's raw offset since touch-down. On release the
 * offset is compared with TOUCH_SLOP to choose between a click and the snap to an edge. The
 * content comes from helper_magnet_view, and startParams gives the starting layout parameters.
 */
package com.selviro.ysframework.widget.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selviro.ysframework.R;

/**
 *    desc   : 小助手悬浮按钮：an icon over the screen that can be dragged and snaps to the nearer
 *             side when let go.
 */
public final class HelperMagnetView extends FrameLayout {

    /** Moves shorter than this count as a tap */
    private static final int TOUCH_SLOP = 10;

    private final ImageView mIconView;

    /**
     * Raw screen coordinates of the touch-down. Raw values are used because event coordinates
     * relative to the view would shift as the view moves under the finger.
     */
    private float mDownRawX;
    private float mDownRawY;
    /**
     * The view's position from getX/getY at touch-down; each move adds the finger's offset to
     * these.
     */
    private float mDownX;
    private float mDownY;

    public HelperMagnetView(Context context) {
        super(context);
        inflate(context, R.layout.helper_magnet_view, this);
        mIconView = findViewById(R.id.iv_helper_icon);
        setClickable(true);
    }

    public void setIconImage(int resId) {
        mIconView.setImageResource(resId);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = getX();
                mDownY = getY();
                // Consuming the down event is what makes the following MOVE and UP events come to
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: touch-down at raw x 300 with the view at x 50, and the finger now at
                // raw 340, puts the view at 50 + 340 - 300 = 90.
                setX(mDownX + event.getRawX() - mDownRawX);
                setY(mDownY + event.getRawY() - mDownRawY);
                return true;
            case MotionEvent.ACTION_UP:
                // Counts as a tap only if both axes stay under 10 px from the down point. A 12 px
                // move on either axis snaps to an edge instead.
                if (Math.abs(event.getRawX() - mDownRawX) < TOUCH_SLOP && Math.abs(event.getRawY() - mDownRawY) < TOUCH_SLOP) {
                    performClick();
                } else {
                    moveToEdge();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        // Delegates to View.performClick, which runs any click listener set on this view.
        return super.performClick();
    }

    private void moveToEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        float middle = parent.getWidth() / 2f;
        // If the view's center is left of the parent's middle, it goes to x 0, otherwise flush
        // right. Example: parent 1080 wide, view 100 wide at x 600 gives center 650, which is at
        // least 540, so x becomes 980.
        float x = getX() + getWidth() / 2f < middle ? 0 : parent.getWidth() - getWidth();
        // The vertical position is kept but clamped to the range 0 to parent height minus view
        // height.
        float y = Math.max(0, Math.min(getY(), parent.getHeight() - getHeight()));
        // Both moves run together as one 200 ms property animation.
        animate().x(x).y(y).setDuration(200).start();
    }

    /**
     * The size and place the icon starts at: the right side, a third down the screen.
     */
    static FrameLayout.LayoutParams startParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL;
        return params;
    }
}
