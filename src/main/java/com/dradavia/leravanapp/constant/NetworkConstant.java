package com.dradavia.leravanapp.constant;

/**
 * Whether the device is online, refreshed by the screens and NetworkConnectChangedReceiver.
 */
public class NetworkConstant {

    public static boolean isNetConnected;
}
