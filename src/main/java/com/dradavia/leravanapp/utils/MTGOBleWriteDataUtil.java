/*
 * Builds short command byte arrays and writes them to the one device held in
 * `MTGOBleConstant.FD_BLUETOOTHDEVICE` through `MTGOBleManager`. The manager is stored in a static
 * field by the constructor, so every instance writes through the manager of the most recently
 * constructed one. Filled-in commands start with ASCII letters followed by one or more argument
 * bytes.
 */
package com.dradavia.leravanapp.utils;

import android.app.Activity;

import com.dradavia.leravanapp.ble.MTGOBleManager;
import com.dradavia.leravanapp.constant.MTGOBleConstant;

/**
 * 向蓝牙中写数据的工具类
 */

public class MTGOBleWriteDataUtil {
    private static MTGOBleManager bleManager;
    public MTGOBleWriteDataUtil(Activity activity) {
        bleManager = MTGOBleManager.getInstance(activity);
    }

    /**
     * 检查所有状态
     */
    public void chackAllState(){
        byte[] data = { };
        writeDate(data);
    }

    /**
     * 静音配置
     */
    public void MuteConfigure(int type){
        // The `(byte)` cast keeps only the low 8 bits of `type`. For example, 1 is sent as 0x01,
        // but 300 would be sent as 44.
        byte[] data = { 'N','O','S',(byte)type };
        writeDate(data);
    }


    /**
     * 读USB状态
     */
    public void readUSBState(){
        byte[] data = { };
        writeDate(data);
    }


    /**
     * 停止发送数据
     */
    public void sendStopData(){
        byte[] data = { };
        writeDate(data);
    }


    /**
     * 检查电量
     */
    public void chackElectric(){
        byte[] data = { };
        writeDate(data);
    }


    /**
     * 写定时
     */
    public void writeTiming(int time){
        // The timing value travels as a single byte after the three letters, so values above 255
        // wrap around.
        byte[] data = { 'W','S','T',(byte)time };
        writeDate(data);
    }


    /**
     * 检查定时
     */
    public void chackTiming(){
        byte[] data = { };
        writeDate(data);
    }


    /**
     * 检查运行时间
     */
    public void chackRunningTime(){
        byte[] data = { };
        writeDate(data);
    }


    /**
     * 读取版本
     */
    public void readVer(){
        byte[] data = { };
        writeDate(data);
    }


    /**
     * 读取SCM状态
     */
    public void readSCMState(){
        byte[] data = { };
        writeDate(data);
    }


    /**
     * 按摩数据
     */
    public void writeANMODate(byte motor1,byte motor2,int Ponly){
        // A four-byte massage frame: the letter 'M', the two motor bytes unchanged, then the low
        // byte of `Ponly`.
        byte[] data = { 'M',motor1,motor2,(byte)Ponly };
        writeDate(data);
    }


    /**
     * 向设备写入数据
     */
    public void writeDate(byte[] data){
        // Every command goes through this method, so changing the target device here changes it
        // for all commands.
        bleManager.writeDate(data,MTGOBleConstant.FD_BLUETOOTHDEVICE);
    }

}
