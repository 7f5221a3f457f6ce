/*
 * Broadcast action names, plus UUID strings for the device service, two characteristics and the
 * battery service. FINDDEVICE, DEVICECONNECT and DEVICEDISCONNECT equal the strings in
 * MTHotBleConstant and LTBleConstant.
 */
package com.dradavia.leravanapp.constant;

import java.util.UUID;

/**
 * Describe: 脉通蓝牙常量
 */

public class MTBleConstant {

    //找到设备
    public final static String FINDDEVICE = "ACTION_FINDDEVICE";

    /**
     * The two characteristic UUIDs below differ from this service UUID only in their first group.
     */
    public final static String MagicTouchserviceUUID = "da4261a5-a130-4f07-a499-5abb12aa4216";

    public final static String MagicTouchcharacteristicsUUID1 =
            "da4261a6-a130-4f07-a499-5abb12aa4216";

    public final static String MagicTouchcharacteristicsUUID2 =
            "da4261a7-a130-4f07-a499-5abb12aa4216";

    /**
     * 电池服务的唯一ID
     */
    public static final UUID batteryServiceUuid = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");

    /**
     * 电池服务
     */
    public static final String UUID_KEY_BATTERY_LEVEL_SERVICE = "0000180f-0000-1000-8000-00805f9b34fb";

    /**
     * 电池服务下电池电量特征值的UUID 可以通知，可以读取，一个字节，表示电池电量百分比
     */
    public static final String UUID_KEY_BATTERY_LEVEL_CHARACTERISTICS = "00002a19-0000-1000-8000-00805f9b34fb";

    /**
     * 连接设备
     */
    public static final String DEVICECONNECT = "ACTION_DEVICECONNECT";

    /**
     * 断开设备
     */
    public static final String DEVICEDISCONNECT = "ACTION_DEVICEDISCONNECT";

    /**
     * 发送位置
     */
    public static final String POSITION = "ACTION_SENDPOSITION";

    /**
     * 自动模式
     */
    public static final String AUTOMODEL = "ACTION_AUTOMODEL";

    /**
     * 断开设备
     */
    public static final String DROPDEVICE = "ACTION_DROPDEVICE";

    /**
     * Holds a single element, batteryServiceUuid, which is the same value as
     * UUID_KEY_BATTERY_LEVEL_SERVICE in UUID form.
     */
    public static final UUID[] MagicTouch = new UUID[]{MTBleConstant.batteryServiceUuid};
}
