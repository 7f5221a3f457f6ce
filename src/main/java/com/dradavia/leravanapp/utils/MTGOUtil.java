/*
 * Supplies option lists for the GO device's pickers. Two lists hold localized labels read through
 * the held activity, and two hold numeric ranges. Each list is built fresh on every call, so
 * callers may change it freely.
 */
package com.dradavia.leravanapp.utils;

import android.app.Activity;

import com.dradavia.leravanapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 脉通GO 数据选择器的选项
 */
public class MTGOUtil {
    private Activity activity;

    public MTGOUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 部位：肩颈、背部、腰部、四肢
     */
    public List<String> getPositionData() {
        List<String> list = new ArrayList<>();
        list.add(activity.getString(R.string.fd_Shoulder));
        list.add(activity.getString(R.string.fd_Back));
        list.add(activity.getString(R.string.fd_Waist));
        list.add(activity.getString(R.string.fd_Limbs));
        return list;
    }

    /**
     * 模式：自动、敲击、按压、揉捏
     */
    public List<String> getModelData() {
        List<String> list = new ArrayList<>();
        list.add(activity.getString(R.string.fd_Auto));
        list.add(activity.getString(R.string.fd_Knocking));
        list.add(activity.getString(R.string.fd_Press));
        list.add(activity.getString(R.string.fd_Knead));
        return list;
    }

    /**
     * 计时：1 - 15 分钟
     */
    public List<String> getTimingData() {
        return getNumData(15);
    }

    /**
     * 强度：1 - 20 档
     */
    public List<String> getStrengthData() {
        return getNumData(20);
    }

    private List<String> getNumData(int max) {
        List<String> list = new ArrayList<>();
        // Values run from 1 to max inclusive as decimal strings, so index i holds i + 1, and
        // timing gives "1" to "15". A max below 1 returns an empty list.
        for (int i = 1; i <= max; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }
}
