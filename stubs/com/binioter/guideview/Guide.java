/*
 * Stand-in for GuideView, which no registry serves: a guide layer laid over an activity's window
 * (MaskView) until it is dismissed.
 */
package com.binioter.guideview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class Guide {

    private final GuideBuilder mConfig;
    private MaskView mMaskView;

    Guide(GuideBuilder config) {
        mConfig = config;
    }

    public void show(Activity activity) {
        if (mMaskView != null || mConfig.targetView == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mMaskView = new MaskView(activity, mConfig, this);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component c : mConfig.components) {
            mMaskView.addComponent(c.getView(inflater), c);
        }
        decor.addView(mMaskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mConfig.listener != null) {
            mConfig.listener.onShown();
        }
    }

    public void dismiss() {
        if (mMaskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mMaskView.getParent();
        if (parent != null) {
            parent.removeView(mMaskView);
        }
        mMaskView = null;
        if (mConfig.listener != null) {
            mConfig.listener.onDismiss();
        }
    }
}
