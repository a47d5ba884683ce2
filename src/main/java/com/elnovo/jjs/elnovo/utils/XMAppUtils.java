/*
 * Tracks the process's activities once init has registered a single lifecycle-callback object with
 * the Application. That object keeps created-but-not-destroyed activities in a list and counts
 * started minus stopped activities to decide foreground versus background. It also holds the last
 * resumed activity through a weak reference and notifies listeners on each foreground or
 * background transition. The static methods delegate to it and return null, an empty list, false
 * or 0 when init has not run.
 */
package com.elnovo.jjs.elnovo.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Application工具类，支持Activity生命周期管理
 */
public class XMAppUtils {

    /**
     * Set by the first init call only; getApp returns null before that.
     */
    private static Application sApplication;
    private static AppLifecycleManager sLifecycleManager;

    /**
     * 获取Application实例
     */
    public static Application getApp() {
        return sApplication;
    }

    /**
     * 在Application的onCreate中调用初始化
     */
    public static void init(Application application) {
        // Later calls, even with a different Application, are ignored, so the callbacks are
        // registered once.
        if (sApplication == null) {
            sApplication = application;
            sLifecycleManager = new AppLifecycleManager();
            application.registerActivityLifecycleCallbacks(sLifecycleManager);
        }
    }

    /**
     * 添加App状态变化监听
     */
    public static void addOnAppStatusChangedListener(OnAppStatusChangedListener listener) {
        // Before init, a listener passed here is dropped, not kept for later.
        if (sLifecycleManager != null) {
            sLifecycleManager.addListener(listener);
        }
    }

    /**
     * 移除App状态变化监听
     */
    public static void removeOnAppStatusChangedListener(OnAppStatusChangedListener listener) {
        if (sLifecycleManager != null) {
            sLifecycleManager.removeListener(listener);
        }
    }

    /**
     * 获取当前前台Activity
     */
    public static Activity getCurrentActivity() {
        return sLifecycleManager != null ? sLifecycleManager.getCurrentActivity() : null;
    }

    /**
     * 获取所有Activity列表
     */
    public static List<Activity> getActivities() {
        // Returns a new empty list before init and a copy afterwards, so callers cannot change the
        // tracked list.
        return sLifecycleManager != null ? sLifecycleManager.getActivities() : new ArrayList<>();
    }

    /**
     * 判断App是否在前台
     */
    public static boolean isForeground() {
        return sLifecycleManager != null && sLifecycleManager.isForeground();
    }

    /**
     * 获取活动的Activity数量
     */
    public static int getActivityCount() {
        return sLifecycleManager != null ? sLifecycleManager.getActivityCount() : 0;
    }

    /**
     * 关闭所有Activity
     */
    public static void finishAllActivities() {
        if (sLifecycleManager != null) {
            sLifecycleManager.finishAllActivities();
        }
    }

    /**
     * 关闭指定Activity
     */
    public static void finishActivity(Class<? extends Activity> targetActivity) {
        if (sLifecycleManager != null) {
            sLifecycleManager.finishActivity(targetActivity);
        }
    }

    // ===================== 内部类 =====================

    /**
     * App状态变化监听器
     */
    public interface OnAppStatusChangedListener {
        /**
         * 进入前台
         */
        void onForeground(Activity activity);

        /**
         * 进入后台
         */
        void onBackground(Activity activity);
    }

    /**
     * Activity生命周期管理器
     */
    private static class AppLifecycleManager implements Application.ActivityLifecycleCallbacks {

        /**
         * Iteration works on a snapshot, so a listener may add or remove listeners from inside
         * onForeground or onBackground without breaking the loop.
         */
        private final List<OnAppStatusChangedListener> mListeners = new CopyOnWriteArrayList<>();
        /**
         * Holds strong references, in creation order, from onActivityCreated until
         * onActivityDestroyed.
         */
        private final List<Activity> mActivities = new ArrayList<>();
        /**
         * Weak, so this reference alone does not keep an activity alive.
         */
        private WeakReference<Activity> mCurrentActivityRef;
        /**
         * Counts started minus stopped activities. Example: A starts (1, foreground fired), B
         * starts (2), A stops (1), B stops (0, background fired); only the steps from 0 to 1 and
         * from 1 to 0 notify listeners.
         */
        private int mForegroundCount = 0;
        private boolean mIsForeground = false;

        void addListener(OnAppStatusChangedListener listener) {
            // contains uses equals, so a listener registered twice is still notified once per
            // transition.
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }

        void removeListener(OnAppStatusChangedListener listener) {
            mListeners.remove(listener);
        }

        Activity getCurrentActivity() {
            return mCurrentActivityRef != null ? mCurrentActivityRef.get() : null;
        }

        List<Activity> getActivities() {
            return new ArrayList<>(mActivities);
        }

        boolean isForeground() {
            return mIsForeground;
        }

        int getActivityCount() {
            return mActivities.size();
        }

        void finishAllActivities() {
            // Iterates a copy so that removals made by onActivityDestroyed cannot disturb the
            // loop; activities already finishing are skipped.
            List<Activity> activities = new ArrayList<>(mActivities);
            for (Activity activity : activities) {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }

        void finishActivity(Class<? extends Activity> targetActivity) {
            List<Activity> activities = new ArrayList<>(mActivities);
            for (Activity activity : activities) {
                // Matches the exact class only, so subclasses of targetActivity are left open,
                // while every open instance of that class is finished.
                if (activity != null && activity.getClass().equals(targetActivity) && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mActivities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            mForegroundCount++;
            if (mForegroundCount == 1) {
                mIsForeground = true;
                for (OnAppStatusChangedListener listener : mListeners) {
                    try {
                        // A throwing listener has its exception printed, and the remaining
                        // listeners are still notified.
                        listener.onForeground(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Pausing does not clear it, so the current activity stays the last resumed one until
            // another resumes or it is destroyed.
            mCurrentActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            mForegroundCount--;
            if (mForegroundCount == 0) {
                mIsForeground = false;
                for (OnAppStatusChangedListener listener : mListeners) {
                    try {
                        // Listeners receive the activity whose stop brought the count to zero.
                        listener.onBackground(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            mActivities.remove(activity);
            // Cleared only when the destroyed activity is the current one; destroying any other
            // activity leaves it unchanged.
            if (mCurrentActivityRef != null && mCurrentActivityRef.get() == activity) {
                mCurrentActivityRef = null;
            }
        }
    }
}
