/*
 * A lazily created, process-wide singleton that holds one HelperMagnetView, built on the
 * application context, and moves it between activities' content frames. add builds the view on
 * first use, applies the stored icon and attaches it to the top activity's content FrameLayout.
 * detach takes it off one given activity's frame. remove takes it off whatever parent it has and
 * drops it, so the next add builds a fresh one. mContainer records the frame the view was last
 * attached to, so repeated adds to the same activity do nothing.
 */
package com.selviro.ysframework.widget.helper;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.selviro.ysframework.R;

/**
 *    desc   : 小助手：keeps the one floating helper icon and puts it over the screen in front.
 */
public final class HelperView {

    /**
     * Being volatile, together with the double check in get, makes other threads see a fully built
     * instance.
     */
    private static volatile HelperView sInstance;

    private HelperMagnetView mMagnetView;
    private FrameLayout mContainer;
    /**
     * Kept apart from the view so the icon survives remove and is applied to every newly built
     * view.
     */
    @DrawableRes
    private int mIconRes = R.mipmap.ic_helper;

    private HelperView() {
    }

    public static HelperView get() {
        if (sInstance == null) {
            synchronized (HelperView.class) {
                if (sInstance == null) {
                    sInstance = new HelperView();
                }
            }
        }
        return sInstance;
    }

    public HelperView icon(@DrawableRes int resId) {
        mIconRes = resId;
        // Before the first add there is no view, so the icon is only stored; add applies it later.
        if (mMagnetView != null) {
            mMagnetView.setIconImage(resId);
        }
        return this;
    }

    /**
     * Makes the icon and shows it on the activity in front.
     */
    public HelperView add() {
        if (mMagnetView == null) {
            // Built on the application context so the same view can be moved from one activity to
            // another.
            mMagnetView = new HelperMagnetView(Utils.getApp());
            mMagnetView.setLayoutParams(HelperMagnetView.startParams());
        }
        mMagnetView.setIconImage(mIconRes);
        // Nothing is attached when no activity is on top. The content frame is cast to
        // FrameLayout, which the gravity in startParams needs.
        Activity activity = ActivityUtils.getTopActivity();
        if (activity != null) {
            attach((FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content));
        }
        return this;
    }

    /**
     * Takes the icon off the screen and drops it.
     */
    public HelperView remove() {
        if (mMagnetView != null && mMagnetView.getParent() != null) {
            ((ViewGroup) mMagnetView.getParent()).removeView(mMagnetView);
        }
        mMagnetView = null;
        mContainer = null;
        return this;
    }

    /**
     * Takes the icon off the activity, e.g. when the activity leaves the screen.
     */
    public HelperView detach(Activity activity) {
        FrameLayout container = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Removes the view only if it sits in this very activity's content frame; otherwise the
        // activity that holds it keeps it.
        if (mMagnetView != null && container != null && mMagnetView.getParent() == container) {
            container.removeView(mMagnetView);
        }
        // Forgets this frame so a later add to the same activity attaches again, instead of being
        // skipped by attach's same-container check.
        if (mContainer == container) {
            mContainer = null;
        }
        return this;
    }

    private void attach(FrameLayout container) {
        // Skips a null frame, a view that was never built, or the frame the view is already in.
        if (container == null || mMagnetView == null || mContainer == container) {
            return;
        }
        // A view can have only one parent, so it is taken off the previous activity's frame before
        // being added here.
        if (mMagnetView.getParent() != null) {
            ((ViewGroup) mMagnetView.getParent()).removeView(mMagnetView);
        }
        mContainer = container;
        container.addView(mMagnetView);
    }
}
