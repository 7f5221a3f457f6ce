package com.dradavia.leravanapp.stub;

import android.bluetooth.BluetoothGattDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
public class HotDevice extends BleDevice {

    public static final String NAME = "LF-DSD150";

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

    public HotDevice(String address) {
        super(NAME, address, -50);
    }

    @Override
    protected void written(byte[] v) {
        main.post(() -> received(v));
    }

    @Override
    protected void descriptorWritten(BluetoothGattDescriptor d) {
        // once subscribed, the device tells its state
        main.post(() -> reportState());
    }

    /** The link drops (device switched off or out of range). */
    public void powerOff() {
        running = false;
        linkDown();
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
        if (firmwareStep(v)) {
            return;
        }
        if (v.length == 0 && !running) {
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

    @Override
    protected void firmwareVersion(int version) {
        this.version = version;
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
