package com.dradavia.leravanapp.utils;

import android.os.Build;

import java.io.File;

/**
 * Device facts sent with a login: model, OS version, root flag and city (strCity, when known).
 */
public class PhoneInfoUtil {

    public static String strCity;

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    // 是否 root: 常见位置有 su 即视为 root
    public static boolean isRoot() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/data/local/su"};
        for (String p : paths) {
            if (new File(p).exists()) {
                return true;
            }
        }
        return false;
    }
}
