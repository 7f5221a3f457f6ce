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
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the lifting desk (BLE name "LF-LT001"/"LF-LT002"), driven through Robolectric's
 * Bluetooth shadows: it advertises to the app's LE scan (bytes 17-18 of the scan record are 31 22
 * while its pairing key is pressed, which is the advert LTBleManager connects to), accepts the
 * GATT connection with service 6e400011 (write 6e400012, notify 6e400013), records every write,
 * and notifies what LiftingTable parses, computed from its state: the 15-byte "5A 01 0B" state
 * frame, and the "AA BC"/"AA BA"/"AA BD" replies. A SpecifiedHeight write (AA B2 hi lo sum) moves
 * the desk to that height in millimetres. The app's other commands are empty writes whose bytes
 * no code shows: they are recorded only, and the replies to them are sent by report...() calls.
 */
public class DeskDevice {

    static final UUID SERVICE = UUID.fromString("6e400011-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID WRITE = UUID.fromString("6e400012-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID NOTIFY = UUID.fromString("6e400013-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    /** Every value the app wrote, oldest first. */
    public final List<byte[]> writes = new ArrayList<byte[]>();

    // desk state
    public int heightMm = 70;        // current lift height
    public int memoryMm = 70;        // saved height, -1 = none
    public int battery = 100;        // percent
    public int usb;                  // 0 on battery, 1 charging, 3 upside down, 4 other
    public boolean locked;           // child lock engaged
    public int abnormal;             // 0 none, 1 at maximum height, 2 other fault
    public int version = 12;         // firmware version byte
    public int childLockConfig = 2;  // 1 on, 2 off
    public int muteConfig = 2;       // 1 on, 2 off
    public boolean pairing = true;   // pairing key pressed

    /** Firmware bytes announced by 'S' and received in checked pages. */
    public int otaBytes, otaGot;

    // firmware transfer: 0 none, 1 size expected, 2 page header, 3 page data, 4 checksum
    private int otaStep;
    private int pageBytes, pageGot, pageSum;

    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;

    public DeskDevice(String name, String address) {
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
        byte[] record = new byte[31];
        if (pairing) {
            record[17] = 0x31;
            record[18] = 0x22;
        }
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<BluetoothAdapter.LeScanCallback>(
                shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            cb.onLeScan(device, -50, record);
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
                // notifications are on now: the desk reports its state
                main.post(() -> reportState());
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
            }
        });
        main.post(() -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    /** A written command. Only SpecifiedHeight has known bytes; anything else is only recorded. */
    private void received(byte[] v) {
        if (otaStep > 0 || startsWith(v, 'O', 'T', 'M')) {
            ota(v);
        } else if (v.length == 5 && (v[0] & 0xFF) == 0xAA && (v[1] & 0xFF) == 0xB2
                && (byte) (v[0] + v[1] + v[2] + v[3]) == v[4]) {
            int target = (v[2] & 0xFF) << 8 | (v[3] & 0xFF);
            if (locked) {
                reportState();
                return;
            }
            // moving: one frame while running, then the new height at rest
            send(stateFrame(true));
            heightMm = target;
            reportState();
        }
    }

    /** The firmware transfer of liftingtable/OTAUpgradeAct, answered step by step. */
    private void ota(byte[] v) {
        if (v.length == 0) {
            return;
        }
        if (startsWith(v, 'O', 'T', 'M')) {
            otaStep = 1;
            send((byte) 'R', (byte) 'D', (byte) 'Y');
        } else if (otaStep == 1 && v.length == 3 && v[0] == 'S') {
            otaBytes = ((v[1] & 0xFF) << 8) | (v[2] & 0xFF);
            otaGot = 0;
            otaStep = 2;
            send((byte) 'S', (byte) 'T', (byte) 'R');
        } else if (otaStep == 2 && startsWith(v, 'A', 'S', 'E')) {
            send((byte) 'A', (byte) 'S', (byte) 'U');
        } else if (otaStep == 2 && v.length == 3 && v[0] == 'W' && v[1] == 'V') {
            version = v[2] & 0xFF;
            otaStep = 0;
            send((byte) 'V', (byte) 'W', (byte) 'S');
        } else if (otaStep == 2 && v.length == 3) {
            // page header: page number (from 1), byte count high, low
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
                otaGot += pageGot;
                send((byte) 'P', (byte) 'O', (byte) 'K');
            } else {
                send((byte) 'P', (byte) 'E', (byte) 'R');
            }
        }
    }

    private static boolean startsWith(byte[] v, char a, char b, char c) {
        return v.length == 3 && v[0] == a && v[1] == b && v[2] == c;
    }

    /** The link drops (desk switched off or out of range). */
    public void powerOff() {
        app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** Sends one notification to the app. */
    public void send(byte... value) {
        notify.setValue(value);
        app.onCharacteristicChanged(gatt, notify);
    }

    /** Sends a value split in two notifications after the first n bytes. */
    public void sendSplit(byte[] value, int n) {
        byte[] a = new byte[n];
        byte[] b = new byte[value.length - n];
        System.arraycopy(value, 0, a, 0, n);
        System.arraycopy(value, n, b, 0, b.length);
        send(a);
        send(b);
    }

    /**
     * 5A 01 0B, battery, lock (01 locked), usb, 00, memory height (2 bytes, FFFF none), running
     * (00 at rest), height (2 bytes), infrared 00, abnormal, sum of the 14 bytes before.
     */
    public byte[] stateFrame(boolean running) {
        int mem = memoryMm < 0 ? 0xFFFF : memoryMm;
        byte[] f = {0x5A, 0x01, 0x0B, (byte) battery, (byte) (locked ? 1 : 0), (byte) usb, 0,
                (byte) (mem >> 8), (byte) mem, (byte) (running ? 1 : 0), (byte) (heightMm >> 8), (byte) heightMm,
                0, (byte) abnormal, 0};
        f[14] = sum(f, 14);
        return f;
    }

    public void reportState() {
        send(stateFrame(false));
    }

    /** Answer to the version query: AA BC 00 version sum. */
    public void reportVersion() {
        send(reply(0xBC, version));
    }

    /** Answer to the child-lock configuration query: AA BA 00 (1 on / 2 off) sum. */
    public void reportChildLockConfig() {
        send(reply(0xBA, childLockConfig));
    }

    /** Answer to the mute configuration query: AA BD 00 (1 on / 2 off) sum. */
    public void reportMuteConfig() {
        send(reply(0xBD, muteConfig));
    }

    /** The desk's own key press saves its height as the memory height. */
    public void saveHeight() {
        memoryMm = heightMm;
        reportState();
    }

    private static byte[] reply(int op, int value) {
        byte[] r = {(byte) 0xAA, (byte) op, 0, (byte) value, 0};
        r[4] = sum(r, 4);
        return r;
    }

    private static byte sum(byte[] b, int n) {
        int s = 0;
        for (int i = 0; i < n; i++) {
            s += b[i] & 0xFF;
        }
        return (byte) s;
    }

    /** The last value written, or null. */
    public byte[] lastWrite() {
        synchronized (writes) {
            return writes.isEmpty() ? null : writes.get(writes.size() - 1);
        }
    }

    /** How many empty values were written (the commands whose bytes are not known). */
    public int emptyWrites() {
        int n = 0;
        synchronized (writes) {
            for (byte[] w : writes) {
                if (w.length == 0) {
                    n++;
                }
            }
        }
        return n;
    }
}
