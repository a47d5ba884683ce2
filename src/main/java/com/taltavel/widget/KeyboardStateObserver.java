/*
 * Registers a global layout listener on the activity's content child. Whenever the visible display
 * height changes, it compares that height with the root view's height and calls onKeyboardShow or
 * onKeyboardHide. getKeyboardStateObserver must be called first, since it sets the view every
 * other method uses. unRegisterObserver removes that same listener instance and drops the
 * callback.
 */
package com.taltavel.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Tells when the soft keyboard opens or closes over an activity, from the visible height of its
 * content: the keyboard is taken as open while it covers more than a quarter of the content.
 */
public class KeyboardStateObserver {

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    private View mChildOfContent;
    private int usableHeightPrevious;
    private OnKeyboardVisibilityListener listener;
    /**
     * Kept in a field because removal needs the identical listener object; a fresh method
     * reference would not match it.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::possiblyResizeChildOfContent;

    /**
     * Starts watching the activity's content.
     */
    public KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Falls back to the content frame itself when the activity has not set a content view yet.
        mChildOfContent = content.getChildAt(0) != null ? content.getChildAt(0) : content;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return this;
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    public void unRegisterObserver() {
        if (mChildOfContent != null) {
            mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        listener = null;
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout always reports a state to a
        // registered listener.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            if (listener != null) {
                // A root height of 2000 and a visible height of 1200 give a difference of 800,
                // which is above 500, so the keyboard counts as shown. A 100 px status bar alone
                // stays below the threshold.
                if (heightDifference > (usableHeightSansKeyboard / 4)) {
                    listener.onKeyboardShow();
                } else {
                    listener.onKeyboardHide();
                }
            }
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
