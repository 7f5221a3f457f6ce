/*
 * Shows a manual screen in which four radio buttons switch among four list fragments in the
 * tabcontent container. Clicks on the buttons go through onClick to onCheckedChangedTwo. That
 * method hides every tagged fragment and then shows the chosen one, adding it under tag tab1 to
 * tab4 on first use, so fragments are kept rather than recreated. Each button carries its
 * fragment's tag. This lets onRestoreInstanceState match the buttons' restored checked state to
 * the fragments after the activity is recreated.
 */
package com.dradavia.leravanapp.ui.activity.magictouch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.config.SysApplication;
import com.dradavia.leravanapp.ui.fragment.magictouch.BackListFM;
import com.dradavia.leravanapp.ui.fragment.magictouch.LimbsListFM;
import com.dradavia.leravanapp.ui.fragment.magictouch.ShoulderListFM;
import com.dradavia.leravanapp.ui.fragment.magictouch.WaistListFM;

/**********************************************
 * 说明：服务手册
 *********************************************/
public class GuidancesAct extends FragmentActivity implements View.OnClickListener {

    private TextView id_tv_title;
    private ImageView id_iv_left;
    private RadioButton id_rb_shoulder,id_rb_waist,id_rb_back,id_rb_limbs;
    private RadioGroup fragment_answer_group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_guidances);
        //添加Activity到堆栈
        SysApplication.getInstance().addActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        initView();
    }

    private void initView() {
    	
    	
        id_iv_left = (ImageView) findViewById(R.id.id_iv_left);
        id_iv_left.setOnClickListener(this);
        id_iv_left.setBackgroundResource(R.mipmap.icon_left_back_white);
        id_tv_title = (TextView) findViewById(R.id.id_tv_title);
        id_tv_title.setText(getString(R.string.guidance));
        id_rb_shoulder = (RadioButton) findViewById(R.id.id_rb_shoulder);
        id_rb_back = (RadioButton) findViewById(R.id.id_rb_back);
        id_rb_waist = (RadioButton) findViewById(R.id.id_rb_waist);
        id_rb_limbs = (RadioButton) findViewById(R.id.id_rb_limbs);
        // The group is taken as the shoulder button's parent, so that parent must be the
        // RadioGroup that holds all four buttons. onRestoreInstanceState walks its children.
        fragment_answer_group = (RadioGroup) id_rb_shoulder.getParent();
        // These tags equal the fragment tags used in onCheckedChangedTwo, which lets
        // onRestoreInstanceState find a button's fragment from the button alone.
        id_rb_shoulder.setTag("tab1");
        id_rb_back.setTag("tab2");
        id_rb_waist.setTag("tab3");
        id_rb_limbs.setTag("tab4");
        
        id_iv_left.setOnClickListener(this);
        id_rb_shoulder.setOnClickListener(this);
        id_rb_back.setOnClickListener(this);
        id_rb_waist.setOnClickListener(this);
        id_rb_limbs.setOnClickListener(this);
        
        // Shows the shoulder tab at start. After recreation, the fragment manager has already
        // restored the tagged fragments, so this call shows the existing one instead of adding a
        // second.
        onCheckedChangedTwo(fragment_answer_group, R.id.id_rb_shoulder);
    }

    /**
     * Makes the fragment for checkedId the only visible one in tabcontent. All four tags are
     * looked up and every fragment found is hidden; then the chosen one is shown, or created and
     * added on first use. Hide and show are staged in one transaction, so a fragment that is
     * hidden and then shown ends up visible. The group parameter is not read. An unknown id only
     * hides.
     */
    public void onCheckedChangedTwo(RadioGroup group, int checkedId) {
            FragmentManager fm = getSupportFragmentManager();
            // 开启Fragment事务
            FragmentTransaction transaction = fm.beginTransaction();
            Fragment id_rb_one = fm.findFragmentByTag("tab1");// ShoulderListFM
            Fragment id_rb_two = fm.findFragmentByTag("tab2");// BackListFM
            Fragment id_rb_three = fm.findFragmentByTag("tab3");// WaistListFM
            Fragment id_rb_four = fm.findFragmentByTag("tab4");// LimbsListFM
            // 先隐藏所有已添加的Fragment
            if (id_rb_one != null) {
                    transaction.hide(id_rb_one);
            }
            if (id_rb_two != null) {
                    transaction.hide(id_rb_two);

            }
            if (id_rb_three != null) {
                    transaction.hide(id_rb_three);
            }

            if (id_rb_four != null) {
                transaction.hide(id_rb_four);
        }
            // 根据id添加或显示对应的Fragment
            switch (checkedId) {
            case R.id.id_rb_shoulder:

                    // Only this branch checks its own button, because onCreate reaches it without
                    // a click. The other tabs are reached only from clicks on their own buttons.
                    if (id_rb_one == null) {
                            id_rb_one = new ShoulderListFM();
                            // On the first visit the fragment is created and added under its tag,
                            // so later lookups find it rather than adding another.
                            transaction.add(R.id.tabcontent, id_rb_one, "tab1");
                    } else {
                            transaction.show(id_rb_one);
                            id_rb_shoulder.setChecked(true);
                    }
                    break;
            case R.id.id_rb_back:
                    if (id_rb_two == null) {
                            id_rb_two = new BackListFM();
                            transaction.add(R.id.tabcontent, id_rb_two, "tab2");
                    } else {
                            transaction.show(id_rb_two);
                    }
                    break;
            case R.id.id_rb_waist:
                    if (id_rb_three == null) {
                            id_rb_three = new WaistListFM();
                            transaction.add(R.id.tabcontent, id_rb_three, "tab3");
                    } else {
                            transaction.show(id_rb_three);
                    }
                    break;
                case R.id.id_rb_limbs:
                    if (id_rb_four == null) {
                            id_rb_four = new LimbsListFM();
                            transaction.add(R.id.tabcontent, id_rb_four, "tab4");
                    } else {
                            transaction.show(id_rb_four);
                    }
                    break;
            default:
                    break;
            }
            // 提交事务
            transaction.commit();
    }

    /**
     * Hides the fragment of every unchecked button and shows the checked one. For the lookup to match, each button's tag
     * must hold its fragment tag (tab1..tab4).
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
            super.onRestoreInstanceState(savedInstanceState);
            // 分组控件未初始化时无需处理
            if (fragment_answer_group == null) {
                    return;
            }
            // Each child is cast to RadioButton, so the group may contain only radio buttons.
            for (int i = 0; i < fragment_answer_group.getChildCount(); i++) {
                    RadioButton childAt = (RadioButton) fragment_answer_group
                                    .getChildAt(i);
                    FragmentManager fm = getSupportFragmentManager();
                    // A button whose fragment was never added yields null and is left untouched.
                    Fragment fragment = fm.findFragmentByTag((String) childAt.getTag());
                    FragmentTransaction beginTransaction = fm.beginTransaction();
                    // This runs after super has restored the buttons' checked state. Unchecked
                    // tabs are hidden and the checked one is shown, which replaces the shoulder
                    // tab that onCreate displayed.
                    if (fragment != null && !childAt.isChecked()) {
                            beginTransaction.hide(fragment);
                    } else if (fragment != null) {
                            beginTransaction.show(fragment);
                    }
                    // Each button commits its own transaction, so four buttons mean four commits.
                    beginTransaction.commit();
            }
    }


    @Override
    public void onClick(View v) {
        // The back button closes the screen. Each tab button passes its own id to
        // onCheckedChangedTwo, which swaps the visible fragment.
        switch (v.getId()) {
           case R.id.id_iv_left:
            finish();
               break;
            case R.id.id_rb_shoulder:
                onCheckedChangedTwo(fragment_answer_group, R.id.id_rb_shoulder);
                break;
            case R.id.id_rb_back:
                onCheckedChangedTwo(fragment_answer_group, R.id.id_rb_back);
                break;
            case R.id.id_rb_waist:
                onCheckedChangedTwo(fragment_answer_group, R.id.id_rb_waist);
                break;
            case R.id.id_rb_limbs:
                onCheckedChangedTwo(fragment_answer_group, R.id.id_rb_limbs);
                break;
       }
    }

}
