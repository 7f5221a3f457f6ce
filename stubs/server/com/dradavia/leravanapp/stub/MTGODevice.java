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
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the MagicTouch Go massager (BLE name "LF-DSD153"), driven through Robolectric's
 * Bluetooth shadows: it shows up in LE scans (advertisement bytes 18-19 = 0x31 0x22, the mark
 * MTGOBleManager connects on), offers service 6e400011 with write 6e400012 and notify 6e400013,
 * records every write, and answers in the ASCII frames MagicTouchGo and OTAUpgradeAct parse:
 * "M"+codes echoed, "WST"/"NOS" echoed, "CVC" version when notifications are switched on, the
 * "Z\n" (5A0A) state frame, "STM" timing, "RT" running time, "BQV" battery, "USB", "UBS\0" fall,
 * and the upgrade exchange OTM/RDY, S/STR, page/POK|PER, ASE/ASU|AFL, WV/VWS. The commands the app
 * writes as empty arrays carry nothing the device can tell apart: they are only recorded.
 */
public class MTGODevice {

    public static final String NAME = "LF-DSD153";
    static final UUID SERVICE = UUID.fromString("6e400011-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID WRITE = UUID.fromString("6e400012-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID NOTIFY = UUID.fromString("6e400013-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;

    /** Device state, reported in its frames. */
    public int battery = 80;
    public boolean usb = false;
    public int version = 100;
    public int minutes = 15;
    public int position = 0x53;
    public int mode = 0x41;
    public int strength = 1;
    public boolean running = false;
    public boolean mute = false;
    private long elapsedMs = 0;
    private long startedAt;

    /** Firmware received by the last completed upgrade, and pages accepted so far. */
    public byte[] firmware;
    public int pagesAccepted;

    private final List<byte[]> writes = new ArrayList<byte[]>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyChar;
    private boolean connected;
    private boolean notifying;

    // upgrade state
    private enum Ota { SIZE, HEADER, DATA, CHECKSUM, VERSION }
    private Ota ota;
    private int otaSize;
    private int page;
    private int pageLength;
    private ByteArrayOutputStream pageData;
    private ByteArrayOutputStream otaData;

    public MTGODevice(String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(NAME);
        shadow.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                accept(newGatt);
            }
        });
    }

    /** Sends one advertisement to every LE scan running. */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter).getLeScanCallbacks())) {
            cb.onLeScan(device, -60, scanRecord());
        }
    }

    /** Flags, complete name, manufacturer data (test company 0xFFFF) with 0x31 0x22 at bytes 18-19. */
    static byte[] scanRecord() {
        byte[] record = new byte[31];
        byte[] head = {0x02, 0x01, 0x06, (byte) (NAME.length() + 1), 0x09};
        System.arraycopy(head, 0, record, 0, head.length);
        for (int i = 0; i < NAME.length(); i++) {
            record[5 + i] = (byte) NAME.charAt(i);
        }
        byte[] manufacturer = {0x05, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x31, 0x22};
        System.arraycopy(manufacturer, 0, record, 14, manufacturer.length);
        return record;
    }

    /** A connection from the app: offer the service, watch the callback, report connected. */
    private void accept(final BluetoothGatt newGatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        notifyChar = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notifyChar.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notifyChar);
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notifyChar);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Watcher());
        gatt = newGatt;
        notifying = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                app.onConnectionStateChange(newGatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            }
        });
    }

    /** The device drops the link (switched off, out of range). */
    public void disconnect() {
        main.post(new Runnable() {
            @Override
            public void run() {
                connected = false;
                notifying = false;
                app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
            }
        });
    }

    /** Every write received so far, oldest first. */
    public synchronized List<byte[]> writes() {
        return new ArrayList<byte[]>(writes);
    }

    // ---- reports ----

    public void reportVersion() {
        notifyDevice(ascii("CVC", version));
    }

    public void reportBattery() {
        notifyDevice(ascii("BQV", battery));
    }

    public void reportUsb() {
        notifyDevice(ascii("USB", usb ? 1 : 0));
    }

    public void reportTiming() {
        notifyDevice(ascii("STM", minutes));
    }

    public void reportRunningTime() {
        long e = elapsed();
        notifyDevice(ascii("RT", (int) (e / 60000), (int) (e / 1000 % 60)));
    }

    /** The full state frame: Z \n battery usb position mode strength minutes elapsed(min, s) 0 0 tone 0. */
    public void reportState() {
        long e = elapsed();
        boolean on = running;
        notifyDevice(new byte[]{0x5A, 0x0A, (byte) battery, (byte) (usb ? 1 : 0),
                (byte) (on ? position : 0xFF), (byte) (on ? mode : 0), (byte) (on ? strength : 0),
                (byte) minutes, (byte) (e / 60000), (byte) (e / 1000 % 60), 0, 0, (byte) (mute ? 1 : 0), 0});
    }

    /** The device falls off the body: it stops and says so. */
    public void fall() {
        stop();
        notifyDevice(ascii("UBS", 0));
    }

    /** Time massaged in this session; the device stops itself when the set time is over. */
    public synchronized long elapsed() {
        long e = elapsedMs + (running ? SystemClock.uptimeMillis() - startedAt : 0);
        if (running && e >= minutes * 60000L) {
            stop();
            e = elapsedMs;
        }
        return e;
    }

    private synchronized void stop() {
        if (running) {
            elapsedMs += SystemClock.uptimeMillis() - startedAt;
            running = false;
        }
    }

    // ---- what the app writes ----

    private synchronized void receive(byte[] b) {
        writes.add(b);
        if (ota != null) {
            upgrade(b);
        } else if (is(b, "OTM")) {
            ota = Ota.SIZE;
            notifyDevice(ascii("RDY"));
        } else if (b.length == 4 && b[0] == 'M') {
            if ((b[1] & 0xFF) == 0xFF) {
                stop();
            } else {
                position = b[1] & 0xFF;
                mode = b[2] & 0xFF;
                strength = b[3] & 0xFF;
                if (!running) {
                    if (elapsedMs >= minutes * 60000L) {
                        elapsedMs = 0;
                    }
                    startedAt = SystemClock.uptimeMillis();
                    running = true;
                }
            }
            notifyDevice(b.clone());
        } else if (b.length == 4 && is(Arrays.copyOf(b, 3), "WST")) {
            minutes = b[3] & 0xFF;
            elapsedMs = 0;
            startedAt = SystemClock.uptimeMillis();
            notifyDevice(b.clone());
        } else if (b.length == 4 && is(Arrays.copyOf(b, 3), "NOS")) {
            mute = b[3] == 1;
            notifyDevice(b.clone());
        }
    }

    /** OTM -> RDY; S size -> STR; (page, length) data checksum -> POK or PER; ASE -> ASU or AFL; WV v -> VWS. */
    private void upgrade(byte[] b) {
        switch (ota) {
            case SIZE:
                if (b.length == 3 && b[0] == 'S') {
                    otaSize = (b[1] & 0xFF) << 8 | (b[2] & 0xFF);
                    otaData = new ByteArrayOutputStream();
                    ota = Ota.HEADER;
                    notifyDevice(ascii("STR"));
                }
                break;
            case HEADER:
                if (is(b, "ASE")) {
                    boolean whole = otaData.size() == otaSize;
                    ota = whole ? Ota.VERSION : null;
                    notifyDevice(ascii(whole ? "ASU" : "AFL"));
                } else if (b.length == 3) {
                    page = b[0] & 0xFF;
                    pageLength = (b[1] & 0xFF) << 8 | (b[2] & 0xFF);
                    pageData = new ByteArrayOutputStream();
                    ota = Ota.DATA;
                }
                break;
            case DATA:
                pageData.write(b, 0, b.length);
                if (pageData.size() >= pageLength) {
                    ota = Ota.CHECKSUM;
                }
                break;
            case CHECKSUM:
                int sum = 0;
                for (byte x : pageData.toByteArray()) {
                    sum += x & 0xFF;
                }
                boolean good = b.length == 2 && pageData.size() == pageLength && page == pagesAccepted + 1
                        && ((b[0] & 0xFF) << 8 | (b[1] & 0xFF)) == (sum & 0xFFFF);
                if (good) {
                    otaData.write(pageData.toByteArray(), 0, pageData.size());
                    pagesAccepted++;
                }
                ota = Ota.HEADER;
                notifyDevice(ascii(good ? "POK" : "PER"));
                break;
            case VERSION:
                if (b.length == 3 && b[0] == 'W' && b[1] == 'V') {
                    version = b[2] & 0xFF;
                    firmware = otaData.toByteArray();
                    ota = null;
                    notifyDevice(ascii("VWS"));
                }
                break;
        }
    }

    // ---- plumbing ----

    /** Sends a notification on 6e400013 (when the app has switched notifications on). */
    private void notifyDevice(final byte[] value) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!connected || !notifying) {
                    return;
                }
                // as the framework does: the value-carrying callback, which passes it on to the
                // older onCharacteristicChanged(gatt, characteristic) the app overrides
                notifyChar.setValue(value);
                app.onCharacteristicChanged(gatt, notifyChar, value);
            }
        });
    }

    private static byte[] ascii(String marker, int... values) {
        byte[] b = Arrays.copyOf(marker.getBytes(), marker.length() + values.length);
        for (int i = 0; i < values.length; i++) {
            b[marker.length() + i] = (byte) values[i];
        }
        return b;
    }

    private static boolean is(byte[] b, String marker) {
        return Arrays.equals(b, marker.getBytes());
    }

    /** Passes the shadow's callbacks on to the app, seeing writes and the notification switch. */
    private class Watcher extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            app.onCharacteristicWrite(g, c, status);
            receive(value);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
            if (CCC.equals(d.getUuid()) && Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                // notifications on: the device greets with its version
                notifying = true;
                reportVersion();
            }
        }
    }
}
