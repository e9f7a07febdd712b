/*
 * Keeps a static list of registered activities so that a lost login can finish them all in one
 * call.
 */
package com.example.administrator.yun.base;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Activity 栈管理：登录失效时 OutSign 关闭所有加入的 Activity。
 */
public class Exit_app {
    private static final Exit_app instance = new Exit_app();
    private static List<Activity> activities = new LinkedList<>();

    public static Exit_app getInstance() {
        return instance;
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void OutSign() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // Clearing after finishing means a later OutSign does not finish the same activities
        // again.
        activities.clear();
    }
}
