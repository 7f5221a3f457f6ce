/*
 * Exercises the lifting-table screen one user job per test, against a simulated desk and the stub
 * usage and firmware servers prepared by LTTestBase. Most tests begin with connect(), which opens
 * the screen, confirms the connect prompt and waits until the desk is connected, the memory height
 * reads 7 and the adjust button is clickable. Commands sent to the desk are checked through
 * lastCommand, which skips the empty writes the app's timers also send, so a command check sees
 * the latest real command. The base resets the static desk state in LTBleConstant and LTConstant
 * before each test, so assertions on those statics reflect only the current test.
 */
package com.dradavia.leravanapp.ui.activity.liftingtable;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.constant.LTBleConstant;
import com.dradavia.leravanapp.constant.LTConstant;
import com.dradavia.leravanapp.stub.UsageApi;
import com.dradavia.leravanapp.ui.activity.DeviceListAct;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lifting table: one test a job. */
public class LTJobsTest extends LTTestBase {

    /**
     * Reads a TextView's current text by id; the cast fails if the id names any other kind of
     * view.
     */
    private static String text(LiftingTable a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void openFromDeviceListConnectAndActivate() {
        // Starts from the device list so the real entry path is covered; tapping the sixth item
        // must launch LiftingTable, and the captured intent is reused to build the screen.
        DeviceListAct list = Robolectric.buildActivity(DeviceListAct.class).setup().get();
        tap(list.findViewById(R.id.id_iv_item6));
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(LiftingTable.class.getName(), started.getComponent().getClassName());

        controller = Robolectric.buildActivity(LiftingTable.class, started).setup();
        LiftingTable a = controller.get();
        // Opening without a connection shows a prompt whose message is the not-connected string;
        // the test confirms it before the desk advertises.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.not_connectState),
                ((TextView) prompt.findViewById(R.id.id_tv_massage)).getText().toString());
        prompt.findViewById(R.id.id_tv_ok).performClick();
        // not in pairing mode: found, the pairing hint shows, no connection
        desk.pairing = false;
        desk.advertise();
        idleFor(100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_rl_pairing).getVisibility());
        // State 0 is disconnected and 1 connected, as waited on below, so a desk outside pairing
        // mode is seen but not joined.
        assertEquals(0, LTBleConstant.LT_CONNECT_STATE);
        desk.pairing = true;
        desk.advertise();
        waitFor(() -> LTBleConstant.LT_CONNECT_STATE == 1);
        assertEquals(View.GONE, a.findViewById(R.id.id_rl_pairing).getVisibility());
        // The connected device kept in the static is the simulated desk, and the bell view becomes
        // visible once connected.
        assertEquals(desk.device.getAddress(), LTBleConstant.LT_BLUETOOTHDEVICE.getAddress());
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_rl_tomatoBell).getVisibility());
        // Activation is recorded on the usage stub under the key user id, slash, desk address.
        waitFor(() -> UsageApi.activations.containsKey(user.userId + "/" + desk.device.getAddress()));
    }

    @Test
    public void stateFrameShown() {
        LiftingTable a = connect();
        // A battery of 35 must map to the three-lattice icon, and millimetre heights are shown in
        // whole centimetres: 180 mm becomes 18 and 320 mm becomes 32.
        desk.battery = 35;
        desk.heightMm = 180;
        desk.memoryMm = 320;
        // The frame arrives split into pieces, so the values only appear if the screen joins the
        // pieces before parsing.
        desk.sendSplit(desk.stateFrame(false), 9);
        idleFor(400);
        assertEquals(18, LTConstant.tableBean.getLiftingDeskHeight());
        assertEquals(32, LTConstant.tableBean.getMemoryHeight());
        assertEquals("32", text(a, R.id.id_tv_memoryHeight));
        assertEquals(R.mipmap.nav_icon_electricity_three_lattice, backgroundRes(a.findViewById(R.id.piv_powerIcon)));
    }

    @Test
    public void chosenHeightSentAndReached() {
        LiftingTable a = connect();
        View wheel = a.findViewById(R.id.id_wheel_view);
        // The wheel shows five items across its height, so one item is a fifth of it; dragging up
        // by 18 items from the 7 cm start lands on 7 + 18 = 25.
        float item = wheel.getHeight() / 5f;
        // 7 cm shown; drag 18 items up to 25 cm
        drag(wheel, 50, wheel.getHeight() / 2f, 50, wheel.getHeight() / 2f - 18 * item);
        assertEquals(25, LTConstant.tableBean.getLiftingDeskHeight());
        a.findViewById(R.id.id_iv_adjust).performClick();
        // The command is AA B2, then the height in tenths as two bytes (25 cm = 250 = 0x00FA),
        // then the low byte of the sum of the first four bytes: 0xAA + 0xB2 + 0x00 + 0xFA = 0x256,
        // giving 0x56.
        assertEquals("AAB200FA56", hex(lastCommand()));
        // While the desk moves, smart adjustment is disabled and the adjust icon shows selected;
        // smart adjustment becomes clickable again when the move ends, by which time the desk is
        // at 250 mm.
        assertFalse(a.findViewById(R.id.id_iv_intelligent_adjustment).isClickable());
        assertEquals(R.mipmap.tab_icon_adjust_selected, imageRes(a.findViewById(R.id.id_iv_adjust)));
        waitFor(() -> a.findViewById(R.id.id_iv_intelligent_adjustment).isClickable());
        assertEquals(250, desk.heightMm);
        assertEquals(25, LTConstant.tableBean.getLiftingDeskHeight());
    }

    @Test
    public void intelligentAdjustmentSuggestsAndSends() throws Exception {
        LiftingTable a = connect();
        a.findViewById(R.id.id_iv_intelligent_adjustment).performClick();
        // Opening smart adjustment shows the sub page and disables one-key height while it is
        // open.
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_activity_sub_main).getVisibility());
        assertFalse(a.findViewById(R.id.id_iv_onekey_height).isClickable());
        a.findViewById(R.id.id_iv_girlIcon).performClick();
        assertTrue(a.findViewById(R.id.id_iv_peopleIcon).isSelected());
        View people = a.findViewById(R.id.verticalScale_peopleHeight);
        // The scale is drawn once before the drag so it has laid out its marks, since Robolectric
        // does not draw on its own.
        frame(people);
        int before = LTConstant.tableBean.getPeopleHeight();
        drag(people, 20, 100, 20, 20);  // finger up: taller
        int p = LTConstant.tableBean.getPeopleHeight();
        int d = LTConstant.tableBean.getDeskHeight();
        assertTrue(p > before);
        // The expected suggestion is 0.64 times the person's height minus the desk height,
        // truncated, and it must land within the 7 to 40 cm range.
        int h = (int) (0.64 * p - d);
        assertTrue("suggestion " + h + " out of range", h >= 7 && h <= 40);
        assertEquals(h, LTConstant.tableBean.getLiftingDeskHeight());

        a.findViewById(R.id.id_iv_adjust).performClick();
        byte[] w = lastCommand();
        // Bytes 2 and 3 of the command hold the height in tenths, high byte first, so a suggestion
        // of 30 must show up as 300.
        assertEquals(h * 10, (w[2] & 0xFF) << 8 | (w[3] & 0xFF));
        // Sending from the sub page returns to the main page, which then shows the person's
        // height.
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_activity_host_main).getVisibility());
        assertEquals(String.valueOf(p), text(a, R.id.id_tv_peopleHeight));
        // The usage record is uploaded asynchronously; the last one for this desk must carry
        // device type 2 and, as strings, the sent height, sex 0 after the girl icon, the person's
        // height and the desk height.
        waitFor(() -> !UsageApi.recordsOf(desk.device.getAddress()).isEmpty());
        List<UsageApi.UseRecord> rs = UsageApi.recordsOf(desk.device.getAddress());
        JSONObject r = rs.get(rs.size() - 1).record;
        assertEquals("2", rs.get(rs.size() - 1).deviceType);
        assertEquals(String.valueOf(h), r.getString("device_height"));
        assertEquals("0", r.getString("sex"));
        assertEquals(String.valueOf(p), r.getString("height"));
        assertEquals(String.valueOf(d), r.getString("table_height"));
    }

    @Test
    public void oneKeyAndSaveHeight() {
        LiftingTable a = connect();
        // Writes are counted from here so the waits below see the one-key write and then the save
        // write, not earlier traffic.
        int writes = desk.writes.size();
        a.findViewById(R.id.id_iv_onekey_height).performClick();
        assertEquals(R.mipmap.tab_icon_height_selected, imageRes(a.findViewById(R.id.id_iv_onekey_height)));
        // While one-key height runs, adjust is blocked.
        assertFalse(a.findViewById(R.id.id_iv_adjust).isClickable());
        awaitWrites(writes + 1);
        assertEquals(0, desk.lastWrite().length);  // the command's bytes are not in the code

        // The desk reports saving at 220 mm, after which the save button becomes usable; pressing
        // it sends a further write, and after the desk's second save report the memory height
        // reads 22 and adjust is enabled again.
        desk.heightMm = 220;
        desk.saveHeight();
        idleFor(100);
        waitFor(() -> a.findViewById(R.id.id_iv_preservation).isClickable());
        a.findViewById(R.id.id_iv_preservation).performClick();
        assertEquals(R.mipmap.tab_icon_preservation_selected, imageRes(a.findViewById(R.id.id_iv_preservation)));
        awaitWrites(writes + 2);
        desk.saveHeight();
        waitFor(() -> "22".equals(text(a, R.id.id_tv_memoryHeight)) && a.findViewById(R.id.id_iv_adjust).isClickable());
    }

    @Test
    public void slideToUnlock() {
        LiftingTable a = connect();
        // A locked state report shows the slide bar and blocks adjust.
        desk.locked = true;
        desk.reportState();
        idleFor(100);
        View bar = a.findViewById(R.id.id_rl_subBottom);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertFalse(a.findViewById(R.id.id_iv_adjust).isClickable());
        desk.reportVersion();  // ends the first poll
        idleFor(100);
        // Empty writes are counted after the first poll ends so that the unlock and the following
        // poll each add one.
        int empties = desk.emptyWrites();
        View slider = a.findViewById(R.id.slideUnlockView);
        // Sliding across the full width hides the bar and shows the progress dialog, which stays
        // until the desk reports a version while unlocked.
        drag(slider, 10, slider.getHeight() / 2f, slider.getWidth(), slider.getHeight() / 2f);
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(dialogShowing(a.progressDialog));
        // unlock after 1.7 s, then the version poll from 2.5 s
        waitFor(4000, () -> desk.emptyWrites() >= empties + 2);
        desk.locked = false;
        desk.reportVersion();
        idleFor(400);
        assertFalse(dialogShowing(a.progressDialog));
        assertTrue(a.findViewById(R.id.id_iv_adjust).isClickable());
    }

    @Test
    public void settingsMenu() {
        LiftingTable a = connect();
        a.findViewById(R.id.id_iv_right).performClick();
        PopupMenu menu = a.ltPopupMenu;
        assertTrue(menu.isShowing());
        Switch lock = menu.getContentView().findViewById(R.id.switch_Mute);
        // The lock switch starts off; clicking sets the static flag at once and sends one write,
        // and the desk's configuration reply, here with value 2, clears the flag again.
        assertFalse(lock.isChecked());
        int writes = desk.writes.size();
        lock.performClick();
        assertTrue(LiftingTable.isMuteSwitchConfigure);
        awaitWrites(writes + 1);
        // the desk's configuration reply sets it back
        desk.childLockConfig = 2;
        desk.reportChildLockConfig();
        idleFor(100);
        assertFalse(LiftingTable.isMuteSwitchConfigure);

        // The first menu item closes the menu and opens the firmware upgrade screen.
        menu.getContentView().findViewById(R.id.ly_item1).performClick();
        assertFalse(menu.isShowing());
        assertEquals(OTAUpgradeAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void versionCheckDot() {
        LiftingTable a = connect();
        // The progress dialog stays up until the desk's version arrives; version 12 is shown as
        // 1.1.0_0012, older than the server's 1.1.0_0013, so the update dot shows on the main
        // screen and again in the menu.
        assertTrue(dialogShowing(a.progressDialog));
        desk.version = 12;
        desk.reportVersion();
        idleFor(100);
        assertEquals("1.1.0_0012", LTConstant.mCurrentVersion);
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_iv_round).getVisibility());
        assertFalse(dialogShowing(a.progressDialog));
        a.findViewById(R.id.id_iv_right).performClick();
        assertEquals(View.VISIBLE, a.ltPopupMenu.getContentView().findViewById(R.id.id_iv_item_round).getVisibility());
    }

    @Test
    public void firmwareUpgrade() {
        connect();
        desk.version = 12;
        desk.reportVersion();
        idleFor(100);
        // The upgrade screen reads both versions from the static state left by the version report.
        OTAUpgradeAct ota = Robolectric.buildActivity(OTAUpgradeAct.class).setup().get();
        assertEquals("1.1.0_0012", ((TextView) ota.findViewById(R.id.id_tv_currentVersion)).getText().toString());
        assertEquals(LATEST, ((TextView) ota.findViewById(R.id.id_tv_latestVersion)).getText().toString());
        ota.findViewById(R.id.id_btn_upgrade).performClick();
        TextView describe = ota.findViewById(R.id.id_tv_describe);
        // The transfer may take up to 30 s; afterwards the desk runs version 13, has received all
        // 1024 bytes of the image set up in the base, and the current version equals the latest.
        waitFor(30000, () -> ota.getString(R.string.h_successful_update).equals(describe.getText().toString()));
        assertEquals(13, desk.version);
        assertEquals(1024, desk.otaGot);
        assertEquals(LATEST, LTConstant.mCurrentVersion);
    }
}
