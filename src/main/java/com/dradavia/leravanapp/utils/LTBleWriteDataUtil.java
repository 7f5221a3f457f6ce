/*
 * Builds command byte arrays for a BLE device and writes each one through LTBleManager.writeDate
 * to the given BluetoothDevice. It also has helpers that convert between hex strings and bytes.
 * init must run before any command method, because it is the only place ltBleManager is set. The
 * two-height SpecifiedHeight sends a five-byte frame: two header bytes, two height bytes and a
 * one-byte checksum.
 */
package com.dradavia.leravanapp.utils;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;

import com.dradavia.leravanapp.ble.LTBleManager;

public class LTBleWriteDataUtil {
    /**
     * Points to this instance once init has run, and init returns it.
     */
    LTBleWriteDataUtil bleWriteDataUtil;
    Activity mActivity;
    LTBleManager ltBleManager;

    /**
     * The first call stores this instance and fetches the manager for that activity. Later calls
     * only replace mActivity, so the manager stays bound to the first activity.
     */
    public LTBleWriteDataUtil init(Activity activity) {
        if (bleWriteDataUtil == null) {
            bleWriteDataUtil = this;
            ltBleManager = LTBleManager.getInstance(activity);
        }
        mActivity = activity;
        return bleWriteDataUtil;
    }

    /**
     * Lifting State Readout
     */
    public void ReadState(BluetoothDevice device) {
        byte[] sendCmd = new byte[]{};
        ltBleManager.writeDate(sendCmd, device);
    }

    /**
     * Scavenging data delivery
     */
    public void ScavengingData(BluetoothDevice device) {
        byte[] sendCmd = new byte[]{};
        ltBleManager.writeDate(sendCmd, device);
    }


    /**
     * Wake-up switch or dormancy
     */
    public void WakeUpSwitch(BluetoothDevice device, int targetHeight) {
        byte cmd1 = (byte) targetHeight;
        byte[] sendCmd = new byte[]{};
        ltBleManager.writeDate(sendCmd, device);
    }

    /**
     * Child Lock Switch
     */
    public void ChildLockSwitch(BluetoothDevice device, int targetHeight) {
        byte cmd1 = (byte) targetHeight;
        byte[] sendCmd = new byte[]{};
        ltBleManager.writeDate(sendCmd, device);
    }

    /**
     * Child Lock Configuration
     */
    public void ChildLockConfigure(BluetoothDevice device, int targetHeight) {
        byte cmd1 = (byte) targetHeight;
        byte[] sendCmd = new byte[]{};
        ltBleManager.writeDate(sendCmd, device);
    }

    /**
     * Check the child lock configuration status
     */
    public void CheckChildLockConfigureState(BluetoothDevice device) {
        byte[] sendCmd = new byte[]{};
        ltBleManager.writeDate(sendCmd, device);
    }

    /**
     * Control Up and Down
     */
    public void ControlUpAndDown(BluetoothDevice device, int targetHeight) {
        byte cmd1 = (byte) targetHeight;
        byte[] sendCmd = new byte[]{};
        ltBleManager.writeDate(sendCmd, device);
    }

    /**
     * Specified height
     */
    public void SpecifiedHeight(BluetoothDevice device, int targetHeight1, int targetHeight2) {
        byte cmd1 = (byte) targetHeight1;
        byte cmd2 = (byte) targetHeight2;
        // The frame is 0xAA, 0xB2, height1, height2, checksum, and heights above 255 keep only
        // their low byte, so 300 is sent as 44. The checksum is the low 8 bits of the sum; cmd1
        // and cmd2 are signed, but that leaves the low byte unchanged. For example, heights 1 and
        // 44 give 0xAA + 0xB2 + 1 + 44 = 0x189, sent as 0x89.
        byte[] sendCmd = new byte[]{(byte) 0xAA, (byte) 0xB2,
                (byte) targetHeight1, (byte) targetHeight2,
                (byte) (0xAA + 0xB2 + cmd1 + cmd2)};
        ltBleManager.writeDate(sendCmd, device);
    }

    /**
     * Preservation height
     */
    public void PreservationHeight(BluetoothDevice device) {
        byte[] sendCmd = new byte[]{};
        ltBleManager.writeDate(sendCmd, device);
    }

    /**
     * Callback specified height
     */
    public void SpecifiedHeight(BluetoothDevice device) {
        byte[] sendCmd = new byte[]{};
        ltBleManager.writeDate(sendCmd, device);
    }

    /**
     * Check version number
     */
    public void CheckVerNum(BluetoothDevice device) {
        byte[] sendCmd = new byte[]{};
        ltBleManager.writeDate(sendCmd, device);
    }

    /**
     * Switch tomato bells
     */
    public void SwitchTomatoBell(BluetoothDevice device, int targetHeight) {
        byte cmd1 = (byte) targetHeight;
        byte[] sendCmd = new byte[]{};
        ltBleManager.writeDate(sendCmd, device);
    }

    /**
     * Flash light control
     */
    public void TomatoBellFlashLight(BluetoothDevice device, int targetHeight1) {
        byte[] sendCmd = new byte[]{};
        ltBleManager.writeDate(sendCmd, device);
    }

    /**
     * Indicator lamp control
     */
    public void TomatoBellIndicatorLight(BluetoothDevice device, int targetHeight1) {
        byte cmd1 = (byte) targetHeight1;
        byte[] sendCmd = new byte[]{};
        ltBleManager.writeDate(sendCmd, device);
    }


    // convert hex string to byte values
    public byte[] getHexBytes(String message) {
        // Reads the string in pairs of characters, so an odd-length string drops its last
        // character, and "0AFF" gives {0x0A, (byte) 0xFF}. A pair that is not hex makes parseInt
        // throw NumberFormatException.
        int len = message.length() / 2;
        char[] chars = message.toCharArray();
        String[] hexStr = new String[len];
        byte[] bytes = new byte[len];
        for (int i = 0, j = 0; j < len; i += 2, j++) {
            hexStr[j] = "" + chars[i] + chars[i + 1];
            bytes[j] = (byte) Integer.parseInt(hexStr[j], 16);
        }
        return bytes;
    }

    /**
     * @param src : byte
     * @return convert bytes to hex (String)
     */
    public String bytes2HexString(byte[] src) {
        String stmp = "";
        String ret = "";
        for (int n = 0; n < src.length; n++) {
            // Masking with 0xff turns a negative byte such as -1 into 255 ("ff"), and single
            // digits are zero-padded. So {0x0A, (byte) 0xFF} gives "0AFF", and an empty array
            // gives "".
            stmp = Integer.toHexString(src[n] & 0xff);
            ret += ((stmp.length() == 1) ? "0" + stmp : stmp);
            ret = ret.toUpperCase();
        }
        return ret;
    }
}
