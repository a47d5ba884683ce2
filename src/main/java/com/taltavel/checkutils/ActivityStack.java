/*
 * Keeps one shared list of open activities, oldest first, and finishes them from the top down.
 * Every call first drops entries that are finishing or destroyed, so counts refer to live screens
 * only.
 */
package com.taltavel.checkutils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's activities in the order they were opened (the Application pushes each one as it is
 * created; screens also push themselves), so that a flow can close them together and go back to
 * the first one, the host's page.
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();
    /**
     * Holds the activities until removeGone drops them; all access goes through synchronized
     * methods.
     */
    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getActivityStack() {
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        removeGone();
        // A screen already on the list is not added twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Finishes every screen on the stack but the first (bottom) one still open.
     */
    public synchronized void popAllActivityExceptOne() {
        removeGone();
        // Pops from the end, so screens are finished top to bottom until only the oldest live one
        // is left.
        while (activities.size() > 1) {
            Activity activity = activities.remove(activities.size() - 1);
            activity.finish();
        }
    }

    /**
     * Finishes the given number of screens on top of the stack.
     */
    public synchronized void popActivities(int count) {
        removeGone();
        // Example: [A, B, C] with count 2 finishes C, then B. A count of 0 or less does nothing,
        // and a larger count stops when the list is empty.
        for (int i = 0; i < count && !activities.isEmpty(); i++) {
            activities.remove(activities.size() - 1).finish();
        }
    }

    private void removeGone() {
        // Walks backwards so that removing an entry does not shift the ones not yet checked.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.isFinishing() || activity.isDestroyed()) {
                activities.remove(i);
            }
        }
    }
}
