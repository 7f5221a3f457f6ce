/*
 * Scans for BLE devices whose name contains a fixed string, connects to them over GATT, turns on
 * notifications for one characteristic after service discovery, and writes byte commands to
 * another characteristic. Results go to the app as local broadcasts. The scan callback records
 * each new address in mList, stops scanning and broadcasts ACTION_FINDDEVICE. connectDevice keeps
 * one BluetoothGatt per address in gattsMap. The GATT callback broadcasts connect and disconnect,
 * starts service discovery and then calls getDeviceOut, and turns one notification payload into
 * ACTION_DROPDEVICE. mBluetoothDevice and mBluetoothGatt are shared by callbacks and public
 * methods and follow whichever device was touched last.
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
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dradavia.leravanapp.constant.MTBleConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Used as a lazily created shared instance. Its fields are changed both by callers and by GATT
 * callbacks, which Android delivers off the UI thread.
 */
public class MTBleManager {
    private static MTBleManager instance;
    private BluetoothManager mBuetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private Activity actitvity = null;
    /**
     * Addresses already reported during scanning. It is cleared on any disconnect so that a device
     * found again is reported again.
     */
    private ArrayList<String> mList = new ArrayList<String>();
    /**
     * Overwritten by the scan callback, by every connection-state and discovery callback, and by
     * writeDateMT. getDeviceOut reads it.
     */
    public BluetoothDevice mBluetoothDevice;
    /**
     * Holds the gatt from the last connectDevice or writeCharacteristicWrite. The no-argument
     * disconnect() acts on it.
     */
    public BluetoothGatt mBluetoothGatt;
    private String mBluetoothDeviceAddress;
    private boolean isRun = true;
    /**
     * Maps each address to its gatt. An entry is replaced on reconnect and removed on disconnect
     * only while it still holds the disconnecting gatt.
     */
    public Map<String, BluetoothGatt> gattsMap = new HashMap<>();

    /**
     * Live gatts, added in connectDevice and removed on reconnect or disconnect.
     */
    private ArrayList<BluetoothGatt> connectionQueue = new ArrayList<>();

    public MTBleManager(Activity actitvity) {
        this.actitvity = actitvity;
        // 初始化蓝牙适配器
        mBuetoothManager = (BluetoothManager) actitvity
                .getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter returns null on hardware without Bluetooth. The null checks on
        // mBluetoothAdapter below cover that case.
        mBluetoothAdapter = mBuetoothManager.getAdapter();
    }

    /**
     * After the first call, the Activity passed in is ignored. The first Activity stays in use for
     * runOnUiThread and for broadcasts.
     */
    public static MTBleManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new MTBleManager(activity);
        }
        return instance;
    }

    /**
     * 获取特征值
     */
    private BluetoothGattCharacteristic getCharcteristic(BluetoothDevice device,
                                                         String serviceUuid, String characteristicUuid) {
        // Returns null unless connectDevice has stored a gatt for this address and service
        // discovery has filled in the service and characteristic. UUID.fromString throws on a
        // malformed UUID string.
        BluetoothGatt mBluetoothGatt = gattsMap.get(device.getAddress());
        if (mBluetoothGatt == null) {
            return null;
        }
        BluetoothGattService mService = getService(UUID.fromString(serviceUuid), mBluetoothGatt);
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
        if (mBluetoothAdapter == null) {
            return null;
        }
        // Returns null for a service that has not been discovered yet.
        BluetoothGattService mService = gatt
                .getService(serviceUuid);
        return mService;
    }

    /**
     * 写入特征值
     */
    public void writeCharacteristicWrite(
            BluetoothGattCharacteristic characteristic, BluetoothDevice mBluetoothDevice) {
        if (mBluetoothAdapter == null) {
            return;
        }
        // Also replaces the shared mBluetoothGatt with this device's gatt. The boolean result of
        // the write is not checked, and onCharacteristicWrite does nothing with the outcome.
        mBluetoothGatt = gattsMap.get(mBluetoothDevice.getAddress());
        if (mBluetoothGatt == null) {
            return;
        }

        mBluetoothGatt.writeCharacteristic(characteristic);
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
        // false means the read was not started. When it does start, the value arrives later in
        // onCharacteristicRead.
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
        // This only enables delivery of notifications on the phone side. getDeviceOut also writes
        // the descriptor so that the remote device starts sending them.
        return gatt.setCharacteristicNotification(characteristic, enabled);
    }

    /**
     * 扫描设备
     */
    public void scanDevice(final boolean enable) {
        // The same callback object is passed to start and stop, which is what lets stopLeScan find
        // the scan to end.
        if (enable) {
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * 扫描设备回调
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            // Handling is posted to the UI thread, so mList is checked and updated in order of
            // arrival.
            actitvity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (device.getName() == null) {
                        return;
                    }

                    // Scanning stops at the first device that matches and is new. The found device
                    // is broadcast, but it is not connected here.
                    if (device.getName().contains("Magic Touch V1")) {
                        synchronized (mList) {
                            if (!mList.contains(device.getAddress())) {
                                mList.add(device.getAddress());
                                mBluetoothDevice = device;
                                scanDevice(false);
                                broadcastFindDevice("ACTION_FINDDEVICE", mBluetoothDevice);
                            }
                        }
                    }
                }
            });
        }
    };


    /**
     * 连接设备
     */
    public boolean connectDevice(final BluetoothDevice device) {
        String address = device.getAddress();
        BluetoothGatt oldGatt = gattsMap.get(address);
        // Closes and forgets any earlier gatt for this address before connecting again, so each
        // address keeps at most one gatt.
        if (oldGatt != null) {
            oldGatt.disconnect();
            oldGatt.close();
            connectionQueue.remove(oldGatt);
        }
        // autoConnect is false, so this makes a direct connection attempt. The result comes in
        // onConnectionStateChange.
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(actitvity, false, mGattCallback);
        mBluetoothDeviceAddress = address;
        gattsMap.put(device.getAddress(), mBluetoothGatt);
        connectionQueue.add(mBluetoothGatt);
        // Always returns true, whether or not the connection later succeeds.
        return true;
    }

    /**
     * 断开设备
     */
    public void disconnect(String address) {
        // Only asks for a disconnect. Closing the gatt and cleaning up the map happen when the
        // callback reports STATE_DISCONNECTED.
        if (gattsMap == null || gattsMap.get(address) == null) {
            return;
        } else {
            gattsMap.get(address).disconnect();
        }
    }

    /**
     * 蓝牙设备回调
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mBluetoothDevice = gatt.getDevice();
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate("ACTION_DEVICECONNECT", mBluetoothDevice);
                // Service discovery completes in onServicesDiscovered, which then enables
                // notifications.
                gatt.discoverServices();

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt.disconnect();
                gatt.close();
                String gattAddress = gatt.getDevice().getAddress();
                // Example: connectDevice runs twice for address A, so G1 is closed and the map
                // holds G2. If G1's disconnect callback arrives later, map.get(A) is G2, not G1,
                // so G2 stays.
                if (gattsMap.get(gattAddress) == gatt) {
                    gattsMap.remove(gattAddress);
                }
                connectionQueue.remove(gatt);
                broadcastUpdate("ACTION_DEVICEDISCONNECT", mBluetoothDevice);
                synchronized (mList) {
                    // Clearing the list lets any device, not just this one, be reported by the
                    // next scan.
                    mList.clear();
                }

            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mBluetoothDevice = gatt.getDevice();
                // Relies on mBluetoothDevice, which was set on the line above to the device whose
                // services were discovered.
                getDeviceOut();
            }


        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            // The value read here is not broadcast or kept.
            if ("00002a19-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString())) {
                System.out.print("" + characteristic.getValue());
                byte[] val = characteristic.getValue();
                int dianliang = val[0];
            }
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
            // The payload must be at least two bytes long, or reading val[1] throws.
            if (MTBleConstant.MagicTouchcharacteristicsUUID2.equals(characteristic.getUuid().toString())) {
                System.out.print("" + characteristic.getValue());
                byte[] val = characteristic.getValue();
                byte one = val[0];
                byte two = val[1];
                // Example: a value starting 0x04, 0x01 broadcasts ACTION_DROPDEVICE for the device
                // of the gatt that sent the notification, not for the shared field.
                if (one == 0x04 && two == 0x01) {
                    BluetoothDevice devices = gatt.getDevice();
                    broadcastUpdate("ACTION_DROPDEVICE", devices);
                }
            }
        }
    };


    /**
     * 解绑设备
     */
    public void disconnect() {
        // Disconnects the gatt stored in mBluetoothGatt, which is whichever one was last connected
        // or written to.
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w("ContentValues", "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.disconnect();
    }

    //写入数据
    public void writeDateMT(byte[] bs, BluetoothDevice mBluetoothDevice) {
        if (mBluetoothDevice == null) {
            return;
        }
        // Updates the shared device before writing. The write fails silently if the device is not
        // connected or its services have not been discovered.
        this.mBluetoothDevice = mBluetoothDevice;
        BluetoothGattCharacteristic charcteristic = getCharcteristic(mBluetoothDevice,
                MTBleConstant.MagicTouchserviceUUID, MTBleConstant.MagicTouchcharacteristicsUUID1);
        if (charcteristic == null) {
            return;
        }
        // The value goes out with the characteristic's current write type, through the device's
        // gatt in gattsMap.
        charcteristic.setValue(bs);
        writeCharacteristicWrite(charcteristic, mBluetoothDevice);
    }

    //设备脱落
    public void getDeviceOut() {
        // Must run after mBluetoothDevice is set to the connected device, as onServicesDiscovered
        // does.
        BluetoothDevice device = mBluetoothDevice;
        BluetoothGattCharacteristic charcter = getCharcteristic(device,
                MTBleConstant.MagicTouchserviceUUID, MTBleConstant.MagicTouchcharacteristicsUUID2);
        if (charcter == null) {
            return;
        }
        BluetoothGatt gatt = gattsMap.get(device.getAddress());
        List<BluetoothGattDescriptor> descList = charcter.getDescriptors();
        for (BluetoothGattDescriptor each : descList) {
            // Writes the enable value to each descriptor with this UUID so that the remote side
            // starts sending notifications.
            if (UUID.fromString("00002902-0000-1000-8000-00805f9b34fb").equals(each.getUuid())) {
                each.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(each);
            }
        }
        if (charcter != null) {
            setCharacteristicNotification(gatt, charcter, true);

            // setCharacteristicNotification is called again here just to log its result, so the
            // local enable is requested twice.
            Log.i("LOG", "setCharacteristicNotifications设备脱落的布尔值为" + setCharacteristicNotification(gatt, charcter, true));
        }

    }


    //找到设备广播
    private void broadcastFindDevice(String action, BluetoothDevice mBluetoothDevice) {
        final Intent intent = new Intent(action);
        // The extra key here is "findDevices", while broadcastUpdate uses "devices". Receivers
        // must read the key that matches the action.
        intent.putExtra("findDevices", mBluetoothDevice);
        LocalBroadcastManager.getInstance(actitvity).sendBroadcast(intent);
    }

    //连接或断开发送广播
    private void broadcastUpdate(String action, BluetoothDevice mBluetoothDevice) {
        final Intent intent = new Intent(action);
        intent.putExtra("devices", mBluetoothDevice);
        LocalBroadcastManager.getInstance(actitvity).sendBroadcast(intent);
    }
}
