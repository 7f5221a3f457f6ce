/*
 * Drives the MagicTouch Go screens under Robolectric against a simulated Bluetooth device
 * (`MTGODevice`) and firmware served through `DeviceApi`, and checks the bytes the app writes, the
 * device state and what the screens show. Because the Go code keeps its state in static fields and
 * singletons, `resetGo` clears them before each test and `stopCountdown` pauses any running timer
 * afterwards. Most tests call `openAndConnect`, which taps the connect dialog, lets the device
 * advertise, and waits until the version reply has set `mCurrentVersion`; the test then taps views
 * or drags the picker through `pick`. Command writes are checked against arrays built by `bytes`,
 * and the upgrade tests follow the firmware page by page through `pagesAccepted`.
 */
package com.dradavia.leravanapp;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradavia.leravanapp.bean.MTGoCharacteristicsBean;
import com.dradavia.leravanapp.ble.MTGOBleManager;
import com.dradavia.leravanapp.constant.MTGOBleConstant;
import com.dradavia.leravanapp.constant.MTGOConstant;
import com.dradavia.leravanapp.stub.DeviceApi;
import com.dradavia.leravanapp.stub.MTGODevice;
import com.dradavia.leravanapp.ui.activity.DeviceListAct;
import com.dradavia.leravanapp.ui.activity.magictouch_go.MagicTouchGo;
import com.dradavia.leravanapp.ui.activity.magictouch_go.OTAUpgradeAct;
import com.dradavia.leravanapp.utils.MTGOCountDownTimerView;
import com.dradavia.leravanapp.weight.PickerView;
import com.dradavia.leravanapp.weight.ProgressDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MagicTouch Go jobs Go-1..Go-6 through the real screens, the Go device stand-in and the
 * replacement server.
 */
public class GoTest extends AppTestBase {

    protected MTGODevice device;
    protected Activity go;

    @Before
    public void resetGo() {
        // the Go classes keep their state in statics and singletons (see the catalogue)
        ReflectionHelpers.setStaticField(MTGOBleManager.class, "instance", null);
        // Without clearing these, a manager or timer from an earlier test would still hold an old
        // activity and its connection.
        ReflectionHelpers.setStaticField(MTGOCountDownTimerView.class, "instance", null);
        MTGOBleConstant.FD_CONNECT_STATE = 0;
        MTGOBleConstant.FD_BLUETOOTHDEVICE = null;
        MTGOConstant.nTimeRunState = 0;
        // 900 × 1000 ms is the 15-minute default, so both the remaining time and the total start
        // full.
        MTGOConstant.mCurrentTime = MTGOConstant.mTotalProgress = 900 * 1000;
        // Both versions start equal, so no upgrade is offered until the server or the device
        // reports a different one.
        MTGOConstant.mCurrentVersion = MTGOConstant.mLatestVersion = "1.1.0_0000";
        MTGOConstant.FUNCTIONAL_CHARACTERISTICS = 0;
        // Resets the characteristic values to 15 minutes and strength 1, which the picker tests
        // count from.
        MTGoCharacteristicsBean bean = new MTGoCharacteristicsBean();
        bean.setPOSITION_INFO_CHARACTERISTICS("null");
        bean.setMODEL_INFO_CHARACTERISTICS("null");
        bean.setTIMING_INFO_CHARACTERISTICS("15");
        bean.setSTRENGTH_INFO_CHARACTERISTICS("1");
        bean.setPOSITION_INSTRUCTION((byte) 0x53);
        bean.setMODEL_INSTRUCTION((byte) 0x41);
        bean.setSTRENGTH_INSTRUCTION(1);
        // The screens only try to connect while the adapter reports that it is enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A fresh device per test; its version, mode, strength and battery fields are changed
        // directly by the tests.
        device = new MTGODevice("00:11:22:33:44:55");
    }

    @After
    public void stopCountdown() {
        // The timer singleton may already be null, for example when a test never opened the Go
        // screen.
        Object timer = ReflectionHelpers.getStaticField(MTGOCountDownTimerView.class, "instance");
        if (timer != null) {
            ((MTGOCountDownTimerView) timer).pauseTimer();
        }
    }

    /** Opens the Go screen and connects the device the way a user does. */
    protected void openAndConnect() {
        openAndConnect(new Intent(RuntimeEnvironment.getApplication(), MagicTouchGo.class));
    }

    protected void openAndConnect(Intent intent) {
        // Building the screen shows the connect dialog at once, so `getLatestDialog()` returns
        // that dialog here.
        go = Robolectric.buildActivity(MagicTouchGo.class, intent).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_ok).performClick();   // "Connect now"
        device.advertise();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The connection counts as done once the version reply has come through; for
                // example, device version 101 gives "1.1.0_0101".
                return MTGOConstant.mCurrentVersion.equals("1.1.0_0" + device.version);
            }
        });
    }

    protected void click(int id) {
        go.findViewById(id).performClick();
        idle();
    }

    protected void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Drags the picker by whole items: positive moves to later items. */
    protected void pick(int items) {
        PickerView picker = go.findViewById(R.id.id_pv_function_selector);
        // One picker item is 40 dp, converted to pixels with the screen density.
        float step = 40 * go.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        // The finger moves up by whole items, so a positive count scrolls to later items; with
        // density 1, `pick(3)` moves from y=300 to y=180, and a negative count moves down.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 300 - items * step, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 300 - items * step, 0));
        idle();
    }

    protected String text(int id) {
        return ((TextView) go.findViewById(id)).getText().toString();
    }

    protected byte[] lastWrite() {
        // Throws if the device has received no writes yet.
        List<byte[]> w = device.writes();
        return w.get(w.size() - 1);
    }

    protected String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    protected static byte[] bytes(String ascii, int... values) {
        // Copies the string's bytes and then appends each int cut to its low byte; for example,
        // `bytes("WST", 10)` gives 'W', 'S', 'T', 10. The string must be ASCII, since the length
        // is counted in chars.
        byte[] b = Arrays.copyOf(ascii.getBytes(), ascii.length() + values.length);
        for (int i = 0; i < values.length; i++) {
            b[ascii.length() + i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void openFromDeviceListAndConnect() {
        // With location permission granted, the device list can open the Go screen without asking
        // for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity list = Robolectric.buildActivity(DeviceListAct.class).setup().get();
        tap(list.findViewById(R.id.id_iv_item1));
        openAndConnect(shadowOf(list).getNextStartedActivity());
        assertEquals(1, MTGOBleConstant.FD_CONNECT_STATE);
        assertEquals(device.device.getAddress(), MTGOBleConstant.FD_BLUETOOTHDEVICE.getAddress());
        assertEquals(View.GONE, go.findViewById(R.id.id_rl_pairing).getVisibility());
        // the version reply closed the sync dialog
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void pickPositionModeTimingStrength_writesCommands() {
        openAndConnect();
        // The position change is not written on its own; it goes out with the start command, as
        // shown by the later `M`, `B`, `K` write.
        pick(1);                                      // position: Back (kept until the start)
        click(R.id.id_rl_tabModel);
        pick(3);                                      // mode: Knead
        assertEquals(go.getString(R.string.fd_Knead), text(R.id.id_tv_model_characteristic));
        click(R.id.id_btn_player);
        assertArrayEquals(bytes("M", 'B', 'K', 1), lastWrite());
        click(R.id.id_rl_tabStrength);
        // From the reset strength of 1, four items up gives 5, and because the session is running
        // it is written at once.
        pick(4);                                      // strength 5 while running
        assertArrayEquals(bytes("M", 'B', 'K', 5), lastWrite());
        click(R.id.id_rl_tabTiming);
        // Five items down takes the default 15 minutes to 10, which is sent as a `WST` timing
        // command.
        pick(-5);                                     // 15 -> 10 minutes while running
        assertArrayEquals(bytes("WST", 10), lastWrite());
        assertEquals("10", text(R.id.id_tv_timing_characteristic_num));
        // Lets the device handle the queued write before its minutes and mode are checked.
        idle();
        assertEquals(10, device.minutes);
        assertEquals('K', device.mode);
    }

    @Test
    public void startAndStopWithCountdown() {
        openAndConnect();
        click(R.id.id_btn_player);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A shown time starting with "14:5" means the countdown has started from 15:00.
                return text(R.id.id_tv_time).startsWith("14:5");
            }
        });
        assertEquals(View.VISIBLE, go.findViewById(R.id.id_rl_time).getVisibility());
        assertTrue(go.findViewById(R.id.id_btn_player).isSelected());
        assertTrue(device.running);

        click(R.id.id_btn_player);
        // Stopping writes an empty array, and `nTimeRunState` 2 is the state that stopping leaves.
        assertEquals(0, lastWrite().length);          // sendStopData: the first commit's empty command
        assertEquals(2, MTGOConstant.nTimeRunState);
        assertFalse(go.findViewById(R.id.id_btn_player).isSelected());
        assertEquals(View.VISIBLE, go.findViewById(R.id.id_rl_function_round_bg).getVisibility());
    }

    @Test
    public void deviceReportShown() {
        openAndConnect();
        click(R.id.id_btn_player);
        // the device's own buttons change mode and strength, then it reports its state
        device.mode = 0x50;
        device.strength = 7;
        device.battery = 35;
        device.reportState();
        idle();
        assertEquals(go.getString(R.string.fd_Press), text(R.id.id_tv_model_characteristic));
        assertEquals("7", text(R.id.id_tv_strength_characteristic_num));
        ImageView battery = go.findViewById(R.id.piv_power_icon);
        // A battery level of 35 is shown with the 40 icon.
        assertEquals(R.mipmap.icon_battery_40, shadowOf(battery.getBackground()).getCreatedFromResId());

        // A fall report shows a toast and leaves the run state at 2, the same as a user stop.
        device.fall();
        idle();
        assertEquals(go.getString(R.string.fd_Fall_ff), toastText());
        assertEquals(2, MTGOConstant.nTimeRunState);
    }

    @Test
    public void newerVersionShowsDotAndMenuOpensUpgrade() throws Exception {
        // The server offers 1.1.0_0101 while the device reports 1.1.0_0100, so the latest version
        // is newer than the current one.
        DeviceApi.addFirmware(server, "four", "1.1.0_0101", "fixes", new byte[1024]);
        go = Robolectric.buildActivity(MagicTouchGo.class).setup().get();
        // The latest version is fetched on open, before the device is connected.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MTGOConstant.mLatestVersion.equals("1.1.0_0101");
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_ok).performClick();
        device.advertise();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MTGOConstant.mCurrentVersion.equals("1.1.0_0100");
            }
        });
        // The dot appears on the main screen and again in the popup menu; the first menu item
        // opens the upgrade screen.
        assertEquals(View.VISIBLE, go.findViewById(R.id.id_iv_round).getVisibility());

        click(R.id.id_iv_right);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.id_iv_item_round).getVisibility());
        menu.findViewById(R.id.ly_item1).performClick();
        Intent next = shadowOf(go).getNextStartedActivity();
        assertEquals(OTAUpgradeAct.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void upgradeWritesPagesAndShowsProgress() throws Exception {
        // two pages: the second all zeros (its checksum has fewer than 4 hex digits)
        final byte[] image = new byte[2048];
        // Bytes i × 7 cut to 8 bits fill the first 1024-byte page; the second page stays all zero.
        for (int i = 0; i < 1024; i++) {
            image[i] = (byte) (i * 7);
        }
        DeviceApi.addFirmware(server, "four", "1.1.0_0101", "fixes", image);
        openAndConnect();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MTGOConstant.mLatestVersion.equals("1.1.0_0101");
            }
        });
        final Activity ota = Robolectric.buildActivity(OTAUpgradeAct.class).setup().get();
        ota.findViewById(R.id.id_btn_upgrade).performClick();
        waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                // The progress view must already be shown after the first page is accepted; each
                // wait has its own longer timeout.
                return device.pagesAccepted == 1;
            }
        });
        assertEquals(View.VISIBLE, ota.findViewById(R.id.id_rl_downProgressView).getVisibility());
        waitFor(15000, new Callable<Boolean>() {
            public Boolean call() {
                return device.firmware != null && !ota.findViewById(R.id.id_rl_downProgressView).isShown();
            }
        });
        // The device must hold exactly the served image, now report version 101, and the app must
        // show success and update its current version.
        assertArrayEquals(image, device.firmware);
        assertEquals(101, device.version);
        assertEquals(ota.getString(R.string.h_successful_update),
                ((TextView) ota.findViewById(R.id.id_tv_describe)).getText().toString());
        assertEquals("1.1.0_0101", MTGOConstant.mCurrentVersion);
    }

    // ---- rules the jobs rest on ----

    @Test
    public void factoryFirmwareVersionZeroOffersTheUpgrade() {
        // Version 0 would give "1.1.0_00" in `openAndConnect`, which never matches, so this test
        // waits for the factory dialog instead.
        device.version = 0;
        go = Robolectric.buildActivity(MagicTouchGo.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_ok).performClick();
        device.advertise();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_message) != null;
            }
        });
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_message);
        assertEquals(go.getString(R.string.fd_Out_of_the_factory), message.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_ok).performClick();
        // Confirming keeps the reset current version and opens the upgrade screen.
        assertEquals("1.1.0_0000", MTGOConstant.mCurrentVersion);
        assertEquals(OTAUpgradeAct.class.getName(), shadowOf(go).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disconnectStopsAndAsksToConnectAgain() {
        openAndConnect();
        click(R.id.id_btn_player);
        // Losing the connection during a session must reset the connection and run states to 0 and
        // ask the user to connect again.
        device.disconnect();
        idle();
        assertEquals(0, MTGOBleConstant.FD_CONNECT_STATE);
        assertEquals(0, MTGOConstant.nTimeRunState);
        assertEquals(go.getString(R.string.not_connectState),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_massage)).getText().toString());
        // With no connection, the start button only shows a toast.
        click(R.id.id_btn_player);
        assertEquals(go.getString(R.string.fd_Device_unConnected), toastText());
    }

    @Test
    public void countdownEndStopsAndResetsToTheSetTime() {
        openAndConnect();
        // Only 2 s are left, so the countdown ends within the 4 s wait and the screen returns to
        // the set 15 minutes, 900000 ms.
        MTGOConstant.mCurrentTime = 2000;
        click(R.id.id_btn_player);
        waitFor(4000, new Callable<Boolean>() {
            public Boolean call() {
                return MTGOConstant.nTimeRunState == 0 && text(R.id.id_tv_time).equals("15:00");
            }
        });
        assertFalse(go.findViewById(R.id.id_btn_player).isSelected());
        assertEquals(900 * 1000, MTGOConstant.mCurrentTime);
    }

    @Test
    public void upgradeCutOffMidwayShowsTheFailure() throws Exception {
        DeviceApi.addFirmware(server, "four", "1.1.0_0101", "fixes", new byte[2048]);
        openAndConnect();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MTGOConstant.mLatestVersion.equals("1.1.0_0101");
            }
        });
        final Activity ota = Robolectric.buildActivity(OTAUpgradeAct.class).setup().get();
        ota.findViewById(R.id.id_btn_upgrade).performClick();
        waitFor(10000, new Callable<Boolean>() {
            public Boolean call() {
                return device.pagesAccepted == 1;
            }
        });
        // Cutting the connection after the first of two pages must show the failure text and leave
        // the current version behind the latest one.
        device.disconnect();
        idle();
        assertEquals(ota.getString(R.string.h_fail_update),
                ((TextView) ota.findViewById(R.id.id_tv_describe)).getText().toString());
        assertNotEquals(MTGOConstant.mLatestVersion, MTGOConstant.mCurrentVersion);
    }
}
