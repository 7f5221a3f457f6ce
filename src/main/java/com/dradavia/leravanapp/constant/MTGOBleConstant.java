/*
 * Mutable statics shared across the app with no synchronization, holding the connect state and the
 * device.
 */
package com.dradavia.leravanapp.constant;

import android.bluetooth.BluetoothDevice;

/**
 * 脉通GO 蓝牙连接状态
 */
public class MTGOBleConstant {

    public static int FD_CONNECT_STATE = 0;  // 0:未连接  1：已连接

    public static BluetoothDevice FD_BLUETOOTHDEVICE = null; // 当前连接的设备

}
