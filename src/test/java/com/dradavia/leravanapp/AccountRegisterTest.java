/*
 * Robolectric tests of registration on the main screen's register tab. The policy box must be
 * checked, and the SMS code is then entered on RegisterAct: a wrong code creates no account, while
 * the right one creates it and logs in. The same number cannot register again. The country list is
 * sorted by first letter and searchable, and the chosen dial code fills both zone fields.
 */
package com.dradavia.leravanapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dradavia.leravanapp.model.CountrySortModel;
import com.dradavia.leravanapp.stub.ApiServer;
import com.dradavia.leravanapp.ui.activity.CountryAct;
import com.dradavia.leravanapp.ui.activity.DeviceListAct;
import com.dradavia.leravanapp.ui.activity.GenericWebAct;
import com.dradavia.leravanapp.ui.activity.MainAct;
import com.dradavia.leravanapp.ui.activity.RegisterAct;
import com.dradavia.leravanapp.weight.ProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8 register with an SMS code (and its wrong-code and taken-number paths), J9 policy, J7 dial code. */
public class AccountRegisterTest extends AccountTestBase {

    @Test
    public void registerWithSmsCodeCreatesAccountAndLogsIn() {
        String mobile = newMobile();
        ActivityController<MainAct> c = Robolectric.buildActivity(MainAct.class).setup();
        MainAct main = c.get();
        click(main, R.id.id_btn_Register);
        // Clicking the register button switches tabs. The visible underline shows the register tab
        // is active.
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_ivLogin_RegisterLine).getVisibility());
        type(main, R.id.id_edtRegister_inputPhoneNum, mobile);
        type(main, R.id.id_edtRegister_inputPw, "regpass1");
        // With the policy box unchecked, registering only shows a toast.
        click(main, R.id.id_tvRegister_register);
        assertEquals(str(R.string.policy_toast), ShadowToast.getTextOfLatestToast());
        click(main, R.id.id_tv_policyContent);
        Intent policy = waitForStarted(main, GenericWebAct.class.getName());
        // The policy link opens the web screen with a privacy page URL for type US.
        assertTrue(policy.getStringExtra("ad_TargetWebUrl").endsWith("lf_privacy?type=US"));
        ((CheckBox) main.findViewById(R.id.id_ck_policy)).setChecked(true);
        click(main, R.id.id_tvRegister_register);

        Intent verify = waitForStarted(main, RegisterAct.class.getName());
        assertEquals(mobile, verify.getStringExtra("mphone"));
        c.pause();
        RegisterAct reg = Robolectric.buildActivity(RegisterAct.class, verify).setup().get();
        // Being on RegisterAct means a code was already sent for this number, so the log must hold
        // one.
        String code = smsCode(mobile);
        assertNotNull(code);

        // Picks a code sure to differ from the real one: "1111" when the real code is "0000",
        // otherwise "0000".
        type(reg, R.id.id_edt_inputCode, code.equals("0000") ? "1111" : "0000");
        click(reg, R.id.id_tv_next);
        waitForCentreMessage(str(R.string.sms_code_468));
        // A rejected code must not create the account on the server.
        assertFalse(server.usersByMobile.containsKey(mobile));

        type(reg, R.id.id_edt_inputCode, code);
        click(reg, R.id.id_tv_next);
        Intent next = waitForStarted(reg, DeviceListAct.class.getName());
        ApiServer.User u = server.usersByMobile.get(mobile);
        assertEquals("regpass1", u.password);
        assertEquals("1", u.isAgreement);
        assertSame(u, server.userByToken(prefs().getString("USER_Token", null)));
        // the register request's loading dialog closed when the login's opened
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));

        // the number is taken now: no second code, a dialog instead
        c.resume();
        click(main, R.id.id_tvRegister_register);
        waitForCentreMessage(str(R.string.dialog_acc_rg));
    }

    @Test
    public void countryPickSortsSearchesAndReturnsDialCode() {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        // The dial code starts as +86.
        assertEquals("+86", text(main, R.id.id_tvLogin_zone));
        click(main, R.id.id_tvLogin_zone);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        CountryAct country = Robolectric.buildActivity(CountryAct.class, pick.intent).setup().get();

        ListView list = country.findViewById(R.id.country_lv_list);
        // Starts at "A", so every row's letter must be at least "A" and no smaller than the letter
        // of the row before.
        String last = "A";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CountrySortModel m = (CountrySortModel) list.getAdapter().getItem(i);
            // Each row's sort letter is the upper-cased first character of its country name.
            assertEquals(m.countryName.substring(0, 1).toUpperCase(), m.sortLetters);
            assertTrue(last.compareTo(m.sortLetters) <= 0);
            last = m.sortLetters;
        }

        // The search is expected to leave one row for "kor".
        type(country, R.id.country_et_search, "kor");
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(country).getResultCode());
        // Robolectric does not deliver the result between activities, so the country screen's
        // result intent is passed to the main screen by hand.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(country).getResultIntent());
        assertEquals("+82", text(main, R.id.id_tvLogin_zone));
        // One pick updates the zone on both the login and the register tabs.
        assertEquals("+82", text(main, R.id.id_tvRegister_zone));
    }
}
