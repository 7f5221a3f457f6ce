/*
 * Robolectric test of recovering a password: the login screen leads to mobile verification, then
 * to the reset screen, where the SMS code from the log and a new password change the server's
 * record and log in. Each next screen is built from the intent the previous one started. A number
 * the server does not know gets its 528 message, and no code is written to the log.
 */
package com.dradavia.leravanapp;

import android.content.Intent;

import com.dradavia.leravanapp.stub.ApiServer;
import com.dradavia.leravanapp.ui.activity.DeviceListAct;
import com.dradavia.leravanapp.ui.activity.MainAct;
import com.dradavia.leravanapp.ui.activity.MobileVerAct;
import com.dradavia.leravanapp.ui.activity.ModifyPWAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** J10 recover a forgotten password: SMS code, reset, change, log in. */
public class AccountPasswordTest extends AccountTestBase {

    @Test
    public void recoverWithSmsCodeSetsNewPasswordAndLogsIn() {
        ApiServer.User u = server.addUser(newMobile(), "forgot1");
        ActivityController<MainAct> login = Robolectric.buildActivity(MainAct.class).setup();
        // The intent is read straight away, since the forgotten-password link starts its screen
        // without a server round trip.
        click(login.get(), R.id.id_tvLogin_setpw);
        Intent toVer = shadowOf(login.get()).getNextStartedActivity();
        // Each earlier screen is paused before the next is built, as if the new screen had come to
        // the front.
        login.pause();
        assertEquals(MobileVerAct.class.getName(), toVer.getComponent().getClassName());
        ActivityController<MobileVerAct> c = Robolectric.buildActivity(MobileVerAct.class, toVer).setup();
        type(c.get(), R.id.id_edt_inputPhoneNum, u.mobile);
        click(c.get(), R.id.id_tv_next);

        Intent toModify = waitForStarted(c.get(), ModifyPWAct.class.getName());
        c.pause();
        ModifyPWAct modify = Robolectric.buildActivity(ModifyPWAct.class, toModify).setup().get();
        // smsCode reads the last code logged for this number under the SMSSDK tag.
        type(modify, R.id.id_edt_inputCode, smsCode(u.mobile));
        // Five characters fail the six-character minimum. The screen shows the dialog, and the
        // server's password stays the old one.
        type(modify, R.id.id_edt_inputPw, "abc12");
        click(modify, R.id.id_tv_next);
        assertEquals(str(R.string.dialog_input_pw_less6), centreMessage());
        assertEquals("forgot1", u.password);

        type(modify, R.id.id_edt_inputPw, "newpass9");
        click(modify, R.id.id_tv_next);
        Intent next = waitForStarted(modify, DeviceListAct.class.getName());
        assertEquals("newpass9", u.password);
        assertSame(u, server.userByToken(prefs().getString("USER_Token", null)));
        // The new password is stored locally as well as on the server.
        assertEquals("newpass9", prefs().getString("USER_PASSWORD", null));
    }

    @Test
    public void unknownNumberGetsNoCode() {
        String mobile = newMobile();
        MobileVerAct ver = Robolectric.buildActivity(MobileVerAct.class).setup().get();
        type(ver, R.id.id_edt_inputPhoneNum, mobile);
        click(ver, R.id.id_tv_next);
        waitForCentreMessage(str(R.string.api_code_528));
        // smsCode returns null because no log line mentions this number.
        assertNull(smsCode(mobile));
    }
}
