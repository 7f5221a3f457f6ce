/*
 * Sends commands to the single device in `MTHotConstant.cBluetoothDevice` through
 * `MTHotBleManager`. Most methods are static but use the manager that only the constructor stores,
 * so an instance must be created before any static call. `sendANMOPosionModelDate` is the one
 * method that builds a frame from current settings, and it sends the frame only while the shared
 * run state equals 1.
 */
package com.dradavia.leravanapp.utils;

import android.app.Activity;

import com.dradavia.leravanapp.ble.MTHotBleManager;
import com.dradavia.leravanapp.constant.MTHotBleConstant;
import com.dradavia.leravanapp.constant.MTHotConstant;

/**
 * 十二路热疗精灵向蓝牙中写数据的工具类
 */

public class MTHotBleWriteDataUtil {
    /**
     * Static and shared: constructing another instance replaces the manager used by every static
     * method.
     */
    private static MTHotBleManager hBleManager;
    public MTHotBleWriteDataUtil(Activity activity) {
        hBleManager = MTHotBleManager.getInstance(activity);
    }

    /**
     * 发送数据
     */
    public static void sendAlllData(byte[] data){
        // Raw pass-through used by `sendANMOPosionModelDate`; the caller supplies the full frame.
        hBleManager.writeDate(data,MTHotConstant.cBluetoothDevice);
    }

    /**
     * 停止发送数据
     */
    public static void sendStopData(){
        byte[] data = {};
        hBleManager.writeDate(data,MTHotConstant.cBluetoothDevice);
    }


    /**
     * 读取SCM状态
     */
    public static void readSCMState(){
        byte[] data = {};
        hBleManager.writeDate(data,MTHotConstant.cBluetoothDevice);
    }

    /**
     * 静音配置
     */
    public static void MuteConfigure(int type){
        byte[] data = { };
        hBleManager.writeDate(data,MTHotConstant.cBluetoothDevice);
    }


    /**
     * 检查静音
     */
    public void CheckMute(){
        byte[] data = { };
        hBleManager.writeDate(data,MTHotConstant.cBluetoothDevice);
    }


    /**
     * 读USB状态
     */
    public static void readUSBState(){
        byte[] data = { };
        hBleManager.writeDate(data,MTHotConstant.cBluetoothDevice);
    }


    /**
     * 检查电量
     */
    public static void chackElectric(){
        byte[] data = { };
        hBleManager.writeDate(data,MTHotConstant.cBluetoothDevice);
    }


    /**
     * 写定时
     */
    public static void writeTiming(int time){
        byte[] data = { };
        hBleManager.writeDate(data,MTHotConstant.cBluetoothDevice);
    }


    /**
     * 设置暂停
     */
    public static void sendPauseData(){
        byte[] data = { };
        hBleManager.writeDate(data,MTHotConstant.cBluetoothDevice);
    }


    /**
     *  检查定时
     */
    public static void chackTiming(){
        byte[] data = { };
        hBleManager.writeDate(data,MTHotConstant.cBluetoothDevice);
    }


    /**
     * 检查运行时间
     */
    public static void chackRunningTime(){
        byte[] data = { };
        hBleManager.writeDate(data,MTHotConstant.cBluetoothDevice);
    }


    /**
     * 读取版本
     */
    public static void readVer(){
        byte[] data = { };
        hBleManager.writeDate(data,MTHotConstant.cBluetoothDevice);
    }


    /**
     * 读取SMDPower
     */
    public static void chackSMDPower(){
        byte[] data = { };
        hBleManager.writeDate(data,MTHotConstant.cBluetoothDevice);
    }


    /**
     * 读取热疗状态
     */
    public static void chackHeatingState(){
        byte[] data = { };
        hBleManager.writeDate(data,MTHotConstant.cBluetoothDevice);
    }


    /**
     * 设置热疗定时
     */
    public static void writeHeating(int time){
        byte[] data = { };
        hBleManager.writeDate(data,MTHotConstant.cBluetoothDevice);
    }


    /**
     * 读取热疗运行时间
     */
    public static void chackHeatingRunningTime(){
        byte[] data = { };
        hBleManager.writeDate(data,MTHotConstant.cBluetoothDevice);
    }


    /**
     * 结束热疗
     */
    public static void HeatingEND(){
        byte[] data = { };
        hBleManager.writeDate(data,MTHotConstant.cBluetoothDevice);
    }





    /**
     * 发送ANMO位置、模式数据
     */
    public static void sendANMOPosionModelDate(){
        // The frame is 'H', 'M', the position byte, the model byte, then the low byte of `STRNUM`.
        // For example, an `STRNUM` of 3 is sent as 0x03.
        byte[] data = {'H','M',MTHotBleConstant.ANMO_POSITION,MTHotBleConstant.ANMO_MODEL, (byte) MTHotConstant.STRNUM};
        // When the run state is not 1, the frame is built but nothing is written, and the caller
        // gets no signal of this.
        if(MTHotConstant.nTimeRunState == 1){
            sendAlllData(data);
        }
    }

}
