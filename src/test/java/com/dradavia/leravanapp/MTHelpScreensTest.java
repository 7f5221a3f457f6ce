/*
 * Opens each help-menu activity through Robolectric and checks what it shows. The guidance screen
 * switches between its shoulder and back fragments, the common-problem list holds its questions
 * and answers, the about screen has its items and the instructions screen shows its title. Every
 * test builds its own activities, and MTTestBase clears the shared statics before each test.
 */
package com.dradavia.leravanapp;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dradavia.leravanapp.ui.activity.InstructionsAct;
import com.dradavia.leravanapp.ui.activity.magictouch.AboutAct;
import com.dradavia.leravanapp.ui.activity.magictouch.CommonProblemAct;
import com.dradavia.leravanapp.ui.activity.magictouch.GuidancesAct;
import com.dradavia.leravanapp.ui.fragment.magictouch.BackListFM;
import com.dradavia.leravanapp.ui.fragment.magictouch.ShoulderListFM;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The screens of MagicTouch's help menu show their content. */
public class MTHelpScreensTest extends MTTestBase {

    @Test
    public void guidanceShowsEachBodyPartsConditions() {
        // setup() runs create, start and resume, and visible() attaches and shows the window, so
        // the fragment views exist and take clicks.
        GuidancesAct g = Robolectric.buildActivity(GuidancesAct.class).setup().visible().get();
        // The shoulder list is found under the tag "tab1" and must already be attached when the
        // screen opens.
        Fragment shoulder = g.getSupportFragmentManager().findFragmentByTag("tab1");
        assertTrue(shoulder instanceof ShoulderListFM);
        shoulder.getView().findViewById(R.id.id_btn_stiffshoulders_massage_method).performClick();
        TextView details = (TextView) shoulder.getView().findViewById(R.id.id_tv_details);
        assertEquals(g.getString(R.string.str_stiffshoulders_massagemethod), details.getText().toString());
        // click idles the main looper afterwards, so the transaction that adds the back tab has
        // run before it is looked up.
        click(g, R.id.id_rb_back);
        assertTrue(g.getSupportFragmentManager().findFragmentByTag("tab2") instanceof BackListFM);
        // The back tab hides the shoulder fragment rather than removing it, so the same instance
        // is still held and only hidden.
        assertTrue(shoulder.isHidden());
    }

    @Test
    public void commonProblemsAboutAndInstructionsShowTheirPages() {
        CommonProblemAct c = Robolectric.buildActivity(CommonProblemAct.class).setup().visible().get();
        ExpandableListView list = (ExpandableListView) c.findViewById(R.id.expandableListView);
        assertEquals(9, list.getExpandableListAdapter().getGroupCount()); // en-US: nine questions
        // Group 8 is the last of the nine groups, and its first child must equal the string
        // resource for that answer.
        assertEquals(c.getString(R.string.common_problem_nine_context_sub1),
                list.getExpandableListAdapter().getChild(8, 0));
        AboutAct about = Robolectric.buildActivity(AboutAct.class).setup().visible().get();
        // The about screen's container is expected to hold exactly four child views.
        assertEquals(4, ((ViewGroup) about.findViewById(R.id.viewGroup)).getChildCount());
        // This screen is only set up, not made visible, because the test reads a title text and
        // needs no window.
        InstructionsAct i = Robolectric.buildActivity(InstructionsAct.class).setup().get();
        assertEquals(i.getString(R.string.instructions),
                ((TextView) i.findViewById(R.id.id_tv_title)).getText().toString());
    }
}
