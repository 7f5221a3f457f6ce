/*
 * Scans for BLE devices whose name contains a fixed string and reports each new one. It connects
 * automatically when a two-byte field in the scan record, read as hex, equals a fixed value. After
 * service discovery it enables notifications on one characteristic and forwards each notified
 * value as an uppercase hex string. Commands are written without response to a second
 * characteristic of the same service. connectDevice closes the previous mBluetoothGatt before
 * connecting. Events go out through BroadCastManager with either a device extra or a hex-string
 * extra, and MTGOBleConstant.FD_CONNECT_STATE mirrors the connection state.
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
import com.dradavia.leravanapp.constant.MTGOBleConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Used as a lazily created shared instance. The Activity passed to later getInstance calls is
 * ignored.
 */
public class MTGOBleManager {
    private static MTGOBleManager instance;
    private BluetoothManager mBuetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private Activity activity = null;
    private ArrayList<String> mList = new ArrayList<String>();
    /**
     * Static, so every instance shares it. It is set by scanning, by every connection-state change
     * and by writeDate.
     */
    public static BluetoothDevice mBluetoothDevice;
    public BluetoothGatt mBluetoothGatt;

    /**
     * Maps each address to its gatt. getCharcteristic and writeDate look gatts up here.
     */
    public Map<String, BluetoothGatt> gattsMap = new HashMap<>();

    public MTGOBleManager(Activity activity) {
        this.activity = activity;
        // 初始化蓝牙适配器
        mBuetoothManager = (BluetoothManager) activity
                .getSystemService(Context.BLUETOOTH_SERVICE);
        // If the system service is missing, mBluetoothAdapter stays null.
        if (mBuetoothManager != null) {
            mBluetoothAdapter = mBuetoothManager.getAdapter();
        }
    }

    public static MTGOBleManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new MTGOBleManager(activity);
        }
        return instance;
    }

    /**
     * The same callback object is used for start and stop so that stopLeScan ends this scan.
     */
    public void scanDevice(final boolean enable) {
        if (enable) {
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    public void closeBle() {
        // Turns off the device's Bluetooth adapter itself, which affects all apps, not only this
        // connection.
        mBluetoothAdapter.disable();
    }

    /**
     * 扫描设备回调
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                             final byte[] scanRecord) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Devices without a name are ignored.
                    if (device.getName() == null) {
                        return;
                    }
                    if (device.getName().contains("LF-DSD153")) {
                        // Each scan-record byte becomes two hex characters.
                        String scanRecordStr = bytes2HexString(scanRecord);

                        synchronized (mList) {
                            // Each address is broadcast only once, until the disconnect handling
                            // removes it from mList.
                            if (!mList.contains(device.getAddress())) {
                                mList.add(device.getAddress());
                                mBluetoothDevice = device;
                                sendBro("ACTION_FINDDEVICE", mBluetoothDevice);
                            }
                        }

                        // Characters 36 to 39 are scan-record bytes 18 and 19. A record shorter
                        // than 20 bytes makes substring throw. This check runs on every matching
                        // advertisement, not only on new addresses.
                        String isRun = scanRecordStr.substring(36, 40);

                        // Example: if byte 18 is 0x31 and byte 19 is 0x22, the text is "3122", so
                        // scanning stops and a connection starts.
                        if (isRun.equals("3122")) {
                            scanDevice(false);
                            connectDevice(device);
                        }
                    }
                }
            });

        }
    };

    /**
     * 获取特征值
     */
    private BluetoothGattCharacteristic getCharcteristic(BluetoothDevice device,
                                                         String serviceUuid, String characteristicUuid) {

        BluetoothGattService mService = null;
        if (!gattsMap.equals("null")) {
            // Looks up the gatt stored for this address and also makes it the shared
            // mBluetoothGatt. Returns null if there is no gatt, if services have not been
            // discovered, or if the UUIDs are not offered.
            mBluetoothGatt = gattsMap.get(device.getAddress());
            mService = getService(UUID.fromString(serviceUuid), mBluetoothGatt);
        }
        if (mService == null) {
            return null;
        }
        BluetoothGattCharacteristic mBluetoothGattCharacteristic = mService
                .getCharacteristic(UUID.fromString(characteristicUuid));
        if (mBluetoothGattCharacteristic == null) {
            return null;
        }
        return mBluetoothGattCharacteristic;
    }

    /**
     * 获取蓝牙服务
     */
    public BluetoothGattService getService(UUID serviceUuid, BluetoothGatt gatt) {
        // A null gatt also gives null here, so callers only need to check the service.
        if (mBluetoothAdapter == null || gatt == null) {
            return null;
        }

        BluetoothGattService mService = gatt
                .getService(serviceUuid);
        return mService;
    }


    /**
     * Request a read on a given {@code BluetoothGattCharacteristic}. The read
     * result is reported asynchronously through the {@code
     * BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt,
     * android.bluetooth.BluetoothGattCharacteristic, int)} callback.
     *
     * @param characteristic The characteristic to read from.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {
        if (mBluetoothAdapter == null) {
            return;
        }
        // false means the read was not started. Otherwise the value arrives in
        // onCharacteristicRead, which does nothing with it.
        boolean result = gatt.readCharacteristic(characteristic);
        Log.i("LOG", "readCharacteristic的布尔值为" + result);
    }

    /**
     * 启用和禁用通知手环
     *
     * @param characteristic 指定的特征的情况下启用通知
     * @param enabled        如果true,启用通知;否则,禁用。
     */
    public boolean setCharacteristicNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                                 boolean enabled) {
        if (mBluetoothAdapter == null) {
            return false;
        }
        // This only enables local delivery. The descriptor write in
        // getDeviceCharacteristicNotification asks the remote device to send.
        return gatt.setCharacteristicNotification(characteristic, enabled);
    }

    /**
     * 连接设备
     */

    public boolean connectDevice(final BluetoothDevice device) {
        // Closes whichever gatt was last stored, whatever its address, so only the newest
        // connection stays open.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        String address = device.getAddress();
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(activity, false, mGattCallback);
        // Always returns true. The connection outcome comes in onConnectionStateChange.
        gattsMap.put(device.getAddress(), mBluetoothGatt);
        return true;
    }

    /**
     * 蓝牙设备回调
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mBluetoothDevice = gatt.getDevice();
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Shared connection flag: 1 after a connect, 0 after a handled disconnect.
                MTGOBleConstant.FD_CONNECT_STATE = 1;
                sendBro("ACTION_DEVICECONNECT", mBluetoothDevice);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {


                // Cleanup happens only if the device's address is in mList. It then clears the
                // flag, broadcasts the disconnect, closes the gatt, removes the address from mList
                // and gattsMap, and stops at the first match. An address that never appeared in a
                // scan is not cleaned up.
                synchronized (mList) {
                    for (int i = 0; i < mList.size(); i++) {
                        String address = mList.get(i);
                        if (mList.get(i).equals(mBluetoothDevice.getAddress())) {
                            MTGOBleConstant.FD_CONNECT_STATE = 0;
                            sendBro("ACTION_DEVICEDISCONNECT", mBluetoothDevice);
                            mList.remove(i);
                            gatt.close();
                            gattsMap.remove(address);
                            return;
                        }
                    }
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {

                // Enables notifications on the device held in the static mBluetoothDevice, which
                // onConnectionStateChange set.
                getDeviceCharacteristicNotification();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            Log.i("LOG", "已通知成功");
            // Example: a notification value of {0x0A, 0xFF} is broadcast as
            // ACTION_CHARACTERISTICVALUE with strVals "0AFF".
            if ("6e400013-b5a3-f393-e0a9-e50e24dcca9e".equals(characteristic.getUuid().toString())) {
                System.out.print("" + characteristic.getValue());
                byte[] val = characteristic.getValue();
                String result = bytes2HexString(val);
                sendBro("ACTION_CHARACTERISTICVALUE", result);
            }
        }
    };

    /**
     * 写入数据
     */
    public void writeDate(byte[] bs, BluetoothDevice device) {
        // Replaces the static device even when the write later fails.
        mBluetoothDevice = device;
        if (mBluetoothDevice == null) {
            return;
        }
        BluetoothGattCharacteristic charcteristic = getCharcteristic(mBluetoothDevice,
                "6e400011-b5a3-f393-e0a9-e50e24dcca9e", "6e400012-b5a3-f393-e0a9-e50e24dcca9e");
        if (charcteristic == null) {
            return;
        }
        charcteristic.setValue(bs);
        // 设置写入模式
        charcteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        mBluetoothGatt = gattsMap.get(mBluetoothDevice.getAddress());
        // true only means the write was queued, not that the peripheral received it.
        boolean status = mBluetoothGatt.writeCharacteristic(charcteristic);
        if (status) {
            Log.e("LOG", "数据写入成功");
        } else {
            Log.e("LOG", "数据写入失败");
        }
    }

    /**
     * 开启GO通知
     */
    public void getDeviceCharacteristicNotification() {
        BluetoothGattCharacteristic charcter = getCharcteristic(mBluetoothDevice,
                "6e400011-b5a3-f393-e0a9-e50e24dcca9e", "6e400013-b5a3-f393-e0a9-e50e24dcca9e");
        // Any exception is caught and ignored. This includes a null characteristic when the lookup
        // fails, so a failure here is silent.
        try {
            List<BluetoothGattDescriptor> descList = charcter.getDescriptors();
            for (BluetoothGattDescriptor each : descList) {
                if (each != null && UUID.fromString("00002902-0000-1000-8000-00805f9b34fb").equals(each.getUuid())) {
                    each.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // mBluetoothGatt was set by getCharcteristic above to the gatt for
                    // mBluetoothDevice.
                    mBluetoothGatt.writeDescriptor(each);
                }
            }
            if (charcter != null) {
                setCharacteristicNotification(mBluetoothGatt, charcter, true);

                // Calls setCharacteristicNotification a second time just to log its result.
                Log.i("LOG", "setCharacteristicNotifications通知成功" + setCharacteristicNotification(mBluetoothGatt, charcter, true));
            }
        } catch (Exception e) {

        }

    }

    //byte[]转换成String类型的16进制
    public String bytes2HexString(byte[] b) {
        // An empty array gives an empty string.
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF maps a signed byte to 0 through 255. Example: (byte) -1 becomes
            // 255, giving "ff", then "FF". 0x0A gives "a", padded to "0A".
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();
        }
        return ret;
    }

    //发送广播蓝牙连接或断开连接
    private void sendBro(String action, BluetoothDevice mBluetoothDevice) {
        Intent intent = new Intent();
        intent.setAction(action);
        // Receivers read the device from the "devices" key.
        intent.putExtra("devices", mBluetoothDevice);
        BroadCastManager.getInstance().sendBroadCast(activity, intent);
    }

    //发送广播成功接收到的命令
    private void sendBro(String action, String strVal) {
        Intent intent = new Intent();
        intent.setAction(action);
        // Receivers read the hex text from the "strVals" key.
        intent.putExtra("strVals", strVal);
        BroadCastManager.getInstance().sendBroadCast(activity, intent);
    }
}
