/*
 * Keeps the shared NetworkConstant.isNetConnected flag up to date from three system broadcasts:
 * Wi-Fi switched on or off, Wi-Fi connection state, and general connectivity changes. The three
 * checks are independent, and each intent matches at most one of them. Where a broadcast reports
 * something going down, the flag is recomputed from the currently active network, so another
 * network that is still up keeps it true.
 */
package com.dradavia.leravanapp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

import com.dradavia.leravanapp.constant.NetworkConstant;

/**
 * 监听网络变换广播
 */

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 这个监听wifi的打开与关闭，与wifi的连接无关
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // The fallback 0 equals WIFI_STATE_DISABLING, so an intent without the extra leaves
            // the flag unchanged.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            Log.e("TAG", "wifiState:" + wifiState);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    NetworkInfo activeInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    NetworkConstant.isNetConnected = activeInfo != null && activeInfo.isConnected();
                    break;
                case WifiManager.WIFI_STATE_DISABLING:

                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    // Set to true as soon as Wi-Fi is switched on, before any connection is
                    // reported.
                    NetworkConstant.isNetConnected = true;
                    break;
                case WifiManager.WIFI_STATE_ENABLING:

                    break;
            }
        }
        // 监听wifi的连接状态即是否连上了一个有效无线路由
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            Parcelable parcelableExtra = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // A missing extra leaves the flag unchanged; otherwise any state but CONNECTED,
            // including CONNECTING, sets it to false.
            if (null != parcelableExtra) {
                // 获取联网状态的NetWorkInfo对象
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                // 获取的State对象则代表着连接成功与否等状态
                NetworkInfo.State state = networkInfo.getState();
                // 判断网络是否已经连接
                NetworkConstant.isNetConnected = state == NetworkInfo.State.CONNECTED;
                Log.e("TAG", "isNetConnected:" + NetworkConstant.isNetConnected);
            }
        }
        // 这个监听网络连接的设置，包括wifi和移动数据的打开和关闭。
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            //获取联网状态的NetworkInfo对象
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info != null) {
                //如果当前的网络连接成功并且网络连接可用
                if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                    // A connected network of another type leaves the flag as it was.
                    if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Log.i("TAG", getConnectionType(info.getType()) + "连上");
                        NetworkConstant.isNetConnected = true;
                    }
                } else {
                    Log.i("TAG", getConnectionType(info.getType()) + "断开");
                    // Example: Wi-Fi drops while mobile data is active; the active network is
                    // still connected, so the flag stays true.
                    NetworkInfo activeInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    NetworkConstant.isNetConnected = activeInfo != null && activeInfo.isConnected();
                }
            }
        }
    }
    /**
     * 返回网络类型的描述文字
     */
    private String getConnectionType(int type) {
        // Types other than mobile and Wi-Fi give an empty label.
        String connType = "";
        if (type == ConnectivityManager.TYPE_MOBILE) {
            connType = "3G网络数据";
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            connType = "WIFI网络";
        }
        return connType;
    }
}
