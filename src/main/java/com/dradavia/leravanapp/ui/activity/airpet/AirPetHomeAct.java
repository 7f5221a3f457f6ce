/*
 * Shows a pink-themed screen with a back-arrow toolbar, a power button that toggles the background
 * image, and a button that opens the store screen. onCreate inflates the layout and wires the
 * toolbar and buttons. onResume then reapplies the toolbar and system-bar colors. powerFlag is the
 * only state, carried between clicks of the power button.
 */
package com.dradavia.leravanapp.ui.activity.airpet;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.base.ThemeActivity;
import com.dradavia.leravanapp.ui.activity.OfficialStoreAct;
import com.dradavia.leravanapp.utils.ColorPaletteUtils;

public class AirPetHomeAct extends ThemeActivity
        implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView toolbar_title;

    private RelativeLayout id_rl_bg;
    private Button id_btn_power;
    private Button id_btn_web;
    /**
     * 0 means off and 1 means on; it starts off, so the first tap switches to the selected
     * background.
     */
    private int powerFlag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_air_main);

        // These views must be bound here, because onResume runs after onCreate and updateNowTheme
        // dereferences toolbar.
        initTitleView();
        initControl();
    }

    private void initTitleView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setTextColor(getResources().getColor(R.color.white));
        toolbar_title.setText("空气宠物猫");

        toolbar.setNavigationIcon(R.mipmap.icon_left_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow just closes this activity and returns to the previous
                // screen.
                finish();
            }
        });
    }

    private void initControl() {
        id_rl_bg = findViewById(R.id.id_rl_bg);
        id_btn_power = findViewById(R.id.id_btn_power);
        id_btn_power.setOnClickListener(this);
        id_btn_web = findViewById(R.id.id_btn_web);
        id_btn_web.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_power:
                // Each tap flips the flag, and the button's selected state always matches it.
                if (powerFlag == 0) {
                    id_rl_bg.setBackground(getResources().getDrawable(R.mipmap.icon_airpet_bg_selected));
                    id_btn_power.setSelected(true);
                    powerFlag = 1;
                } else {
                    id_rl_bg.setBackground(getResources().getDrawable(R.mipmap.icon_airpet_bg_dissable));
                    id_btn_power.setSelected(false);
                    powerFlag = 0;
                }
                break;
            case R.id.id_btn_web:
                // The store screen is pushed on top, so back returns here with powerFlag
                // unchanged.
                startActivity(new Intent(AirPetHomeAct.this,OfficialStoreAct.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only at creation.
        updateNowTheme();
        updateTheme();
    }

    //动态换肤
    private void updateNowTheme() {
        toolbar.setPopupTheme(getPopupToolbarStyle());
        toolbar.setBackgroundColor(getResources().getColor(R.color.airpet_pink));
        // The empty title keeps the action bar from drawing its own text next to the toolbar_title
        // view.
        toolbar.setTitle("");
        //Update StatusBar Color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isTranslucentStatusBar()) {
                getWindow().setStatusBarColor(ColorPaletteUtils.getObscuredColor(getResources().getColor(R.color.airpet_pink)));
            } else {
                getWindow().setStatusBarColor(getPrimaryColor());
            }
            getWindow().setNavigationBarColor(
                    ColorPaletteUtils.getObscuredColor(getResources().getColor(R.color.airpet_pink)));
        }
    }


}
