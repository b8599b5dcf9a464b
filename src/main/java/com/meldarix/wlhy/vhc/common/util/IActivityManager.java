/*
 * Tracks open screens in one static list: BaseActivity adds to it in onCreate and removes from it
 * in onDestroy.
 */
package com.meldarix.wlhy.vhc.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开页面的栈，最后加入的为当前页面
 */
public class IActivityManager {

    private static final IActivityManager instance = new IActivityManager();
    private static final List<Activity> activities = new ArrayList<>();

    public static IActivityManager getInstance() {
        return instance;
    }

    public static Activity getCurrentAct() {
        // Returns null when no screen is registered.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 页面销毁时移出栈
     */
    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Removes the screen at once, so the later removeActivity call from onDestroy finds nothing
     * and does nothing.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }

    public void finishAll() {
        // Iterates a copy so that changes to the live list cannot disturb the loop. The list is
        // then cleared without waiting for each onDestroy.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
