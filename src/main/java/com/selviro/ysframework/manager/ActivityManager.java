/*
 * Tracks the SDK's live activities through the Application lifecycle callbacks, ordered by their
 * last creation or resume, so the end of the list is the most recent. Nothing is tracked until
 * init has been called with the Application; finishAllActivities then closes every tracked
 * activity.
 */
package com.selviro.ysframework.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈管理：keeps the SDK's open activities, the last one on top.
 */
public final class ActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Double-checked locking; volatile makes the built instance visible to other threads.
     */
    private static volatile ActivityManager sInstance;

    private final List<Activity> mActivities = new ArrayList<>();
    private Application mApplication;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (sInstance == null) {
            synchronized (ActivityManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Application application) {
        // Calling init again with the same Application does nothing; with a new one the callbacks
        // move over, so they are never registered twice.
        if (mApplication == application) {
            return;
        }
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        mApplication = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Finishes every kept activity.
     */
    public void finishAllActivities() {
        // Works on a copy so that removals from the list by lifecycle callbacks cannot disturb the
        // loop.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Removing first keeps each activity in the list only once, moved to the end.
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // the resumed one is on top
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroyed activities leave the list so it holds no finished ones.
        mActivities.remove(activity);
    }
}
