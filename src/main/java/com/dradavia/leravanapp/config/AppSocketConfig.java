/*
 * Keeps the app's one socket config in a volatile static: init disconnects any previous instance
 * before building the new one, and getInstance returns null until init has run.
 */
package com.dradavia.leravanapp.config;

/**
 * 应用内唯一的socket连接，每次init替换当前连接
 */
public class AppSocketConfig extends BaseSocketConfig {
    private static volatile AppSocketConfig INSTANCE;

    private AppSocketConfig(Builder builder) {
        super(builder);
    }

    public static AppSocketConfig init(BaseSocketConfig.Builder builder) {
        if (INSTANCE != null) {
            INSTANCE.disConnnect();
        }
        INSTANCE = new AppSocketConfig(builder);
        return INSTANCE;
    }

    public static AppSocketConfig getInstance() {
        return INSTANCE;
    }
}
