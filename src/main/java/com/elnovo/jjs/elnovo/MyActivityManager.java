/*
 * Holds the current activity through a weak reference, so tracking it never keeps a finished
 * activity in memory. The getter returns null once the activity is collected or cleared.
 */
package com.elnovo.jjs.elnovo;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Knows the activity in front; the Application keeps it current through the activity lifecycle.
 */
public class MyActivityManager {

    private static final MyActivityManager sInstance = new MyActivityManager();

    private WeakReference<Activity> sCurrentActivityWeakRef;

    private MyActivityManager() {
    }

    public static MyActivityManager getInstance() {
        return sInstance;
    }

    public Activity getCurrentActivity() {
        return sCurrentActivityWeakRef != null ? sCurrentActivityWeakRef.get() : null;
    }

    public void setCurrentActivity(Activity activity) {
        sCurrentActivityWeakRef = new WeakReference<>(activity);
    }

    /**
     * A destroyed activity is no longer the current one.
     */
    void removeActivity(Activity activity) {
        // Compared by identity: destroying an activity that is not the current one leaves the
        // current one in place.
        if (getCurrentActivity() == activity) {
            sCurrentActivityWeakRef = null;
        }
    }
}
