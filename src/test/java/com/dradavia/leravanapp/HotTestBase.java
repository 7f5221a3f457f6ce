/*
 * Sets up and tears down each Hot test. Before each test it stops the timer singletons and clears
 * their instances. It resets the MTHotConstant and MTHotBleConstant statics, enables Bluetooth,
 * registers a new user with a stored token and creates a HotDevice with a new MAC. Tests then call
 * launch or launchConnected, which keep the controller and activity in fields that closeHot tears
 * down afterwards. The helpers idle the main looper after each click, read texts and background
 * resource ids, and read or write private fields by reflection.
 */
package com.dradavia.leravanapp;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dradavia.leravanapp.ble.MTHotBleManager;
import com.dradavia.leravanapp.constant.MTHotBleConstant;
import com.dradavia.leravanapp.constant.MTHotConstant;
import com.dradavia.leravanapp.stub.ApiServer;
import com.dradavia.leravanapp.stub.HotDevice;
import com.dradavia.leravanapp.ui.activity.magictouch_hot.MagictouchHot;
import com.dradavia.leravanapp.utils.MTHotCountDownTimer;
import com.dradavia.leravanapp.utils.MTHotTimer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the MagicTouch Hot tests: a signed-in user, a fresh Hot device stand-in, the Hot
 * screen launched and connected the way a user does it.
 */
public abstract class HotTestBase extends AppTestBase {
    /**
     * A counter shared by every test in the JVM, bumped under the class lock so each test gets its
     * own value for the phone number and MAC.
     */
    private static int seq;

    protected ApiServer.User user;
    protected HotDevice device;
    protected String mac;
    /**
     * Set by launch; closeHot destroys the activity only when it is non-null, so a test that
     * destroys it itself nulls it.
     */
    protected ActivityController<MagictouchHot> controller;
    protected MagictouchHot act;

    @Before
    public void freshHot() throws Exception {
        // singletons and static state of the Hot classes outlive a test: stop and reset them
        MTHotCountDownTimer timer = (MTHotCountDownTimer) getStatic(MTHotCountDownTimer.class, "instance");
        if (timer != null) {
            timer.stopTimer();
        }
        MTHotTimer hotTimer = (MTHotTimer) getStatic(MTHotTimer.class, "instance");
        if (hotTimer != null) {
            hotTimer.cancelTimer();
        }
        setStatic(MTHotCountDownTimer.class, "instance", null);
        setStatic(MTHotTimer.class, "instance", null);
        setStatic(MTHotBleManager.class, "instance", null);
        setStatic(MagictouchHot.class, "isMuteSwitchConfigure", false);
        // The values every test starts from; the wheel test, for one, counts from TIMENUM 15 and
        // STRNUM 1.
        MTHotConstant.CONNECTSTATE = "NOTCONNECTED";
        MTHotConstant.nTimeRunState = 0;
        MTHotConstant.TIMENUM = 15;
        MTHotConstant.STRNUM = 1;
        MTHotConstant.mCurrentTime = 0;
        MTHotConstant.STR_BLEADRESS = "null";
        MTHotConstant.cBluetoothDevice = null;
        MTHotConstant.ISDEVICEDATA_FLAG = true;
        MTHotConstant.mStrUSBState = "00";
        MTHotConstant.HEATING_FLAG = 0;
        MTHotConstant.ISFIRSTTIMER = true;
        MTHotConstant.DEVICEERR_FLAG = 0;
        MTHotConstant.dbVerNum = 1.0;
        MTHotConstant.DOUBLE_NEWVERSION_NUM = 1.0;
        MTHotBleConstant.ANMO_POSITION = 0x53;
        MTHotBleConstant.ANMO_MODEL = 0x41;

        BluetoothAdapter.getDefaultAdapter().enable();
        int n;
        synchronized (HotTestBase.class) {
            n = ++seq;
        }
        // The phone number is 137 plus eight digits: the clock's last seven digits times ten plus
        // seq's last digit, so a clock ending 1234567 with seq 3 gives 13712345673.
        user = server.addUser(String.format("137%08d", (System.currentTimeMillis() % 10000000L) * 10 + n % 10), "pw123456");
        // The token is stored under USER_Token in AccountInfo, and the server records then carry
        // this user's id, which the tests compare.
        RuntimeEnvironment.getApplication().getSharedPreferences("AccountInfo", Context.MODE_PRIVATE).edit()
                .putString("USER_Token", server.issueToken(user)).commit();
        // The MAC's last two bytes come from the microsecond clock and seq, each masked to 0–255
        // and printed as two hex digits, so seq 3 ends in :03 and each test starts with no stored
        // use.
        mac = String.format("C0:11:22:33:%02X:%02X", (System.nanoTime() / 1000) & 0xFF, n & 0xFF);
        device = new HotDevice(mac);
    }

    @After
    public void closeHot() {
        if (controller != null) {
            // pause, stop and destroy run the screen's teardown in lifecycle order.
            controller.pause().stop().destroy();
        }
        // The countdown is stopped again because the screen may have started it after the
        // before-step.
        MTHotCountDownTimer timer = (MTHotCountDownTimer) getStatic(MTHotCountDownTimer.class, "instance");
        if (timer != null) {
            timer.stopTimer();
        }
        // queries still queued on the screen's threads then write to no device
        MTHotConstant.cBluetoothDevice = null;
    }

    protected MagictouchHot launch() {
        // setup runs create, start, resume and the first layout; idle then drains what those
        // posted, such as the connect prompt.
        controller = Robolectric.buildActivity(MagictouchHot.class).setup();
        act = controller.get();
        idle();
        return act;
    }

    /** Opens the Hot screen, taps "connect now" on the prompt, and the device shows up in the scan. */
    protected MagictouchHot launchConnected() {
        launch();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Tapping OK on the prompt comes before the device advertises, and then waitFor polls the
        // shared connection state.
        click(prompt.findViewById(R.id.id_tv_ok));
        device.advertise();
        waitFor(() -> "CONNECTED".equals(MTHotConstant.CONNECTSTATE));
        idle();
        return act;
    }

    /** Waits until the screen's status poll runs (it starts some 6 s after connecting). */
    protected void waitForStatusPoll() {
        // timerSCMState stays null until the poll starts, so this waits up to 10 s for it to be
        // set.
        waitFor(10000, () -> getField(act, "timerSCMState") != null);
    }

    protected static void idle() {
        // Runs every task that is due on the paused main looper, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View v) {
        v.performClick();
        idle();
    }

    protected void click(int id) {
        click(act.findViewById(id));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static int resOf(View v) {
        // Robolectric keeps the resource id a drawable was created from, so comparing ids tells
        // which picture is shown.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    static Object getStatic(Class<?> c, String name) {
        return getField(c, null, name);
    }

    static Object getField(Object o, String name) {
        return getField(o.getClass(), o, name);
    }

    private static Object getField(Class<?> c, Object o, String name) {
        try {
            // getDeclaredField looks only at c itself, so the field must be declared on that exact
            // class; with o null it reads a static.
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            // Any reflective failure becomes an AssertionError, which fails the test without
            // making callers handle checked exceptions.
            throw new AssertionError(e);
        }
    }

    static void setStatic(Class<?> c, String name, Object value) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
