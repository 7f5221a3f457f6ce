/*
 * Checks the session countdown per slot. Slot two runs for the minutes on its own wheel, and
 * shortening a running session below the time already elapsed ends it with a stop write. The tests
 * push the elapsed-time statics forward instead of waiting out real minutes, then poll with
 * waitFor while the timer thread ticks.
 */
package com.dradavia.leravanapp;

import android.widget.TextView;

import com.dradavia.leravanapp.constant.MTConstant;
import com.dradavia.leravanapp.stub.MagicTouchPad;
import com.dradavia.leravanapp.ui.activity.magictouch.MagicTouch;
import com.dradavia.leravanapp.weight.TosWheelView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** The session timer: each slot's own duration, the end of a shortened session. */
public class MTTimerRulesTest extends MTTestBase {

    @Test
    public void slotTwoRunsForTheMinutesOnItsWheel() {
        MagicTouch a = Robolectric.buildActivity(MagicTouch.class).setup().visible().get();
        TextView player = (TextView) a.findViewById(R.id.id_tv_player);
        connectPad("00:11:22:33:44:01", 0);
        MagicTouchPad two = connectPad("00:11:22:33:44:02", 0);
        tapWheel((TosWheelView) a.findViewById(R.id.id_timeWheelViewTWo), 2); // 3 minutes
        startAndTick(a);
        MTConstant.nCurrentTimeTwo = 118000; // past one minute: still running
        // From 118 s the display passes 2:00 within a few ticks, while the 3-minute session keeps
        // running.
        waitFor(6000, () -> player.getText().toString().matches("02:0\\d"));
        assertEquals(1, MTConstant.nTimeRunStateTwo);
        // 178000 ms is 2 s short of the 180000 ms session, so slot two ends soon and writes its
        // stop as its second write.
        MTConstant.nCurrentTimeTwo = 178000;
        waitFor(6000, () -> MTConstant.nTimeRunStateTwo == 0 && two.writeCount() == 2);
    }

    @Test
    public void sessionShortenedBelowItsElapsedTimeEnds() {
        MagicTouch a = Robolectric.buildActivity(MagicTouch.class).setup().visible().get();
        MagicTouchPad pad = connectPad("00:11:22:33:44:01", 0);
        TosWheelView time = (TosWheelView) a.findViewById(R.id.id_timeWheelView);
        click(a, R.id.id_tv_player);
        click(a, R.id.id_tv_player); // stopped
        // Position 4 sets 5 minutes for the next start.
        tapWheel(time, 4);
        startAndTick(a);
        MTConstant.nCurrentTime = 180000; // 3:00 of 5 minutes have run
        tapWheel(time, 1);                // now 2 minutes
        // The four writes are the start and stop of the first two taps, then the second start,
        // then the stop once 180 s elapsed exceeds the new 120 s.
        waitFor(6000, () -> MTConstant.nTimeRunState == 0 && pad.writeCount() == 4);
    }
}
