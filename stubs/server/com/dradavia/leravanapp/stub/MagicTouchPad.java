package com.dradavia.leravanapp.stub;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for one classic MagicTouch massage pad (BLE name "Magic Touch V1"), driven through
 * Robolectric's Bluetooth shadows: it advertises to the LE scan MTBleManager runs, accepts the GATT
 * connection with service da4261a5 (write da4261a6, notify da4261a7 with its CCC descriptor),
 * records every write, and sends the pad-dropped notification 04 01 once the app has switched
 * notifications on. The app's commands carry no bytes, so writes are only recorded.
 */
public class MagicTouchPad {

    public static final String NAME = "Magic Touch V1";
    static final UUID SERVICE = UUID.fromString("da4261a5-a130-4f07-a499-5abb12aa4216");
    static final UUID WRITE = UUID.fromString("da4261a6-a130-4f07-a499-5abb12aa4216");
    static final UUID NOTIFY = UUID.fromString("da4261a7-a130-4f07-a499-5abb12aa4216");
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    /** Every value the app wrote to da4261a6, oldest first. */
    public final List<byte[]> writes = new ArrayList<byte[]>();
    /** True once the app wrote ENABLE_NOTIFICATION_VALUE to the CCC descriptor. */
    public boolean notifying;
    public boolean connected;

    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;

    public MagicTouchPad(String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice sd = shadowOf(device);
        sd.setName(NAME);
        sd.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt g) {
                accept(g);
            }
        });
    }

    /** Shows up once in every LE scan that is running. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<BluetoothAdapter.LeScanCallback>(
                shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            cb.onLeScan(device, -55, new byte[31]);
        }
    }

    private void accept(BluetoothGatt g) {
        gatt = g;
        connected = false;
        ShadowBluetoothGatt sg = shadowOf(g);
        app = sg.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        sg.addDiscoverableService(service);
        sg.allowCharacteristicNotification(notify);
        // the app's callback sees its own events; writes pass through here first
        sg.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                // the radio reports each change of the link once (the app's disconnect() after a
                // lost link reports nothing more)
                boolean up = newState == BluetoothProfile.STATE_CONNECTED;
                if (up == connected) {
                    return;
                }
                connected = up;
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                if (WRITE.equals(c.getUuid())) {
                    synchronized (writes) {
                        writes.add(c.getValue() == null ? new byte[0] : c.getValue().clone());
                    }
                }
                app.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                if (CCC.equals(d.getUuid()) && NOTIFY.equals(d.getCharacteristic().getUuid())) {
                    notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
                app.onDescriptorWrite(g, d, status);
            }
        });
        // the link comes up a moment after the request, as on a real radio
        main.post(new Runnable() {
            @Override
            public void run() {
                shadowOf(gatt).notifyConnection(device.getAddress());
            }
        });
    }

    /** The pad comes off the skin: notifies 04 01 if the app enabled notifications. */
    public boolean dropOff() {
        if (!connected || !notifying) {
            return false;
        }
        notify.setValue(new byte[]{0x04, 0x01});
        app.onCharacteristicChanged(gatt, notify);
        return true;
    }

    /** The link drops (pad switched off or out of range). */
    public void powerOff() {
        notifying = false;
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    public int writeCount() {
        synchronized (writes) {
            return writes.size();
        }
    }

    @Override
    public String toString() {
        return "MagicTouchPad " + device.getAddress() + " writes=" + writeCount() + " notifying=" + notifying;
    }
}
