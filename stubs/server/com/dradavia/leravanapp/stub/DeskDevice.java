package com.dradavia.leravanapp.stub;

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
public class DeskDevice extends BleDevice {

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

    public DeskDevice(String name, String address) {
        super(name, address, -50);
    }

    /** Bytes 17-18 are 31 22 while the pairing key is pressed. */
    @Override
    protected byte[] scanRecord() {
        byte[] record = new byte[31];
        if (pairing) {
            record[17] = 0x31;
            record[18] = 0x22;
        }
        return record;
    }

    @Override
    protected void servicesDiscovered() {
        // notifications are on now: the desk reports its state
        main.post(() -> reportState());
    }

    @Override
    protected void written(byte[] v) {
        main.post(() -> received(v));
    }

    /**
     * A written command. Only SpecifiedHeight has known bytes; anything else is only recorded.
     * Empty writes are recorded only, during a firmware transfer too.
     */
    private void received(byte[] v) {
        if (v.length == 0 || firmwareStep(v)) {
            return;
        }
        if (v.length == 5 && (v[0] & 0xFF) == 0xAA && (v[1] & 0xFF) == 0xB2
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

    /** The firmware transfer of liftingtable/OTAUpgradeAct (BleDevice.firmwareStep) ends with the new version. */
    @Override
    protected void firmwareVersion(int version) {
        this.version = version;
    }

    /** The link drops (desk switched off or out of range). */
    public void powerOff() {
        linkDown();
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
