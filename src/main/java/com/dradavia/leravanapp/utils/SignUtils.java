package com.dradavia.leravanapp.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dradavia.leravanapp.constant.Constant;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request: the non-null entries of the map sorted by key, joined as k=v with '&',
 * then "&key=" + Constant.SIGN_KEY, MD5 in lowercase hex. Null values are skipped because
 * JSONObject.put(k, null) leaves them out of the body. Also fills the system, app_version and
 * source values every signed body carries (they are not signed).
 */
public class SignUtils {

    public static String signResult;
    public static String strAppversionName;
    public static String strSystemName = "android";
    public static String strSource = "app";

    public SignUtils(Context context, Map<String, String> datasMap) {
        try {
            strAppversionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            strAppversionName = "";
        }
        signResult = sign(datasMap, Constant.SIGN_KEY);
    }

    public static String sign(Map<String, String> datasMap, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(datasMap).entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(key);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
