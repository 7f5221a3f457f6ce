/*
 * Hosts the pomodoro screen: a ViewPager with TomatoFM and CountFM pages tied to a TabLayout whose
 * tabs use custom views from TomatoBellTabPageAdapter. A tab listener toggles the selected state
 * of each tab's icon and text, so the highlight follows the chosen page. The title-bar back icon
 * and the hardware Back key both check the shared MTHotConstant.TomatoBell_TimerState. When it
 * equals "START", the user must confirm, and confirming sends an edit request for the current task
 * and closes the screen; otherwise the screen closes at once. The token read from AccountInfo in
 * onCreate is used only for that request.
 */
package com.dradavia.leravanapp.ui.activity.liftingtable;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.adapter.TomatoBellTabPageAdapter;
import com.dradavia.leravanapp.config.SysApplication;
import com.dradavia.leravanapp.constant.MTHotConstant;
import com.dradavia.leravanapp.httpservice.TomatoAddTaskServer;
import com.dradavia.leravanapp.httpservice.TomatoEditTaskServer;
import com.dradavia.leravanapp.ui.fragment.liftingtable.CountFM;
import com.dradavia.leravanapp.ui.fragment.liftingtable.TomatoFM;
import com.dradavia.leravanapp.weight.CustomCentreDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * <b> @description: TomatoAct.java 番茄钟界面 </b> </br>
 */

public class TomatoAct extends AppCompatActivity implements View.OnClickListener {

    private ImageView id_iv_left;  //返回按钮
    private TextView id_tv_title;

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private TomatoBellTabPageAdapter tabAdapter;    //TabLayoutPageAdapter
    private List<Fragment> mFragmentsList;          //Fragments


    /**
     * Read once in onCreate; it is an empty string when no token is stored.
     */
    String nToken;
    SharedPreferences sp;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lt_activity_tomato);
        SysApplication.getInstance().addActivity(this);


        // Lets the layout draw under translucent status and navigation bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        sp = getSharedPreferences("AccountInfo", 0);
        nToken = sp.getString("USER_Token", "");

        // Must follow setContentView, because it looks up views in that layout.
        initTitleView();


    }

    private void initTitleView() {

        id_iv_left = (ImageView) findViewById(R.id.id_iv_left);
        id_iv_left.setOnClickListener(this);
        id_iv_left.setBackgroundResource(R.mipmap.icon_left_back_gray);

        id_tv_title = (TextView) findViewById(R.id.id_tv_title);
        id_tv_title.setText("乐班智能电动升降台");
        id_tv_title.setTextColor(getResources().getColor(R.color.skin_title_color));

        mTabLayout = (TabLayout) findViewById(R.id.id_mTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.id_mViewPager);

        //创建fragment集合
        mFragmentsList = new ArrayList<>();
        //添加fragment
        mFragmentsList.add(new TomatoFM());
        mFragmentsList.add(new CountFM());


        // The adapter receives the two fragments in order, so page 0 is TomatoFM and page 1 is
        // CountFM.
        tabAdapter = new TomatoBellTabPageAdapter(getSupportFragmentManager(), mFragmentsList, this);

        mViewPager.setAdapter(tabAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

//设置从第一个开始选中
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(tabAdapter.getCustomView(i));
            if (i == 0) {
                ImageView iv = (ImageView) tab.getCustomView().findViewById(R.id.tab_iv);
                iv.setSelected(true);
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                tv.setSelected(true);
            }
        }

//设置 Tab标签 切换事件
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ImageView iv = (ImageView) tab.getCustomView().findViewById(R.id.tab_iv);
                iv.setSelected(true);
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                tv.setSelected(true);
                // Moves the pager to the tab's position, keeping the two in step when a tab is
                // picked directly.
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ImageView iv = (ImageView) tab.getCustomView().findViewById(R.id.tab_iv);
                iv.setSelected(false);
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                tv.setSelected(false);
            }

            // Reselecting the current tab does nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * The first argument is the dialog message, the second the cancel label and the third the
     * confirm label. Cancel only closes the dialog.
     */
    private void warnDialog(String btn_cancel, String btn_cancel01, String btn_confirm) {
        CustomCentreDialog.showDialog(this, btn_cancel);
        CustomCentreDialog.setCanel(0, btn_cancel01, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomCentreDialog.closeDialog();
            }
        });
        CustomCentreDialog.setOk(btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TomatoEditTaskServer mTomatoEditTaskServer = new TomatoEditTaskServer(getApplication());
                // Sends the token, the stored task id, TomatoFM.durationTime divided by 1000 as
                // text, and status 3. The request is started before the activity finishes and
                // before the dialog is closed.
                mTomatoEditTaskServer.editTask(nToken, TomatoAddTaskServer.arrayDataID, (TomatoFM.durationTime / 1000) + "", 3);
                finish();
                CustomCentreDialog.closeDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_left:

                // Only the exact string "START" brings up the confirm dialog; any other state
                // exits immediately.
                if (MTHotConstant.TomatoBell_TimerState.equals("START")) {
                    warnDialog("要终止本次番茄钟吗？", "不要", "终止");
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (MTHotConstant.TomatoBell_TimerState.equals("START")) {
                warnDialog("要终止本次番茄钟吗？", "不要", "终止");
            } else {
                finish();
            }
        }

        // Returns false for every key, including Back after it has been handled above, and
        // super.onKeyDown is never called.
        return false;
    }
}
