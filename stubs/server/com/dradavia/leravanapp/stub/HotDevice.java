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
 * Stand-in for the MagicTouch Hot massage patch (BLE name "LF-DSD150"), driven through
 * Robolectric's Bluetooth shadows: it advertises to the app's LE scan, accepts the GATT
 * connection with service 6e400011 (write 6e400012, notify 6e400013), records every write,
 * and notifies the 'H'-prefixed ASCII reports MagictouchHot parses, computed from its state:
 * its state once the app subscribes, its status on a write of "HM"+position+mode+strength
 * (which starts it), the OTA transfer of magictouch_hot/OTAUpgradeAct step by step. The app's
 * other commands are empty byte arrays: they are recorded, and an idle device answers each
 * with its status (a running one cannot tell a pause or stop from another query).
 */
public class HotDevice {

    public static final String NAME = "LF-DSD150";
    static final UUID SERVICE = UUID.fromString("6e400011-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID WRITE = UUID.fromString("6e400012-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID NOTIFY = UUID.fromString("6e400013-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    /** Every value the app wrote, oldest first. */
    public final List<byte[]> writes = new ArrayList<byte[]>();

    // device state
    public boolean running;
    public int position = 'S', mode = 'A', strength = 1;
    public int minutes = 15;
    public int usedSeconds;
    public int battery = 100;
    public int usb;
    public int heating;
    public int version = 1;
    public boolean mute;

    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;

    // OTA transfer state
    private int otaStep;           // 0 none, 1 size expected, 2 page header, 3 page data, 4 checksum
    private int pageBytes, pageGot, pageSum;

    public HotDevice(String address) {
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
            cb.onLeScan(device, -50, new byte[31]);
        }
    }

    private void accept(BluetoothGatt g) {
        gatt = g;
        ShadowBluetoothGatt sg = shadowOf(g);
        app = sg.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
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
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] v = c.getValue() == null ? new byte[0] : c.getValue().clone();
                synchronized (writes) {
                    writes.add(v);
                }
                main.post(() -> received(v));
                app.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
                // once subscribed, the device tells its state
                main.post(() -> reportState());
            }
        });
        main.post(() -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    /** The link drops (device switched off or out of range). */
    public void powerOff() {
        running = false;
        app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** Sends one notification to the app. */
    public void send(byte... value) {
        notify.setValue(value);
        app.onCharacteristicChanged(gatt, notify);
    }

    // ---- reports the app parses (chars after 'H' as in MagictouchHot) ----

    /** "HM"+position+mode+strength while running, "HM",FF,0,0 when stopped. */
    public void reportStatus() {
        if (running) {
            send((byte) 'H', (byte) 'M', (byte) position, (byte) mode, (byte) strength);
        } else {
            send((byte) 'H', (byte) 'M', (byte) 0xFF, (byte) 0, (byte) 0);
        }
    }

    public void reportVersion() {
        send((byte) 'H', (byte) 'C', (byte) 'V', (byte) 'C', (byte) version);
    }

    public void reportBattery() {
        send((byte) 'H', (byte) 'B', (byte) 'Q', (byte) 'V', (byte) battery);
    }

    public void reportUsb() {
        send((byte) 'H', (byte) 'U', (byte) 'S', (byte) 'B', (byte) usb);
    }

    /** Heating level: 0 off, 1-3. */
    public void reportHeating() {
        send((byte) 'H', (byte) 'H', (byte) 'T', (byte) 'S', (byte) heating);
        send((byte) 'H', (byte) 'W', (byte) 'O', (byte) 'N', (byte) heating);
    }

    public void reportTiming() {
        send((byte) 'H', (byte) 'S', (byte) 'T', (byte) 'M', (byte) minutes);
    }

    public void reportRunningTime() {
        send((byte) 'H', (byte) 'R', (byte) 'T', (byte) (usedSeconds / 60), (byte) (usedSeconds % 60));
    }

    public void reportMute() {
        send((byte) 'H', (byte) 'S', (byte) 'N', (byte) 'O', (byte) (mute ? 1 : 0));
    }

    /** The firmware is damaged: "ERR". */
    public void reportError() {
        send((byte) 'E', (byte) 'R', (byte) 'R');
    }

    /** Session timing, battery, USB, mute and firmware version, one report each. */
    public void reportState() {
        reportTiming();
        reportRunningTime();
        reportBattery();
        reportUsb();
        reportMute();
        reportVersion();
    }

    // ---- what the device does with a write ----

    private void received(byte[] v) {
        if (otaStep > 0 || startsWith(v, 'O', 'T', 'M')) {
            ota(v);
        } else if (v.length == 0 && !running) {
            // a query it cannot tell apart: an idle device answers with its status
            reportStatus();
        } else if (v.length == 5 && v[0] == 'H' && v[1] == 'M') {
            position = v[2] & 0xFF;
            mode = v[3] & 0xFF;
            strength = v[4] & 0xFF;
            running = true;
            reportStatus();
        }
    }

    private void ota(byte[] v) {
        if (startsWith(v, 'O', 'T', 'M')) {
            otaStep = 1;
            send((byte) 'R', (byte) 'D', (byte) 'Y');
        } else if (otaStep == 1 && v.length == 3 && v[0] == 'S') {
            otaStep = 2;
            send((byte) 'S', (byte) 'T', (byte) 'R');
        } else if (otaStep == 2 && startsWith(v, 'A', 'S', 'E')) {
            send((byte) 'A', (byte) 'S', (byte) 'U');
        } else if (otaStep == 2 && v.length == 3 && v[0] == 'W' && v[1] == 'V') {
            version = v[2] & 0xFF;
            otaStep = 0;
            send((byte) 'V', (byte) 'W', (byte) 'S');
        } else if (otaStep == 2 && v.length == 3) {
            // page header: page number, byte count high, low
            pageBytes = ((v[1] & 0xFF) << 8) | (v[2] & 0xFF);
            pageGot = 0;
            pageSum = 0;
            otaStep = 3;
        } else if (otaStep == 3) {
            for (byte b : v) {
                pageSum += b & 0xFF;
            }
            pageGot += v.length;
            if (pageGot >= pageBytes) {
                otaStep = 4;
            }
        } else if (otaStep == 4 && v.length == 2) {
            int sum = ((v[0] & 0xFF) << 8) | (v[1] & 0xFF);
            otaStep = 2;
            if (sum == (pageSum & 0xFFFF)) {
                send((byte) 'P', (byte) 'O', (byte) 'K');
            } else {
                send((byte) 'P', (byte) 'E', (byte) 'R');
            }
        }
    }

    private static boolean startsWith(byte[] v, char a, char b, char c) {
        return v.length == 3 && v[0] == a && v[1] == b && v[2] == c;
    }

    /** The writes that carried bytes, as text of hex pairs. */
    public List<String> writtenHex() {
        List<String> list = new ArrayList<String>();
        synchronized (writes) {
            for (byte[] w : writes) {
                StringBuilder sb = new StringBuilder();
                for (byte b : w) {
                    sb.append(String.format("%02X", b & 0xFF));
                }
                list.add(sb.toString());
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return "HotDevice " + device.getAddress() + " writes=" + writtenHex() + " " + Arrays.asList(position, mode, strength);
    }
}
