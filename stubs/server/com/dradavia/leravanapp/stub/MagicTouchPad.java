package com.dradavia.leravanapp.stub;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import java.util.Arrays;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for one classic MagicTouch massage pad (BLE name "Magic Touch V1"), driven through
 * Robolectric's Bluetooth shadows: it advertises to the LE scan MTBleManager runs, accepts the GATT
 * connection with service da4261a5 (write da4261a6, notify da4261a7 with its CCC descriptor),
 * records every write, and sends the pad-dropped notification 04 01 once the app has switched
 * notifications on. The app's commands carry no bytes, so writes are only recorded.
 */
public class MagicTouchPad extends BleDevice {

    public static final String NAME = "Magic Touch V1";
    static final UUID SERVICE = UUID.fromString("da4261a5-a130-4f07-a499-5abb12aa4216");
    static final UUID WRITE = UUID.fromString("da4261a6-a130-4f07-a499-5abb12aa4216");
    static final UUID NOTIFY = UUID.fromString("da4261a7-a130-4f07-a499-5abb12aa4216");

    /** True once the app wrote ENABLE_NOTIFICATION_VALUE to the CCC descriptor. */
    public boolean notifying;
    public boolean connected;

    public MagicTouchPad(String address) {
        super(NAME, address, -55, SERVICE, WRITE, NOTIFY);
        writeProperties = BluetoothGattCharacteristic.PROPERTY_WRITE;
        // only the values written to da4261a6 are kept
        recordAnyWrite = false;
    }

    @Override
    protected void accept(BluetoothGatt g) {
        connected = false;
        super.accept(g);
    }

    /** The link goes through the shadow, which reports it back through passes(). */
    @Override
    protected void linkUp() {
        shadowOf(gatt).notifyConnection(device.getAddress());
    }

    @Override
    protected void linkDown() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    /**
     * The radio reports each change of the link once (the app's disconnect() after a lost link
     * reports nothing more).
     */
    @Override
    protected boolean passes(int newState) {
        boolean up = newState == BluetoothProfile.STATE_CONNECTED;
        if (up == connected) {
            return false;
        }
        connected = up;
        return true;
    }

    @Override
    protected void descriptorWritten(BluetoothGattDescriptor d) {
        if (CCC.equals(d.getUuid()) && NOTIFY.equals(d.getCharacteristic().getUuid())) {
            notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }
    }

    /** The pad comes off the skin: notifies 04 01 if the app enabled notifications. */
    public boolean dropOff() {
        if (!connected || !notifying) {
            return false;
        }
        send(new byte[]{0x04, 0x01});
        return true;
    }

    /** The link drops (pad switched off or out of range). */
    public void powerOff() {
        notifying = false;
        linkDown();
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
