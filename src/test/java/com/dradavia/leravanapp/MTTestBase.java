package com.dradavia.leravanapp;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dradavia.leravanapp.ble.MTBleManager;
import com.dradavia.leravanapp.constant.MTConstant;
import com.dradavia.leravanapp.stub.MagicTouchPad;
import com.dradavia.leravanapp.utils.MTCountDownTimer;
import com.dradavia.leravanapp.weight.TosWheelView;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Timer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the device-list and MagicTouch tests: the app keeps its slot state, BLE manager, timer
 * and local broadcast manager in statics, which outlive one test; they start fresh here.
 */
public abstract class MTTestBase extends AppTestBase {

    @Before
    public void freshMagicTouchState() throws Exception {
        stopTimers();
        for (Field f : MTConstant.class.getFields()) {
            int m = f.getModifiers();
            if (!Modifier.isStatic(m) || Modifier.isFinal(m)) {
                continue;
            }
            if (f.getType() == int.class) {
                f.setInt(null, f.getName().startsWith("strNum") ? 1 : 0);
            } else if (f.getType() == long.class) {
                f.setLong(null, 0);
            } else if (List.class.isAssignableFrom(f.getType())) {
                ((List<?>) f.get(null)).clear();
            }
        }
        setStatic(MTBleManager.class, "instance");
        setStatic(MTCountDownTimer.class, "instance");
        setStatic(LocalBroadcastManager.class, "mInstance");
        // nineoldandroids keeps its frame handler per thread, bound to the looper of an earlier test
        ValueAnimator.clearAllAnimations();
        Field h = ValueAnimator.class.getDeclaredField("sAnimationHandler");
        h.setAccessible(true);
        ((ThreadLocal<?>) h.get(null)).remove();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void stopTimers() throws Exception {
        for (Field f : MTConstant.class.getFields()) {
            if (f.getType() == Timer.class && f.get(null) != null) {
                ((Timer) f.get(null)).cancel();
                f.set(null, null);
            }
        }
    }

    private static void setStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Text of the last ToastUtil toast (a custom view). */
    static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
    }

    /** A pad found by the scan and connected; its slot dialog answered with the body part. */
    static MagicTouchPad connectPad(String address, int partButton) {
        MagicTouchPad pad = new MagicTouchPad(address);
        pad.advertise();
        idle();
        Dialog d = dialog();
        if (partButton != 0) {
            click(d, partButton);
        }
        click(d, R.id.sure);
        return pad;
    }

    /** Lets ms of frames pass: the looper runs and the window draws (scrolling views move on draw). */
    static void frames(Activity a, int ms) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        for (int t = 0; t < ms; t += 16) {
            idleFor(16);
            a.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Taps the player to start and waits for the timer's first tick (it runs on its own thread). */
    static void startAndTick(Activity a) {
        TextView player = (TextView) a.findViewById(R.id.id_tv_player);
        String before = player.getText().toString();
        click(a, R.id.id_tv_player);
        waitFor(4000, () -> !before.equals(player.getText().toString()));
    }

    /** Taps a cell of a laid-out wheel, as a finger does. */
    static void tapWheel(TosWheelView wheel, int position) {
        View cell = wheel.getChildAt(position);
        float x = cell.getLeft() + cell.getWidth() / 2f - wheel.getScrollX();
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
        idle();
    }
}
