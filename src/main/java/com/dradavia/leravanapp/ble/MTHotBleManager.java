/*
 * Drives the Bluetooth LE link to devices whose name contains "LF-DSD150". A scan reports each new
 * address once, connectDevice opens a GATT connection, and mGattCallback then discovers services,
 * turns on notifications for the notify characteristic and passes its data on. Every outcome
 * leaves the class as an Intent sent through BroadCastManager, with an action from
 * MTHotBleConstant and either the device under "devices" or a string under "strVals". The scan and
 * GATT callbacks share two pieces of state: mList, the addresses already reported, and
 * gattArrayMap, the open connections by address. writeDate only works once a connection has
 * reached STATE_CONNECTED and its services are known, because it looks up the stored gatt and its
 * service.
 */
package com.dradavia.leravanapp.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dradavia.leravanapp.broadcast.BroadCastManager;
import com.dradavia.leravanapp.constant.MTHotBleConstant;
import com.dradavia.leravanapp.constant.MTHotConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Describe: 脉通发热蓝牙管理
 */

public class MTHotBleManager {

    /**
     * Single shared instance; the first call to getInstance creates it, and later calls return it
     * without using their activity argument.
     */
    private static MTHotBleManager instance;
    /**
     * Used for runOnUiThread in the scan callback, for connectGatt and as the context of every
     * broadcast.
     */
    private Activity activity = null;
    /**
     * Addresses already broadcast as FINDDEVICE, guarded by synchronizing on the list itself; any
     * disconnect or failed connection clears it, so the device can be reported again on the next
     * scan.
     */
    private ArrayList<String> mList = new ArrayList<String>();
    /**
     * Open GATT connections keyed by device address; an entry is added on STATE_CONNECTED and
     * removed by disConnect, by connectDevice, or by the disconnect and failure paths of the
     * callback.
     */
    private ConcurrentHashMap<String, BluetoothGatt> gattArrayMap = new ConcurrentHashMap<String, BluetoothGatt>();

    private BluetoothManager mBuetoothManager;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Takes the adapter from the system BluetoothManager, so all scanning and connecting go
     * through the default adapter.
     */
    public MTHotBleManager(Activity activity){

        this.activity = activity;
        mBuetoothManager =  (BluetoothManager)this.activity.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBuetoothManager.getAdapter();
    }

    public static MTHotBleManager getInstance(Activity activity){
        if(instance == null){
            instance = new MTHotBleManager(activity);
        }

        return instance;
    }

    //蓝牙搜索回调
    private String DeviceFlag = "";
    /**
     * Kept as a field because stopLeScan must be given the same callback object that startLeScan
     * received.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {

            // Scan results arrive off the main thread, so the checks and the broadcast run on the
            // stored activity's UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A device that advertises no name can't match the name filter and is dropped.
                    if (device.getName() == null) {
                        return;
                    }

                    if (device.getName().contains("LF-DSD150")) {
                        // The scan stops at the first matching result, before the duplicate check,
                        // so even a repeat sighting ends scanning.
                        scanDevice(false);
                        String address = device.getAddress();

                        synchronized (mList) {
                            // A repeat address returns here and sends no second FINDDEVICE
                            // broadcast.
                            if (!mList.contains(address)) {
                                mList.add(address);
                            } else {
                                return;
                            }
                        }

                        sendBro(MTHotBleConstant.FINDDEVICE,device);
                    }
                }

            });
        }
    };

    //搜索设备
    public void scanDevice(boolean enable) {

        // true starts and false stops an LE scan with the shared callback; results are handled by
        // mLeScanCallback.
        if (enable){
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        }else {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    //关闭蓝牙
    public void closeBle(){
        // Turns the Bluetooth adapter off for the whole phone, not just this manager's
        // connections.
        mBluetoothAdapter.disable();
    }

    //设备连接回调
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        // A non-success status gets the same teardown as a clean disconnect, whatever newState
        // reports: broadcast DEVICEDISCONNECT, set MTHotConstant.CONNECTSTATE to "NOTCONNECTED",
        // close the gatt, clear mList and drop the map entry.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            String address = gatt.getDevice().getAddress();
            if(status== BluetoothGatt.GATT_SUCCESS){
                if(newState==BluetoothGatt.STATE_CONNECTED){
                    //通知给界面修改状态
                    sendBro(MTHotBleConstant.DEVICECONNECT,gatt.getDevice());
                    //连接设备后自动搜索设备服务
                    gatt.discoverServices();
                    // Only after this line can writeDate find the connection; a writeDate call
                    // made before it finds no gatt and returns.
                    gattArrayMap.put(address,gatt);

                }else if(newState==BluetoothGatt.STATE_DISCONNECTED){

                    sendBro(MTHotBleConstant.DEVICEDISCONNECT,gatt.getDevice());
                    MTHotConstant.CONNECTSTATE = "NOTCONNECTED";

                    gatt.disconnect();
                    // Closing releases the client, and the map entry is removed right after, so no
                    // later lookup returns the closed object.
                    gatt.close();
                    // Clearing lets the next scan report every device again, including this one.
                    synchronized (mList) { mList.clear(); }
                    gattArrayMap.remove(address);
                }
            }else{
                sendBro(MTHotBleConstant.DEVICEDISCONNECT,gatt.getDevice());
                gatt.disconnect();
                gatt.close();
                synchronized (mList) { mList.clear(); }
                gattArrayMap.remove(address);
                MTHotConstant.CONNECTSTATE = "NOTCONNECTED";
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);

            // Notifications are set up only after a successful discovery, because getService finds
            // nothing before services are known.
            if(status== BluetoothGatt.GATT_SUCCESS){
                //扫描到设备设置通知
                getDeviceCharacteristicNotification(gatt);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            //收到设备回调
            Log.e("LOG","已通知成功");
            // Only data from the notify characteristic is passed on; changes on other
            // characteristics are ignored.
            if(MTHotBleConstant.UUID_KEY_NOTIFY_CHARACTERISTICS.equals(characteristic.getUuid().toString())){
                System.out.print(""+characteristic.getValue());
                //收到硬件传值回来的数据
                byte[] value = characteristic.getValue();
                // The payload is sent as uppercase hex, two characters per byte, under the
                // CHARACTERISTICVALUE action.
                String  a = bytes2HexString(value);
                sendBro(MTHotBleConstant.CHARACTERISTICVALUE,a);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }
    };

    //设置特征值通知
    public boolean setCharacteristicNotification(BluetoothGatt bluetoothGatt,
                                                 BluetoothGattCharacteristic characteristic, boolean enabled) {
        // Returns false when there is no adapter; otherwise returns the result of registering for
        // notifications on the phone's side.
        if (mBluetoothAdapter == null) {
            return false;
        }
        return bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
    }

    //连接设备
    public boolean connectDevice(BluetoothDevice device){
        //先关闭该设备已有的连接
        ConcurrentHashMap<String, BluetoothGatt> gattMap = gattArrayMap;
        // Any earlier connection to the same address is disconnected, closed and removed first, so
        // the map holds at most one gatt per address.
        String adress = device.getAddress();
        BluetoothGatt gatt =  gattMap.get(adress);

        if(gatt!=null){
            gatt.disconnect();
            gatt.close();
            gattArrayMap.remove(device.getAddress());
        }

        // The device is looked up again by address on the adapter. The method always returns true,
        // which says nothing about the connection; the real result arrives later through
        // mGattCallback.
        BluetoothDevice ble = mBluetoothAdapter.getRemoteDevice(device.getAddress());
        ble.connectGatt(activity,false,mGattCallback);
        return true;
    }

    //断开设备连接
    public void disConnect(String adress){
        // Disconnects without closing. The map entry goes now, and the gatt is closed later when
        // onConnectionStateChange reports the disconnect.
        BluetoothGatt gatt = gattArrayMap.get(adress);
        if(gatt!=null){
            gatt.disconnect();
            gattArrayMap.remove(adress);
        }
    }

    //发送数据
    public void writeDate(byte[] bDate, BluetoothDevice bluetoothDevice){

        // If the device, the stored connection, the service or the write characteristic is
        // missing, the method returns without a word, so the caller gets no sign that the bytes
        // were not sent.
        if(bluetoothDevice == null) return;

        BluetoothGatt gatt = gattArrayMap.get(bluetoothDevice.getAddress());
        if(gatt == null) return;

        BluetoothGattService bluetoothGattService = gatt.getService(UUID.fromString(MTHotBleConstant.UUID_KEY_DEVICE_SERVICE));
        if(bluetoothGattService == null) return;

        BluetoothGattCharacteristic writeCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(MTHotBleConstant.UUID_KEY_WRITE_CHARACTERISTICS));
        if(writeCharacteristic == null) return;

        writeCharacteristic.setValue(bDate);
        // Write without response: the device sends no acknowledgement, and the boolean below only
        // says whether the write was started.
        writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

       if(gatt.writeCharacteristic(writeCharacteristic)){
           Log.e("LOG","数据写入成功");

       }else{
           Log.e("LOG","数据写入失败");
       }
    }

    //设备通知
    public void getDeviceCharacteristicNotification(BluetoothGatt gatt){

        // Called from onServicesDiscovered; returns early if the service or the notify
        // characteristic is absent.
        if(gatt == null) return;
        BluetoothGattService bluetoothGattService = gatt.getService(UUID.fromString(MTHotBleConstant.UUID_KEY_DEVICE_SERVICE));
        if(bluetoothGattService == null) return;

        java.util.UUID uuid = UUID.fromString(MTHotBleConstant.UUID_KEY_NOTIFY_CHARACTERISTICS);
        BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(uuid);

        if(characteristic == null ) return;


        try{
            // Only the client configuration descriptor is set to ENABLE_NOTIFICATION_VALUE. Local
            // delivery is then switched on below.
            List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
            for (BluetoothGattDescriptor dp : descriptors) {
                if (dp != null && UUID.fromString("00002902-0000-1000-8000-00805f9b34fb").equals(dp.getUuid())) {
                    dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // The descriptor write goes to the device; its result would arrive in
                    // onDescriptorWrite, which mGattCallback does not override.
                    gatt.writeDescriptor(dp);
                }
            }

            if(setCharacteristicNotification(gatt,characteristic,true)){
                Log.e("LOG","设备通知成功");
            }else{
                Log.e("LOG","设备通知失败");
            }
        }catch (Exception e){
            // Any exception from the descriptor loop or the registration is only logged; no
            // broadcast tells the UI that notifications were not set up.
            Log.e("LOG", "异常报错数据" + e);
        }
    }

    //将字节数组转换成十六进制字符串
    public String bytes2HexString(byte[] b) {
        // Builds the string by concatenation; an empty array gives "", and a null array throws
        // NullPointerException at b.length.
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF stops sign extension: byte -1 becomes 255, which gives "ff"
            // instead of "ffffffff".
            String hex = Integer.toHexString(b[i] & 0xFF);
            // A single digit gets a leading zero, so each byte takes two characters; for example,
            // the bytes {0x05, (byte)0xAB} give "05AB".
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();
        }
        return ret;
    }

    /**
     * Device broadcasts carry the BluetoothDevice under the extra key "devices"; receivers must
     * read that key.
     */
    private void sendBro(String val,BluetoothDevice device){
        Intent intent = new Intent();
        intent.setAction(val);
        intent.putExtra("devices",device);
        BroadCastManager.getInstance().sendBroadCast(activity, intent);
    }

    /**
     * String broadcasts put the value under "strVals", which carries the notification hex data.
     */
    private void sendBro(String val,String strVal){
        Intent intent = new Intent();
        intent.setAction(val);
        intent.putExtra("strVals", strVal);
        BroadCastManager.getInstance().sendBroadCast(activity, intent);
    }

}
