package com.dradavia.leravanapp.config;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the open activities so that exit() can finish them all.
 */
public class SysApplication {

    private static SysApplication instance;
    private final List<Activity> mList = new LinkedList<Activity>();

    private SysApplication() {
    }

    public static synchronized SysApplication getInstance() {
        if (instance == null) {
            instance = new SysApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Finished ones are dropped here so the list does not keep them alive.
        for (int i = mList.size() - 1; i >= 0; i--) {
            if (mList.get(i).isFinishing()) {
                mList.remove(i);
            }
        }
        mList.add(activity);
    }

    // 关闭所有 Activity
    public void exit() {
        for (Activity activity : mList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mList.clear();
    }
}
