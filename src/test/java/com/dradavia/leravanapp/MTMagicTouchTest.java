/*
 * Drives the MagicTouch massager activity with MagicTouchPad objects that advertise, connect, take
 * writes, drop off and power off. Each test checks both the screen and the static state in
 * MTConstant. open() builds a fresh visible activity for each test, after MTTestBase has cleared
 * MTConstant, the singletons and the timers, so slots, run states and counts start at zero. Pads
 * join through connectPad, which answers the slot dialog. After that, taps on the player, mode
 * buttons and wheels turn into writes counted on the pad, and countdowns tick on their own thread,
 * which the tests poll with waitFor.
 */
package com.dradavia.leravanapp;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradavia.leravanapp.constant.MTConstant;
import com.dradavia.leravanapp.stub.MagicTouchPad;
import com.dradavia.leravanapp.ui.activity.InstructionsAct;
import com.dradavia.leravanapp.ui.activity.magictouch.AboutAct;
import com.dradavia.leravanapp.ui.activity.magictouch.CommonProblemAct;
import com.dradavia.leravanapp.ui.activity.magictouch.GuidancesAct;
import com.dradavia.leravanapp.ui.activity.magictouch.MagicTouch;
import com.dradavia.leravanapp.ui.fragment.magictouch.LimbsFM;
import com.dradavia.leravanapp.ui.fragment.magictouch.ShoulderFM;
import com.dradavia.leravanapp.weight.TosWheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The classic massager screen with MagicTouchPad stand-ins. */
public class MTMagicTouchTest extends MTTestBase {

    /**
     * The activity and its player view are rebuilt before each test, so no view or listener
     * carries over from an earlier test.
     */
    private MagicTouch a;
    private TextView player;

    @Before
    public void open() {
        a = Robolectric.buildActivity(MagicTouch.class).setup().visible().get();
        player = (TextView) a.findViewById(R.id.id_tv_player);
    }

    /**
     * Returns the root view of the first fragment of the given class held by the support fragment
     * manager, and throws AssertionError naming the class when none is held.
     */
    private View page(Class<?> type) {
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type);
    }

    @Test
    public void foundPadConnectsToSlotOneAndStartWritesToIt() {
        // Answering the slot dialog with the back radio button puts this pad in slot one. flag
        // then holds the selected slot, and deviceList holds the devices in slot order.
        MagicTouchPad pad = connectPad("00:11:22:33:44:01", R.id.id_rb_back);
        assertEquals(1, MTConstant.flag);
        assertEquals(pad.device, MTConstant.deviceList.get(0));
        assertEquals(2, MTConstant.pointFlagItem1);
        // The pad must be notifying once the connection is set up.
        assertTrue(pad.notifying);
        // the back page opens with its auto mode picked
        assertEquals(1, ((ViewPager) a.findViewById(R.id.id_viewPager)).getCurrentItem());
        assertEquals(6, MTConstant.nPosition);
        // Connecting sends nothing to the pad; the first write only comes from the player tap.
        assertEquals(0, pad.writeCount());
        click(a, R.id.id_tv_player);
        assertEquals(1, pad.writeCount());
        assertEquals(0, pad.writes.get(0).length); // the app's start command carries no bytes
    }

    @Test
    public void pickingAModeStoresItAndRewritesARunningPad() {
        // Passing 0 skips the body-part buttons and only confirms the slot dialog.
        MagicTouchPad pad = connectPad("00:11:22:33:44:01", 0);
        click(a, R.id.id_tv_player);
        // The limbs button brings the limbs page forward, and its fragment view is then found by
        // class.
        click(a, R.id.id_btn_limbs);
        View limbs = page(LimbsFM.class);
        limbs.findViewById(R.id.id_btn_kneading).performClick();
        // Idling lets any work the mode click posted to the main looper run before the statics are
        // read.
        idle();
        assertEquals(18, MTConstant.nPosition);
        assertEquals(3, MTConstant.nBodyPart);
        assertTrue(limbs.findViewById(R.id.id_btn_kneading).isSelected());
        View shoulder = page(ShoulderFM.class);
        // Picking a limbs mode clears the selected state of the shoulder page's auto button.
        assertFalse(shoulder.findViewById(R.id.id_btn_auto).isSelected());
        // There are two writes: the start command, then the new mode sent to the pad that is
        // already running.
        assertEquals(2, pad.writeCount());
    }

    @Test
    public void noModeNoStart() {
        click(a, R.id.id_tv_player);
        // With no slot connected, the tap only shows the not-device toast.
        assertEquals(a.getString(R.string.not_device), lastToast());
        // Setting flag and deviceList by hand gives a connected slot with no mode picked. The next
        // tap then asks for a mode and leaves the run state at 0.
        MTConstant.flag = 1;
        MTConstant.deviceList.add(new MagicTouchPad("00:11:22:33:44:09").device);
        click(a, R.id.id_tv_player);
        assertEquals(a.getString(R.string.selection_mode), lastToast());
        assertEquals(0, MTConstant.nTimeRunState);
    }

    @Test
    public void timeWheelSetsWhenTheSessionEnds() throws Exception {
        MagicTouchPad pad = connectPad("00:11:22:33:44:01", 0);
        // Wheel position 4 stores AnmoTimeNum 4, which the comment below counts as 5 minutes. The
        // position is one less than the minutes.
        tapWheel((TosWheelView) a.findViewById(R.id.id_timeWheelView), 4);
        assertEquals(4, MTConstant.AnmoTimeNum);
        startAndTick(a);
        MTConstant.nCurrentTime = 4 * 60000 + 58000; // as if 4:58 of the 5 minutes had run
        // Setting nCurrentTime to 298000 ms leaves 2 s of the 300000 ms session. The test polls
        // for up to 6 s until the display resets to 00:00 and the pad has its second write, the
        // stop.
        waitFor(6000, () -> "00:00".equals(player.getText().toString()) && pad.writeCount() == 2);
        assertEquals(0, MTConstant.nTimeRunState);
        assertFalse(player.isSelected());
    }

    @Test
    public void highStrengthAsksFirst() {
        MagicTouchPad pad = connectPad("00:11:22:33:44:01", 0);
        click(a, R.id.id_tv_player);
        TosWheelView str = (TosWheelView) a.findViewById(R.id.id_strWheelView);
        // Tapping strength position 5 opens a confirm dialog before the strength changes.
        tapWheel(str, 5);
        Dialog ask = dialog();
        assertEquals(a.getString(R.string.addStrength), text(ask, R.id.title));
        click(ask, R.id.cancel);
        // Cancel keeps strNum at 4 and moves the wheel back to position 3. strNum is the wheel
        // position plus one, as in 3 → 4 here and 6 → 7 below.
        assertEquals(4, MTConstant.strNum);
        assertEquals(3, str.getSelectedItemPosition());
        tapWheel(str, 6);
        // Confirming at position 6 stores strNum 7 and AnmoGearNum 6, which is the wheel position
        // itself.
        click(dialog(), R.id.sure);
        assertEquals(7, MTConstant.strNum);
        assertEquals(6, MTConstant.AnmoGearNum);
        assertEquals(3, pad.writeCount()); // start, then each new strength while running
    }

    @Test
    public void playerStartsAndStopsTheCountdown() {
        MagicTouchPad pad = connectPad("00:11:22:33:44:01", 0);
        click(a, R.id.id_tv_player);
        assertEquals(1, MTConstant.nTimeRunState);
        assertTrue(player.isSelected());
        // The countdown ticks on its own thread, so the test polls for up to 4 s until the display
        // reads between 00:01 and 00:09.
        waitFor(4000, () -> player.getText().toString().matches("00:0[1-9]"));
        click(a, R.id.id_tv_player);
        // A second tap stops the session: the run state becomes 2, the player is unselected and
        // the stop is the pad's second write.
        assertEquals(2, MTConstant.nTimeRunState);
        assertFalse(player.isSelected());
        assertEquals(2, pad.writeCount());
    }

    @Test
    public void switchingDevicesWritesToTheChosenPad() {
        MagicTouchPad one = connectPad("00:11:22:33:44:01", R.id.id_rb_shoulder);
        // The second pad takes slot two with the limbs part, which leaves flag at 2 and
        // pointFlagItem2 at 14.
        MagicTouchPad two = connectPad("00:11:22:33:44:02", R.id.id_rb_limbs);
        assertEquals(2, MTConstant.flag);
        assertEquals(14, MTConstant.pointFlagItem2);
        click(a, R.id.id_btn_menu);
        // Once the menu is open, the slot-two icon is visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_iv_item2).getVisibility());
        click(a, R.id.id_iv_item1);
        assertEquals(1, MTConstant.flag);
        assertEquals(a.getString(R.string.switch_deviceOne_toast), lastToast());
        // The start is written only to the pad of the selected slot, and slot one's time wheel is
        // the one shown.
        click(a, R.id.id_tv_player);
        assertEquals(1, one.writeCount());
        assertEquals(0, two.writeCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_timeWheelView).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.id_timeWheelViewTWo).getVisibility());
    }

    @Test
    public void droppedPadStopsItsSession() {
        MagicTouchPad pad = connectPad("00:11:22:33:44:01", 0);
        click(a, R.id.id_tv_player);
        assertTrue(pad.dropOff());
        // After the pad drops its link, idling lets the app show the drop dialog and stop the
        // running session with a stop write.
        idle();
        assertEquals(a.getString(R.string.ble_drop), text(dialog(), R.id.title));
        assertEquals(2, MTConstant.nTimeRunState);
        assertFalse(player.isSelected());
        assertEquals(2, pad.writeCount());
    }

    @Test
    public void lostPadStopsTheSessionsOfTheSlotsThatMoveNotTheShownOne() {
        // Three pads fill slots one to three. The last one connected stays selected, so the first
        // tap runs nTimeRunStateThree.
        connectPad("00:11:22:33:44:01", 0);
        MagicTouchPad two = connectPad("00:11:22:33:44:02", 0);
        connectPad("00:11:22:33:44:03", 0);
        click(a, R.id.id_tv_player);
        assertEquals(1, MTConstant.nTimeRunStateThree);
        click(a, R.id.id_btn_menu);
        click(a, R.id.id_iv_item1);
        click(a, R.id.id_tv_player);
        assertEquals(1, MTConstant.nTimeRunState);
        // When the middle pad is lost, slot one is the shown slot, and its session keeps running
        // with the player still selected.
        two.powerOff();
        idle();
        assertEquals(2, MTConstant.deviceList.size());
        assertEquals(2, MTConstant.nTimeRunStateThree); // the third pad is in slot 2 now
        assertEquals(1, MTConstant.nTimeRunState);
        assertTrue(player.isSelected());
    }

    @Test
    public void lostPadAndBluetoothOffClearTheSlots() {
        MagicTouchPad pad = connectPad("00:11:22:33:44:01", 0);
        // Powering the pad off ends its link: the app shows the disconnect toast, sets flag to 0
        // and empties deviceList.
        pad.powerOff();
        idle();
        assertEquals(a.getString(R.string.disconnect), lastToast());
        assertEquals(0, MTConstant.flag);
        assertTrue(MTConstant.deviceList.isEmpty());
        pad.advertise(); // found again, connects anew
        idle();
        // The rediscovered pad raises the slot dialog again, and confirming makes it the only
        // slot.
        click(dialog(), R.id.sure);
        assertEquals(1, MTConstant.deviceList.size());
        // A Bluetooth-off broadcast through the activity's Context empties both the connected list
        // and the found-device list and resets flag.
        a.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle();
        assertEquals(a.getString(R.string.blue_close_toast), lastToast());
        assertTrue(MTConstant.deviceList.isEmpty());
        assertTrue(MTConstant.mFindDeviceList.isEmpty());
        assertEquals(0, MTConstant.flag);
    }

    @Test
    public void helpMenuOpensItsFourScreens() {
        // Each menu item lines up with the activity class at the same index in screens.
        int[] items = {R.id.ly_item1, R.id.ly_item2, R.id.ly_item3, R.id.ly_item4};
        Class<?>[] screens = {GuidancesAct.class, CommonProblemAct.class, InstructionsAct.class, AboutAct.class};
        for (int i = 0; i < items.length; i++) {
            // The popup is opened again on every round, because picking an item closes it.
            click(a, R.id.id_iv_right);
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            menu.getContentView().findViewById(items[i]).performClick();
            assertFalse(menu.isShowing());
            assertEquals(screens[i].getName(),
                    shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // The left icon finishes the activity.
        click(a, R.id.id_iv_left);
        assertTrue(a.isFinishing());
    }
}
