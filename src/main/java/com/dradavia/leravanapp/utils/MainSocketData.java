/*
 * Creates a process-wide socket data object from a token and connects it through AppSocketConfig,
 * registering itself as the event listener.
 */
package com.dradavia.leravanapp.utils;

import com.dradavia.leravanapp.config.AppSocketConfig;
import com.dradavia.leravanapp.config.BaseSocketConfig;
import com.dradavia.leravanapp.constant.Constant;

public class MainSocketData extends BaseSocketData {

    private static volatile MainSocketData INSTANCE;

    public static MainSocketData getInstance() {
        if (INSTANCE == null) {
            // Fails fast when init has not run yet.
            throw new NullPointerException("must first call the init() method");
        }
        return INSTANCE;
    }

    public static void init(String token) {
        new MainSocketData(token);
    }

    private MainSocketData(String token) {
        // Published before connecting, so getInstance already returns this object while
        // initAppSocket runs; a later init replaces it.
        INSTANCE = this;
        initAppSocket(token);
    }

    public void initAppSocket(String token) {
        String socketUrl = Constant.SOCKET_URL;
        //拼接终端要参数
        socketUrl += "?token=" + token;
        // Example: token abc appends ?token=abc to Constant.SOCKET_URL before the config is built
        // and connected.
        AppSocketConfig.init(new BaseSocketConfig.Builder(socketUrl)
                //接收事件的监听
                .setEmitterListener(MainSocketData.this))
                //调用连接方法
                .connect();
    }
}
