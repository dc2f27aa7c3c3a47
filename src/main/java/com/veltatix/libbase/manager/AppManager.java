package com.veltatix.libbase.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities: a general stack (every BaseActivity joins it on create and leaves on
 * destroy) and the edit group (screens of the capture/edit flow join through addEditActivity).
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> mActivityStack = new ArrayList<>();
    private final List<Activity> mEditActivityStack = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        if (!mActivityStack.contains(activity)) {
            mActivityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivityStack.remove(activity);
        mEditActivityStack.remove(activity);
    }

    /**
     * Edit screens never leave the group themselves, so entries that are gone are dropped here.
     */
    public void addEditActivity(Activity activity) {
        dropDead(mEditActivityStack);
        if (!mEditActivityStack.contains(activity)) {
            mEditActivityStack.add(activity);
        }
    }

    public void jumpActivity(Activity from, Class<?> cls) {
        jumpActivity(from, cls, null);
    }

    public void jumpActivity(Activity from, Class<?> cls, Bundle extras) {
        from.startActivity(buildIntent(from, cls, extras));
    }

    public void jumpActivityForResult(Activity from, Class<?> cls, Bundle extras, int requestCode) {
        from.startActivityForResult(buildIntent(from, cls, extras), requestCode);
    }

    /**
     * Finishes the newest activity of the general stack.
     */
    public void finishActivity() {
        dropDead(mActivityStack);
        if (!mActivityStack.isEmpty()) {
            finishActivity(mActivityStack.get(mActivityStack.size() - 1));
        }
    }

    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        removeActivity(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Finishes the newest live activity of the edit group, which is the edit screen the user is on.
     */
    public void finishEditActivity() {
        dropDead(mEditActivityStack);
        if (!mEditActivityStack.isEmpty()) {
            finishActivity(mEditActivityStack.get(mEditActivityStack.size() - 1));
        }
    }

    public void finishAllEditActivity() {
        finishAll(mEditActivityStack);
    }

    /**
     * No screen of this app joins a location group, so there is nothing to finish.
     */
    public void finishAllLocationActivity() {
    }

    public void finishAllActivity() {
        finishAll(mActivityStack);
    }

    private void finishAll(List<Activity> stack) {
        List<Activity> activities = new ArrayList<>(stack);
        for (int i = activities.size() - 1; i >= 0; i--) {
            finishActivity(activities.get(i));
        }
        stack.clear();
    }

    private static void dropDead(List<Activity> stack) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i);
            if (activity.isFinishing() || activity.isDestroyed()) {
                stack.remove(i);
            }
        }
    }

    private static Intent buildIntent(Activity from, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(from, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }
}
