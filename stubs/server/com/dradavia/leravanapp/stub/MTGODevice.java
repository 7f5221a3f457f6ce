package com.dradavia.leravanapp.stub;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
public class MTGODevice extends BleDevice {

    public static final String NAME = "LF-DSD153";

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

    private boolean connected;
    private boolean notifying;

    // upgrade state
    private enum Ota { SIZE, HEADER, DATA, CHECKSUM, VERSION }
    private Ota ota;
    private int otaSize;
    private ByteArrayOutputStream otaData;

    public MTGODevice(String address) {
        super(NAME, address, -60);
        notifyPermissions = BluetoothGattCharacteristic.PERMISSION_READ;
        cccPermissions = BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE;
    }

    /** Flags, complete name, manufacturer data (test company 0xFFFF) with 0x31 0x22 at bytes 18-19. */
    @Override
    protected byte[] scanRecord() {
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

    @Override
    protected void accept(BluetoothGatt newGatt) {
        super.accept(newGatt);
        notifying = false;
    }

    @Override
    protected void linkUp() {
        connected = true;
        super.linkUp();
    }

    /** The device drops the link (switched off, out of range). */
    public void disconnect() {
        main.post(new Runnable() {
            @Override
            public void run() {
                connected = false;
                notifying = false;
                linkDown();
            }
        });
    }

    /** Every write received so far, oldest first. */
    public List<byte[]> writes() {
        synchronized (writes) {
            return new ArrayList<byte[]>(writes);
        }
    }

    @Override
    protected void descriptorWritten(BluetoothGattDescriptor d) {
        if (CCC.equals(d.getUuid()) && Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            // notifications on: the device greets with its version
            notifying = true;
            reportVersion();
        }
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

    @Override
    protected synchronized void written(byte[] b) {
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

    /**
     * Stricter than the Hot's and the desk's exchange: OTM -> RDY; S size -> STR; (page, length)
     * data checksum -> POK or PER, pages in order; ASE -> ASU or AFL; after ASU, WV v -> VWS.
     */
    private void upgrade(byte[] b) {
        switch (ota) {
            case SIZE:
                if (b.length == 3 && b[0] == 'S') {
                    otaSize = u16(b, 1);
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
                    startPage(b);
                    ota = Ota.DATA;
                }
                break;
            case DATA:
                if (pageFilled(b)) {
                    ota = Ota.CHECKSUM;
                }
                break;
            case CHECKSUM:
                boolean good = pageSumMatches(b) && pageData.size() == pageLength && page == pagesAccepted + 1;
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

    /** Sends a notification on 6e400013 a moment later (when the app has switched notifications on). */
    private void notifyDevice(final byte[] value) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!connected || !notifying) {
                    return;
                }
                // as the framework does: the value-carrying callback, which passes it on to the
                // older onCharacteristicChanged(gatt, characteristic) the app overrides
                notify.setValue(value);
                app.onCharacteristicChanged(gatt, notify, value);
            }
        });
    }
}
