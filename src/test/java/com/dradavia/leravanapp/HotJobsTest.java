/*
 * Drives the Hot screen end to end under Robolectric. Each test launches it through HotTestBase,
 * usually connected to a fresh HotDevice, then acts on views or makes the device report. It then
 * checks the shared statics in MTHotConstant, the views, what the device received, and what
 * UsageApi and DeviceApi stored. Because the screen's work is posted to the main looper and to
 * timers, every action is followed by idle, idleFor or a waitFor polling loop before asserting.
 * openMenu and touch are the shared gestures: one taps the top-right icon and returns the newest
 * popup, the other builds a down and up pair on a SeekBar.
 */
package com.dradavia.leravanapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.dradavia.leravanapp.constant.MTHotConstant;
import com.dradavia.leravanapp.stub.DeviceApi;
import com.dradavia.leravanapp.stub.UsageApi;
import com.dradavia.leravanapp.ui.activity.InstructionsAct;
import com.dradavia.leravanapp.ui.activity.magictouch.AboutAct;
import com.dradavia.leravanapp.ui.activity.magictouch.CommonProblemAct;
import com.dradavia.leravanapp.ui.activity.magictouch.GuidancesAct;
import com.dradavia.leravanapp.ui.activity.magictouch_hot.OTAUpgradeAct;
import com.dradavia.leravanapp.ui.activity.magictouch_hot.PatchAct;
import com.dradavia.leravanapp.weight.AutoLocateHorizontalView;
import com.dradavia.leravanapp.weight.ProgressDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The MagicTouch Hot jobs (Hot-1 .. Hot-9), each through the screen, the device stand-in and the server. */
public class HotJobsTest extends HotTestBase {

    @Test
    public void connectingActivatesTheDeviceOnTheServer() {
        launchConnected();
        // The activation is keyed by user id and MAC joined with a slash; waitFor keeps polling
        // until it appears, so the test does not depend on when the request lands.
        waitFor(() -> UsageApi.activations.containsKey(user.userId + "/" + mac));
        assertEquals(mac, MTHotConstant.STR_BLEADRESS);
        // A fresh MAC has no stored use, so the patch shows its full 375:00; the later tests see
        // this drop by the use stored for the MAC.
        assertEquals("375:00", text(act, R.id.id_tv_patch));
    }

    @Test
    public void positionAndModeAreSentWhileRunning() {
        launchConnected();
        // The session is started first, so the position and mode taps below happen while the
        // device runs.
        click(R.id.id_tv_player);
        click(R.id.id_btn_back);
        click(R.id.id_btn_kneading);
        idle();
        // The written frames are compared as hex strings, and this one only has to be somewhere
        // among everything written.
        assertTrue(device.writtenHex().contains("484D424B01"));
        assertEquals('B', device.position);
        assertEquals('K', device.mode);
        assertTrue(act.findViewById(R.id.id_btn_back).isSelected());
        assertTrue(act.findViewById(R.id.id_tv_kneading).isSelected());
    }

    @Test
    public void timeAndStrengthWheels() {
        launchConnected();
        AutoLocateHorizontalView time = act.findViewById(R.id.id_timeWheelView);
        // One wheel item's width is the scroll unit; the strength wheel below reuses it, which
        // assumes both wheels' items are the same width.
        int w = time.getChildAt(0).getWidth();
        // Five items to the left of the reset value 15 lands on 10 minutes; idleFor lets the
        // scroll settle and the wheel lock onto an item.
        time.smoothScrollBy(-5 * w, 0);
        idleFor(3000);
        assertEquals(10, MTHotConstant.TIMENUM);
        // mCurrentTime is kept in milliseconds: 10 min × 60 000 = 600 000.
        assertEquals(600000, MTHotConstant.mCurrentTime);

        click(R.id.id_tv_player);
        AutoLocateHorizontalView str = act.findViewById(R.id.id_strWheelView);
        // Eight items to the right of the reset strength 1 gives 9, seen in STRNUM, in the
        // intensity picture and, once written, on the device.
        str.smoothScrollBy(8 * w, 0);
        idleFor(3000);
        assertEquals(9, MTHotConstant.STRNUM);
        assertEquals(R.mipmap.icon_intensity09, resOf(act.findViewById(R.id.strShowPercentView)));
        // The device's strength only changes once the write has gone out, hence a poll rather than
        // an assert.
        waitFor(() -> device.strength == 9);
    }

    @Test
    public void sessionStartsPausesAndItsUseIsRecorded() throws Exception {
        launchConnected();
        click(R.id.id_tv_player);
        assertTrue(act.findViewById(R.id.id_tv_player).isSelected());
        assertTrue(device.running);
        // The second tap pauses and the third resumes, so the running-time report below arrives
        // during a running session.
        click(R.id.id_tv_player);
        assertFalse(act.findViewById(R.id.id_tv_player).isSelected());
        assertEquals(2, MTHotConstant.nTimeRunState);
        click(R.id.id_tv_player);
        // the device reports 14:59 of the 15 minutes used: one second is left
        device.usedSeconds = 14 * 60 + 59;
        device.reportRunningTime();
        // The use record is uploaded later than the report, so this polls for up to 10 s.
        waitFor(10000, () -> !UsageApi.recordsOf(mac).isEmpty());
        JSONObject r = UsageApi.recordsOf(mac).get(0).record;
        assertEquals(user.userId, UsageApi.recordsOf(mac).get(0).userId);
        // The record holds the whole 900 s session (15 × 60), not the 899 s the device counted;
        // every field is compared as the string the server received.
        assertEquals("900", r.getString("duration"));
        assertEquals("3", r.getString("massage_typeinfo_id"));
        assertEquals("2", r.getString("massage_program_id"));
        assertEquals("1", r.getString("strength"));
        assertFalse(act.findViewById(R.id.id_tv_player).isSelected());
        // Stored use for the MAC is in milliseconds: 900 s × 1000 = 900 000, and the patch drops
        // from 375:00 by 15 minutes to 360:00.
        assertEquals(900000, act.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE).getInt(mac, 0));
        assertEquals("360:00", text(act, R.id.id_tv_patch));
    }

    @Test
    public void heatingOnShowsTheWarmRingsAndItsCountdown() {
        launchConnected();
        click(R.id.id_tv_player);
        // USB power is reported first because the heating bar refuses a level without it, as
        // HotRulesTest checks.
        device.usb = 1;
        device.reportUsb();
        idle();
        assertEquals(R.mipmap.icon_battery_full, resOf(act.findViewById(R.id.piv_power_icon)));
        SeekBar bar = act.findViewById(R.id.id_hoting_seekbar);
        // A tap two thirds along the track lands on level 2 and selects the middle label.
        touch(bar, 2f / 3);
        assertEquals(2, bar.getProgress());
        assertTrue(act.findViewById(R.id.id_tv_middle).isSelected());

        // Only the device's heating report sets HEATING_FLAG and lights the first warm ring; the
        // bar tap alone is not checked for it.
        device.heating = 2;
        device.reportHeating();
        idle();
        assertEquals(1, MTHotConstant.HEATING_FLAG);
        assertEquals(R.mipmap.brown_round, resOf(act.findViewById(R.id.id_v1_roundlet)));
        // About a second and a half later the heating countdown has ticked down to 14:59.
        idleFor(1500);
        assertEquals("14:59", text(act, R.id.id_tv_hottime));
    }

    @Test
    public void deviceStatusIsShown() {
        launchConnected();
        // The status and battery reports are sent only once the status poll is running.
        waitForStatusPoll();
        device.running = true;
        device.position = 'B';
        device.mode = 'P';
        device.strength = 5;
        // The device's fields are set first and then sent in one status report; the battery goes
        // in a report of its own.
        device.reportStatus();
        device.battery = 30;
        device.reportBattery();
        idle();
        // The progress dialog is held in a private static of ProgressDialog and read reflectively;
        // it must be hidden once status has arrived.
        assertFalse(((Dialog) getStatic(ProgressDialog.class, "progressDialog")).isShowing());
        assertEquals(1, MTHotConstant.nTimeRunState);
        assertTrue(act.findViewById(R.id.id_btn_back).isSelected());
        assertTrue(act.findViewById(R.id.id_btn_press).isSelected());
        assertEquals(5, MTHotConstant.STRNUM);
        assertEquals(R.mipmap.icon_intensity05, resOf(act.findViewById(R.id.strShowPercentView)));
        assertEquals(R.mipmap.icon_battery_40, resOf(act.findViewById(R.id.piv_power_icon)));
    }

    @Test
    public void menuOpensEachScreenAndSetsMute() {
        // The menu needs no device, so a plain launch is enough.
        launch();
        int[] items = {R.id.ly_item, R.id.ly_item2, R.id.ly_item3, R.id.ly_item4};
        Class<?>[] screens = {GuidancesAct.class, CommonProblemAct.class, InstructionsAct.class, AboutAct.class};
        // Items and screens are paired by index; the menu is opened afresh for each item, and
        // getNextStartedActivity takes each intent off the queue, so each pass checks only its own
        // tap.
        for (int i = 0; i < items.length; i++) {
            click(openMenu().getContentView().findViewById(items[i]));
            assertEquals(screens[i].getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        }
        click(openMenu().getContentView().findViewById(R.id.switch_Mute));
        // The switch is read from a menu opened again after the tap, so the checked state has to
        // outlast the first popup.
        assertTrue(((android.widget.Switch) openMenu().getContentView().findViewById(R.id.switch_Mute)).isChecked());
    }

    @Test
    public void newerFirmwareIsFlaggedAndInstalled() throws Exception {
        // A 4096-byte image filled with i × 31 cut to a byte, so its contents are not uniform.
        byte[] image = new byte[4096];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 31);
        }
        // The server offers version 2 for "warm" while the device reports 1, so the screen must
        // show the round update marker.
        DeviceApi.addFirmware(server, "warm", "2", "fix", image);
        launchConnected();
        device.version = 1;
        device.reportVersion();
        waitFor(8000, () -> act.findViewById(R.id.id_iv_round).getVisibility() == View.VISIBLE);

        PopupWindow menu = openMenu();
        assertEquals(View.VISIBLE, menu.getContentView().findViewById(R.id.id_iv_item_round).getVisibility());
        click(menu.getContentView().findViewById(R.id.ly_item1));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(OTAUpgradeAct.class.getName(), next.getComponent().getClassName());
        // The upgrade screen is built from the captured intent, so it gets whatever extras the Hot
        // screen put in.
        OTAUpgradeAct ota = Robolectric.buildActivity(OTAUpgradeAct.class, next).setup().get();
        assertEquals("2.0", text(ota, R.id.id_tv_latestVersion));
        click(ota.findViewById(R.id.id_btn_upgrade));
        String done = RuntimeEnvironment.getApplication().getString(R.string.h_successful_update);
        // the page lines and each page's checksum go out from the main looper, paced by a timer
        // thread (30 ms a line): keep the looper turning until the transfer is done
        waitFor(120000, () -> done.equals(text(ota, R.id.id_tv_describe)));
        // After the transfer the device holds version 2 and the stored version is 2.0; each of the
        // four frames below must appear among the written hex.
        assertEquals(2, device.version);
        assertEquals(2.0, MTHotConstant.dbVerNum, 0);
        List<String> w = device.writtenHex();
        assertTrue(w.contains("4F544D") && w.contains("531000") && w.contains("415345") && w.contains("575602"));
    }

    @Test
    public void patchScreenShowsTheTimeLeft() {
        // 600 000 ms of earlier use is stored before launch: 375:00 minus 10 minutes gives 365:00,
        // expected on both the Hot screen and the patch screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("AccountInfo", Context.MODE_PRIVATE).edit()
                .putInt(mac, 600000).commit();
        launchConnected();
        assertEquals("365:00", text(act, R.id.id_tv_patch));
        click(R.id.id_tv_patch);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(PatchAct.class.getName(), next.getComponent().getClassName());
        PatchAct patch = Robolectric.buildActivity(PatchAct.class, next).setup().get();
        assertEquals("365:00", text(patch, R.id.id_tv_patch_time));
    }

    private PopupWindow openMenu() {
        click(R.id.id_iv_right);
        // Robolectric keeps the popup shown last, so this returns the menu that the tap just
        // opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A tap on the bar at the given fraction of its track. */
    static void touch(SeekBar bar, float fraction) {
        // x lies inside the padded track: with 16 px paddings on a 300 px bar and fraction 2/3, x
        // = 16 + 268 × 2/3 ≈ 194.7; y is the vertical centre.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        // The up event keeps the down time t and comes 50 ms later at the same point, so the bar
        // sees a single tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        // idle runs what the bar's listener posted before the caller asserts.
        idle();
    }
}
