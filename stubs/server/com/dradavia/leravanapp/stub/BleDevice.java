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

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/** The common part of the Bluetooth device stand-ins driven through Robolectric's shadows. */
public abstract class BleDevice {

    /** The service of the LF- devices (Go, Hot, lifting desk): write 6e400012, notify 6e400013. */
    static final UUID LF_SERVICE = UUID.fromString("6e400011-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID LF_WRITE = UUID.fromString("6e400012-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID LF_NOTIFY = UUID.fromString("6e400013-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    /** Every value the app wrote, oldest first. */
    public final List<byte[]> writes = new ArrayList<byte[]>();

    /** How the service is offered; a family changes these in its constructor where it differs. */
    protected int writeProperties = BluetoothGattCharacteristic.PROPERTY_WRITE
            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
    protected int notifyPermissions = 0;
    protected int cccPermissions = BluetoothGattDescriptor.PERMISSION_WRITE;
    /** False keeps only the writes to the write characteristic. */
    protected boolean recordAnyWrite = true;

    protected final Handler main = new Handler(Looper.getMainLooper());
    protected BluetoothGatt gatt;
    /** The app's own callback: it sees its events after the device watched them. */
    protected BluetoothGattCallback app;
    protected BluetoothGattCharacteristic notify;

    private final int rssi;
    private final UUID serviceUuid, writeUuid, notifyUuid;

    /** A device offering the LF- service. */
    protected BleDevice(String name, String address, int rssi) {
        this(name, address, rssi, LF_SERVICE, LF_WRITE, LF_NOTIFY);
    }

    protected BleDevice(String name, String address, int rssi, UUID service, UUID write, UUID notify) {
        this.rssi = rssi;
        serviceUuid = service;
        writeUuid = write;
        notifyUuid = notify;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice sd = shadowOf(device);
        sd.setName(name);
        sd.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt g) {
                accept(g);
            }
        });
    }

    /** Shows up once in every LE scan that is running. */
    public void advertise() {
        byte[] record = scanRecord();
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<BluetoothAdapter.LeScanCallback>(
                shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            cb.onLeScan(device, rssi, record);
        }
    }

    /** The advertisement bytes; blank by default. */
    protected byte[] scanRecord() {
        return new byte[31];
    }

    /** A connection from the app: offer the service, watch the callback, bring the link up. */
    protected void accept(BluetoothGatt g) {
        gatt = g;
        ShadowBluetoothGatt sg = shadowOf(g);
        app = sg.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(writeUuid, writeProperties,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(notifyUuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY, notifyPermissions);
        notify.addDescriptor(new BluetoothGattDescriptor(CCC, cccPermissions));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        sg.addDiscoverableService(service);
        sg.allowCharacteristicNotification(notify);
        sg.setGattCallback(new Watcher());
        // the link comes up a moment after the request, as on a real radio
        main.post(new Runnable() {
            @Override
            public void run() {
                linkUp();
            }
        });
    }

    /** Tells the app the link is up. */
    protected void linkUp() {
        app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** Tells the app the link dropped. */
    protected void linkDown() {
        app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** Whether a link change the shadow reports reaches the app; every one does by default. */
    protected boolean passes(int newState) {
        return true;
    }

    /** After the app heard its services discovered. */
    protected void servicesDiscovered() {
    }

    /** After the app heard its write confirmed: the device takes the value. */
    protected void written(byte[] value) {
    }

    /** After the app heard its descriptor write confirmed. */
    protected void descriptorWritten(BluetoothGattDescriptor d) {
    }

    /** Sends one notification to the app. */
    public void send(byte... value) {
        notify.setValue(value);
        app.onCharacteristicChanged(gatt, notify);
    }

    /** Passes the shadow's callbacks on to the app, recording writes and calling the hooks above. */
    private class Watcher extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (passes(newState)) {
                app.onConnectionStateChange(g, status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
            servicesDiscovered();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            if (recordAnyWrite || writeUuid.equals(c.getUuid())) {
                synchronized (writes) {
                    writes.add(value);
                }
            }
            app.onCharacteristicWrite(g, c, status);
            written(value);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
            descriptorWritten(d);
        }
    }

    // ---- one firmware page of an upgrade: header (page number, length high, low), data, 2-byte sum ----

    protected int page;
    protected int pageLength;
    protected ByteArrayOutputStream pageData;

    protected void startPage(byte[] header) {
        page = header[0] & 0xFF;
        pageLength = u16(header, 1);
        pageData = new ByteArrayOutputStream();
    }

    /** Adds data to the page; true once it holds the announced length. */
    protected boolean pageFilled(byte[] data) {
        pageData.write(data, 0, data.length);
        return pageData.size() >= pageLength;
    }

    /** Whether v is the page's 16-bit sum. */
    protected boolean pageSumMatches(byte[] v) {
        int sum = 0;
        for (byte b : pageData.toByteArray()) {
            sum += b & 0xFF;
        }
        return v.length == 2 && u16(v, 0) == (sum & 0xFFFF);
    }

    // ---- the upgrade exchange of the Hot and the desk ----

    /** Firmware bytes announced by 'S' and received in checked pages. */
    public int otaBytes, otaGot;
    // 0 none, 1 size expected, 2 page header, 3 page data, 4 checksum
    private int otaStep;

    /**
     * OTM -> RDY (at any step); S size -> STR; page header, data, sum -> POK or PER; ASE -> ASU;
     * WV version -> VWS. Takes v and returns true while a transfer is on or v starts one.
     */
    protected boolean firmwareStep(byte[] v) {
        if (is(v, "OTM")) {
            otaStep = 1;
            send(ascii("RDY"));
        } else if (otaStep == 0) {
            return false;
        } else if (otaStep == 1 && v.length == 3 && v[0] == 'S') {
            otaBytes = u16(v, 1);
            otaGot = 0;
            otaStep = 2;
            send(ascii("STR"));
        } else if (otaStep == 2 && is(v, "ASE")) {
            send(ascii("ASU"));
        } else if (otaStep == 2 && v.length == 3 && v[0] == 'W' && v[1] == 'V') {
            firmwareVersion(v[2] & 0xFF);
            otaStep = 0;
            send(ascii("VWS"));
        } else if (otaStep == 2 && v.length == 3) {
            startPage(v);
            otaStep = 3;
        } else if (otaStep == 3) {
            if (pageFilled(v)) {
                otaStep = 4;
            }
        } else if (otaStep == 4 && v.length == 2) {
            otaStep = 2;
            if (pageSumMatches(v)) {
                otaGot += pageData.size();
                send(ascii("POK"));
            } else {
                send(ascii("PER"));
            }
        }
        return true;
    }

    /** The version an upgrade's WV wrote. */
    protected void firmwareVersion(int version) {
    }

    // ---- bytes ----

    /** The marker's ASCII bytes followed by one byte per value. */
    protected static byte[] ascii(String marker, int... values) {
        byte[] b = Arrays.copyOf(marker.getBytes(), marker.length() + values.length);
        for (int i = 0; i < values.length; i++) {
            b[marker.length() + i] = (byte) values[i];
        }
        return b;
    }

    protected static boolean is(byte[] b, String marker) {
        return Arrays.equals(b, marker.getBytes());
    }

    /** The big-endian 16-bit value at b[i], b[i + 1]. */
    protected static int u16(byte[] b, int i) {
        return (b[i] & 0xFF) << 8 | (b[i + 1] & 0xFF);
    }
}
