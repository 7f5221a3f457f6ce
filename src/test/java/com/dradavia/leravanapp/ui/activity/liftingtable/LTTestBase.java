package com.dradavia.leravanapp.ui.activity.liftingtable;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradavia.leravanapp.AppTestBase;
import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.bean.LTCharacteristicsBean;
import com.dradavia.leravanapp.ble.LTBleManager;
import com.dradavia.leravanapp.constant.LTBleConstant;
import com.dradavia.leravanapp.constant.LTConstant;
import com.dradavia.leravanapp.stub.ApiServer;
import com.dradavia.leravanapp.stub.DeskDevice;
import com.dradavia.leravanapp.stub.DeviceApi;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Lifting-table tests: a new user, a desk in pairing mode, and a newer desk firmware on the server. */
public abstract class LTTestBase extends AppTestBase {
    static final String LATEST = "1.1.0_0013";
    private static int users;
    protected DeskDevice desk;
    protected ApiServer.User user;
    protected ActivityController<LiftingTable> controller;

    @Before
    public void newUserAndDesk() throws Exception {
        // the app keeps the desk state in statics: start each test from a fresh process state
        LTBleConstant.LT_CONNECT_STATE = 0;
        LTBleConstant.LT_BLUETOOTHDEVICE = null;
        LTBleConstant.LT_DEVICE = "LF-LT001";
        LTConstant.adjustUIState = "MAIN";
        LTConstant.tableBean = new LTCharacteristicsBean();
        LTConstant.mCurrentVersion = LTConstant.mLatestVersion = "1.1.0_0000";
        LiftingTable.isMuteSwitchConfigure = false;
        Field f = LTBleManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        user = server.addUser("1370000" + (1000 + users++), "pw123456");
        RuntimeEnvironment.getApplication().getSharedPreferences("AccountInfo", Context.MODE_PRIVATE)
                .edit().putString("USER_Token", server.issueToken(user)).commit();
        // one page of small values: a file under 256 lines and a page sum under 0x1000
        byte[] image = new byte[1024];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i % 4);
        }
        DeviceApi.addFirmware(server, "LiftingTable", LATEST, "新固件", image);
        desk = new DeskDevice("LF-LT002", "C0:FF:EE:00:00:" + (10 + users));
    }

    @After
    public void closeScreen() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens the screen, answers the prompt with "connect now" and lets the desk be found. */
    protected LiftingTable connect() {
        controller = Robolectric.buildActivity(LiftingTable.class).setup();
        LiftingTable a = controller.get();
        waitFor(() -> LATEST.equals(LTConstant.mLatestVersion));
        ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_ok).performClick();
        desk.advertise();
        // the desk reports its state as soon as notifications are on
        waitFor(() -> LTBleConstant.LT_CONNECT_STATE == 1
                && "7".equals(((TextView) a.findViewById(R.id.id_tv_memoryHeight)).getText().toString()));
        waitFor(() -> a.findViewById(R.id.id_iv_adjust).isClickable());
        return a;
    }

    /** Runs until the desk has received n writes in all. */
    protected void awaitWrites(int n) {
        waitFor(4000, () -> desk.writes.size() >= n);
    }

    /** The last write that carried bytes (the empty ones come from the app's timers too). */
    protected byte[] lastCommand() {
        synchronized (desk.writes) {
            for (int i = desk.writes.size() - 1; i >= 0; i--) {
                if (desk.writes.get(i).length > 0) {
                    return desk.writes.get(i);
                }
            }
        }
        return new byte[0];
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }

    static int imageRes(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    static int backgroundRes(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
    }

    static boolean dialogShowing(Dialog d) {
        return d != null && d.isShowing();
    }

    /** The display's next frame for a view (Robolectric lays out but does not draw). */
    static void frame(View v) {
        idleFor(16);
        v.draw(new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()),
                Bitmap.Config.ARGB_8888)));
    }

    /** A finger drag over a view in steps, each step followed by the frame the view asks for. */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
            frame(v);
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
        frame(v);
    }
}
