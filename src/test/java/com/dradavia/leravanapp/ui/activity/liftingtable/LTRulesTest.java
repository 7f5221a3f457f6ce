/*
 * Checks the rules the lifting-table screen applies to desk traffic: how notification bytes are
 * joined into frames and parsed, how the height command is built, how the suggested height is
 * bounded, how reported versions drive the update dot and the factory prompt, and what happens
 * when the desk disappears. Each test starts from connect() in LTTestBase, so the desk height
 * begins at 7.
 */
package com.dradavia.leravanapp.ui.activity.liftingtable;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.constant.LTBleConstant;
import com.dradavia.leravanapp.constant.LTConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lifting table rules: frame reassembly and parsing, the height frame, the suggested height, versions, losing the desk. */
public class LTRulesTest extends LTTestBase {

    @Test
    public void framesAreReassembledAndParsed() {
        LiftingTable a = connect();
        View power = a.findViewById(R.id.piv_powerIcon);
        // while running the height is not taken
        desk.heightMm = 300;
        desk.send(desk.stateFrame(true));
        idleFor(100);
        assertEquals(7, LTConstant.tableBean.getLiftingDeskHeight());
        // a stray short piece without header changes nothing
        desk.send((byte) 0x12, (byte) 0x34, (byte) 0x56);
        idleFor(100);
        assertEquals(7, LTConstant.tableBean.getLiftingDeskHeight());
        // a frame run together with a following reply
        byte[] f = desk.stateFrame(false);
        byte[] run = new byte[f.length + 5];
        System.arraycopy(f, 0, run, 0, f.length);
        System.arraycopy(new byte[]{(byte) 0xAA, (byte) 0xB2, 1, 0x2C, 0}, 0, run, f.length, 5);
        desk.send(run);
        idleFor(100);
        assertEquals(30, LTConstant.tableBean.getLiftingDeskHeight());
        // charging, then "FF" keeps the last USB state
        desk.usb = 1;
        desk.reportState();
        idleFor(100);
        assertEquals(R.mipmap.nav_icon_electricity_five_lattice, backgroundRes(power));
        f = desk.stateFrame(false);
        // With byte 5 set to FF the charging icon stays, so FF keeps the previous USB state rather
        // than clearing it.
        f[5] = (byte) 0xFF;
        f[3] = 5;
        desk.send(f);
        idleFor(100);
        assertEquals(R.mipmap.nav_icon_electricity_five_lattice, backgroundRes(power));
        // Off USB, a battery of 70 also gives five lattices, while 5 gives the low icon.
        desk.usb = 0;
        desk.battery = 70;
        desk.reportState();
        idleFor(100);
        assertEquals(R.mipmap.nav_icon_electricity_five_lattice, backgroundRes(power));
        desk.battery = 5;
        desk.reportState();
        idleFor(100);
        assertEquals(R.mipmap.nav_icon_electricity_low, backgroundRes(power));
        // at the top: after normal frames the first report is skipped, the next one is shown
        desk.abnormal = 1;
        desk.reportState();
        idleFor(400);
        waitFor(() -> a.findViewById(R.id.id_iv_adjust).isClickable());
        assertNotEquals(a.getString(R.string.lt_LiftingTable_maximum_height), toastText());
        desk.reportState();
        waitFor(() -> a.getString(R.string.lt_LiftingTable_maximum_height).equals(toastText()));
    }

    @Test
    public void heightFrameCarriesTenthsAndSum() {
        LiftingTable a = connect();
        LTConstant.tableBean.setLiftingDeskHeight(40);
        a.findViewById(R.id.id_iv_adjust).performClick();
        // 40 cm is 400 = 0x0190, and 0xAA + 0xB2 + 0x01 + 0x90 = 0x1ED, so the sum byte is ED; the
        // pause lets the first command settle before the second.
        assertEquals("AAB20190ED", hex(lastCommand()));
        idleFor(400);
        LTConstant.tableBean.setLiftingDeskHeight(7);
        a.findViewById(R.id.id_iv_adjust).performClick();
        // 7 cm is 70 = 0x0046, and 0xAA + 0xB2 + 0x00 + 0x46 = 0x1A2, so the sum byte is A2.
        assertEquals("AAB20046A2", hex(lastCommand()));
    }

    @Test
    public void suggestedHeightStaysInRange() {
        LiftingTable a = connect();
        // 0.64 × 170 − 75 = 33.8, stored as 33; results outside 7 to 40 keep the last value, as
        // −13.2 for 120 and 90 and 48 for 200 and 80 both leave 33, while 180 and 75 give 40.2,
        // stored as 40.
        a.getLiftingDeskHeight(170, 75);
        assertEquals(33, LTConstant.tableBean.getLiftingDeskHeight());
        a.getLiftingDeskHeight(120, 90);  // below 7
        assertEquals(33, LTConstant.tableBean.getLiftingDeskHeight());
        a.getLiftingDeskHeight(200, 80);  // above 40
        assertEquals(33, LTConstant.tableBean.getLiftingDeskHeight());
        a.getLiftingDeskHeight(180, 75);  // 40.2
        assertEquals(40, LTConstant.tableBean.getLiftingDeskHeight());
    }

    @Test
    public void versionsDecideDotAndFactoryPrompt() {
        LiftingTable a = connect();
        // Version 13 equals the latest, so no dot; version 0 is treated as factory firmware, whose
        // prompt leads, once accepted, to the upgrade screen with current version 1.1.0_0000.
        desk.version = 13;
        desk.reportVersion();
        idleFor(100);
        assertEquals(LATEST, LTConstant.mCurrentVersion);
        assertEquals(View.GONE, a.findViewById(R.id.id_iv_round).getVisibility());

        desk.version = 0;
        desk.reportVersion();
        idleFor(100);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.lt_Out_of_the_factory),
                ((TextView) d.findViewById(R.id.id_tv_message)).getText().toString());
        d.findViewById(R.id.id_tv_ok).performClick();
        assertEquals("1.1.0_0000", LTConstant.mCurrentVersion);
        assertEquals(OTAUpgradeAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void losingTheDeskBlocksCommands() {
        LiftingTable a = connect();
        // Powering the desk off drops the state to 0 and shows the disconnect toast and a new
        // dialog; a later adjust tap only shows a not-connected toast and adds no write.
        Dialog before = ShadowDialog.getLatestDialog();
        desk.powerOff();
        idleFor(100);
        assertEquals(0, LTBleConstant.LT_CONNECT_STATE);
        assertEquals(a.getString(R.string.lt_Device_disconnect), toastText());
        assertNotSame(before, ShadowDialog.getLatestDialog());
        int writes = desk.writes.size();
        a.findViewById(R.id.id_iv_adjust).performClick();
        assertEquals(a.getString(R.string.lt_Device_unConnected), toastText());
        assertEquals(writes, desk.writes.size());
    }

    @Test
    public void upgradeFailsWhenTheDeskIsLost() {
        connect();
        desk.version = 12;
        desk.reportVersion();
        idleFor(100);
        OTAUpgradeAct ota = Robolectric.buildActivity(OTAUpgradeAct.class).setup().get();
        ota.findViewById(R.id.id_btn_upgrade).performClick();
        // The desk is lost after some upgrade bytes have arrived; the screen then reports failure,
        // keeps the old current version and turns the button into a Yes that closes the screen.
        waitFor(() -> desk.otaBytes > 0);
        desk.powerOff();
        idleFor(100);
        TextView describe = ota.findViewById(R.id.id_tv_describe);
        assertEquals(ota.getString(R.string.h_fail_update), describe.getText().toString());
        assertNotEquals(LTConstant.mLatestVersion, LTConstant.mCurrentVersion);
        assertEquals(ota.getString(R.string.Yes), ((TextView) ota.findViewById(R.id.id_btn_upgrade)).getText().toString());
        ota.findViewById(R.id.id_btn_upgrade).performClick();
        assertTrue(ota.isFinishing());
    }
}
