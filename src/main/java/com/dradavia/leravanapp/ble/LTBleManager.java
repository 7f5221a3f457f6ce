/*
 * Finds, connects to and talks with BLE devices whose advertised name contains one of two model
 * strings. A scan callback reports each new MAC once by broadcast and, when bytes 17 and 18 of the
 * scan record match a fixed pair, stops scanning and opens a GATT connection. The connection
 * callback stores the open gatt in a MAC-keyed map, discovers services and turns on notifications;
 * incoming notification bytes are hex-encoded and broadcast, while writeDate sends bytes through
 * the stored gatt. Disconnects and failures close the gatt, drop it from the map and reset shared
 * fields in LTBleConstant.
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
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dradavia.leravanapp.broadcast.BroadCastManager;
import com.dradavia.leravanapp.constant.LTBleConstant;
import com.dradavia.leravanapp.utils.LTBleWriteDataUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LTBleManager {

    /**
     * Lazily created single instance; getInstance keeps the first Activity it was given and
     * ignores any later one.
     */
    private static LTBleManager instance = null;
    private Activity activity = null;
    private BluetoothManager mBuetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * MAC addresses already announced during scanning, so each device triggers ACTION_FINDDEVICE
     * once until the list is cleared.
     */
    private ArrayList<String> mList = new ArrayList<>();
    /**
     * Open gatt per MAC, added only after a successful connect callback, so writeDate finds
     * nothing while a connection is still in progress.
     */
    private ConcurrentHashMap<String, BluetoothGatt> gattArrayMap = new ConcurrentHashMap<>();

    public LTBleManager(Activity activity) {
        this.activity = activity;
        mBuetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBuetoothManager.getAdapter();

    }


    public static LTBleManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new LTBleManager(activity);
        }
        return instance;
    }

    //扫描设备
    public void scanDevice(boolean enable) {
        if (enable) {
            // Start and stop must be given the same callback object so the adapter can match the
            // running scan.
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    //关闭蓝牙设备
    public void closeBle() {
        // Turns the whole Bluetooth adapter off, not just this object's connections.
        mBluetoothAdapter.disable();
    }

    //蓝牙广播
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Devices advertising no name are skipped before any name check.
                    if (device.getName() == null) {
                        return;
                    }

                    if (device.getName().contains("LF-LT002") || device.getName().contains("LF-LT001")) {
                        LTBleWriteDataUtil ltBleWriteDataUtil = new LTBleWriteDataUtil();
                        // Hex text has two characters per byte, so a character index here is twice
                        // the byte offset.
                        String strA1 = ltBleWriteDataUtil.bytes2HexString(scanRecord);
                        String macAddress = device.getAddress();
                        if (!mList.contains(macAddress)) {
                            mList.add(macAddress);
                            sendBro("ACTION_FINDDEVICE", device);
                        }
                        // Characters 34 to 37 are bytes 17 and 18 of the record, e.g. byte 17 =
                        // 0x31 and byte 18 = 0x22 give "3122"; the record needs at least 19 bytes.
                        // Non-matching devices were still announced above.
                        String strA2 = strA1.substring(34, 38);
                        if (strA2.equals("3122")) {
                            scanDevice(false);
                            connectDevice(device);
                            // LF-LT001 is tested first, so a name holding both strings is recorded
                            // as LF-LT001.
                            if (device.getName().contains("LF-LT001")) {
                                LTBleConstant.LT_DEVICE = "LF-LT001";
                            } else if (device.getName().contains("LF-LT002")) {
                                LTBleConstant.LT_DEVICE = "LF-LT002";
                            }
                        }
                    }


                }
            });

        }
    };

    /**
     * Any earlier gatt for the same MAC is disconnected and closed first so two connections to one
     * device are not left open. The new gatt is not stored here; it enters gattArrayMap only in
     * onConnectionStateChange. Returns true in every case; the outcome arrives later through
     * mGattCallback.
     */
    public boolean connectDevice(BluetoothDevice device) {
        BluetoothGatt bluetoothGatt = gattArrayMap.get(device.getAddress());
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            gattArrayMap.remove(device.getAddress());
        }

        // autoConnect false asks for a direct connection attempt rather than waiting for the
        // device to appear.
        BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(device.getAddress());
        bluetoothDevice.connectGatt(activity, false, mGattCallback);
        return true;
    }





    /**
     * Only disconnects; closing happens in onConnectionStateChange, which closes the gatt on both
     * the disconnected and the failure path. Unknown MACs are ignored.
     */
    public void disConnect(String mac) {
        BluetoothGatt gatt = gattArrayMap.get(mac);
        if (gatt != null) {
            gatt.disconnect();
            gattArrayMap.remove(mac);
        }

    }
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {


            String mac = gatt.getDevice().getAddress();
            // Success plus connected stores the gatt and starts discovery; success plus
            // disconnected resets LT_CONNECT_STATE and LT_DEVICE; any non-success status resets
            // only LT_CONNECT_STATE, leaving LT_DEVICE as it was. Other states, such as
            // connecting, do nothing.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    sendBro("ACTION_DEVICECONNECT", gatt.getDevice());
                    // Notification setup waits for onServicesDiscovered, since the service lookup
                    // needs discovered services.
                    gatt.discoverServices();
                    gattArrayMap.put(mac, gatt);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

                    sendBro("ACTION_DEVICEDISCONNECT", gatt.getDevice());
                    LTBleConstant.LT_CONNECT_STATE = 0;
                    LTBleConstant.LT_DEVICE = "LF-LT001";
                    gatt.disconnect();
                    gatt.close();
                    clearDeviceState(mac);

                }
            } else {
                sendBro("ACTION_DEVICEDISCONNECT", gatt.getDevice());
                gatt.disconnect();
                gatt.close();
                clearDeviceState(mac);
                LTBleConstant.LT_CONNECT_STATE = 0;
            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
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
            Log.e("LOG", "已通知成功");
            // UUID.toString yields lowercase text, so the constant must be lowercase for this
            // equals to match.
            if (LTBleConstant.UUID_KEY_NOTIFY_CHARACTERISTICS.equals(characteristic.getUuid().toString())) {

                System.out.print("" + characteristic.getValue());
                byte[] dete = characteristic.getValue();
                // e.g. bytes 0x0A, 0xFF become "0AFF" before being broadcast under the strVals
                // extra.
                String strVals = bytes2HexString(dete);
                sendBro("ACTION_CHARACTERISTICVALUE", strVals);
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

    public boolean setCharacteristicNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean
            enabled) {
        if (mBluetoothAdapter == null) {
            return false;
        }
        // Enables delivery on the Android side only; the peripheral is told separately by the
        // descriptor write in getDeviceCharacteristicNotification.
        return gatt.setCharacteristicNotification(characteristic, enabled);
    }

    public void writeDate(byte[] bytes, BluetoothDevice device) {

        // Each missing link (null device, no stored gatt, no service, no write characteristic)
        // ends the call silently with nothing sent.
        if (device == null) {
            return;
        }
        BluetoothGatt gatt = gattArrayMap.get(device.getAddress());
        if (gatt == null) {
            return;
        }
        BluetoothGattService gattService = gatt.getService(UUID.fromString(LTBleConstant.UUID_KEY_DEVICE_SERVICE));
        if (gattService == null) {
            return;
        }
        BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(UUID.fromString(LTBleConstant.UUID_KEY_WRITE_CHARACTERISTICS));
        if (gattCharacteristic == null) {
            return;
        }
        gattCharacteristic.setValue(bytes);
        // No-response writes wait for no acknowledgement; result only says whether the write was
        // started.
        gattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        boolean result = gatt.writeCharacteristic(gattCharacteristic);
        if (result) Log.e("LOG", "数据写入成功");
        else Log.e("LOG", "数据写入失败");
    }

    public void getDeviceCharacteristicNotification(BluetoothGatt gatt) {

        if (gatt == null) {
            return;
        }
        BluetoothGattService gattService = gatt.getService(UUID.fromString(LTBleConstant.UUID_KEY_DEVICE_SERVICE));

        if (gattService == null) {
            return;
        }
        BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(UUID.fromString(LTBleConstant.UUID_KEY_NOTIFY_CHARACTERISTICS));

        if (characteristic == null) {
            return;
        }
        try {
            //启动通知
            List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
            for (BluetoothGattDescriptor descriptor : descriptors) {
                // 0x2902 is the standard Client Characteristic Configuration descriptor; writing
                // the enable value asks the peripheral to notify, and both this write and the
                // local enable below are needed for onCharacteristicChanged to fire.
                if (descriptor != null && UUID.fromString("00002902-0000-1000-8000-00805f9b34fb").equals(descriptor.getUuid())) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
            }
            boolean result = setCharacteristicNotification(gatt, characteristic, true);
            if (result) {
                Log.e("LOG", "设备通知成功");
            } else {
                Log.e("LOG", "设备通知失败");
            }
        } catch (Exception e) {
            Log.e("LOG", "异常报错数据" + e);
        }
    }


    /**
     * Masking with 0xFF maps a negative byte to 0..255, so 0xFF gives "ff" and not "ffffffff";
     * one-digit values get a leading zero so each byte is exactly two characters.
     */
    public String bytes2HexString(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();
        }
        return ret;
    }

    private void sendBro(String action, BluetoothDevice device) {
        Intent mIntent = new Intent();
        mIntent.setAction(action);
        // Receivers read the device from the devices extra; the String overload below uses
        // strVals.
        mIntent.putExtra("devices", device);
        BroadCastManager.getInstance().sendBroadCast(activity, mIntent);
    }


    private void clearDeviceState(final String mac) {
        // mList is touched on the UI thread, so it is cleared there too; gattArrayMap is also read
        // from timer threads and is a concurrent map.
        gattArrayMap.remove(mac);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The whole list is cleared, not just this MAC, so every device is announced again
                // on the next scan.
                mList.clear();
            }
        });
    }

    private void sendBro(String action, String strVals) {
        Intent mIntent = new Intent();
        mIntent.setAction(action);
        mIntent.putExtra("strVals", strVals);
        BroadCastManager.getInstance().sendBroadCast(activity, mIntent);
    }

}
