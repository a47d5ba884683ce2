/*
 * A singleton that forwards to the utility library's Utils.getApp and ActivityUtils.getTopActivity
 * and holds no state of its own.
 */
package com.zensavik.project.manager;

import android.app.Activity;
import android.app.Application;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

/**
 * The app and its activity in front, for the aspects; kept by the utility library, which follows
 * the activities' lifecycle.
 */
public final class ActivityManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ActivityManager INSTANCE = new ActivityManager();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        return Utils.getApp();
    }

    public Activity getTopActivity() {
        return ActivityUtils.getTopActivity();
    }
}
