/*
 * Command bytes, default position and model bytes, broadcast actions and GATT UUIDs used by
 * MTHotBleManager, which writes to the ...12 characteristic and listens on ...13 under service
 * ...11. STOPMODEL needs the (byte) cast because 0xff is the int 255, and stored as a byte it
 * reads as -1.
 */
package com.dradavia.leravanapp.constant;

public class MTHotBleConstant {

    //发送智能模式  0x01运动 0x02 发热预热 0x04警报状态
    public final static byte AUTOMODEL = 0x41;

    //发送节拍模式
    public final static byte BEATMODEL = 0x42;

    //发送按摩模式 0x01全身 0x02肩胛 0x03腰部 0x04肢体
    public final static byte MASSAGEMODEL = 0x4d;

    //发送按压模式
    public final static byte PRESSMODEL = 0x50;

    //按摩开始/停止
    public final static byte STOPMODEL = (byte) 0xff;

    //全身位置
    public final static byte BACK = 0x42;

    //肩胛位置
    public final static byte SHOULDER = 0x53;


    //手足
    public final static byte LIMBS  = 0x4c;

    //节律
    public final static byte KNEADINGMODEL = 0x4b;

    //腰部
    public final static byte WAIST = 0x57;

    //位置标志符
    public static byte ANMO_POSITION = 0x53;

    //数据
    public static byte INT_ANMO_POSITION = 0x00;

    //按摩模式
    public static byte ANMO_MODEL = 0x41;

    //数据
    public static byte  INT_ANMO_MODEL = 0x01;

    //设备断开连接
    public final static String DEVICEDISCONNECT = "ACTION_DEVICEDISCONNECT";

    //设备连接
    public final static String DEVICECONNECT = "ACTION_DEVICECONNECT";

    //是否找到设备
    public final static String FINDDEVICE = "ACTION_FINDDEVICE";

    //反馈特征值
    public final static String CHARACTERISTICVALUE = "ACTION_CHARACTERISTICVALUE";

    /**
     * Several bytes here share values: M and MASSAGEMODEL are both 0x4d, and BEATMODEL and BACK
     * are both 0x42, so a byte alone doesn't show which one was meant. The writable ANMO_POSITION
     * and ANMO_MODEL start at the values of SHOULDER and AUTOMODEL.
     */
    public final static byte H = 0x48;
    public final static byte M = 0x4d;

    //硬件特征值
    public final static String UUID_KEY_NOTIFY_CHARACTERISTICS = "6e400013-b5a3-f393-e0a9-e50e24dcca9e";

    //写IP地址硬件特征值
    public final static String UUID_KEY_WRITE_IP_CHARACTERISTICS = "6e400014-b5a3-f393-e0a9-e50e24dcca9e";

    //写硬件特征值
    public final static String UUID_KEY_WRITE_CHARACTERISTICS = "6e400012-b5a3-f393-e0a9-e50e24dcca9e";

    // 设备服务值
    public final static String UUID_KEY_DEVICE_SERVICE = "6e400011-b5a3-f393-e0a9-e50e24dcca9e";
}
