/*
 * Collects the chair's MAC address from a text field and forwards it as the MAC extra to
 * BindingDeviceAct. The toolbar's back icon closes this screen. onResume reapplies the toolbar
 * styling each time the screen returns to the front.
 */
package com.dradavia.leravanapp.ui.activity.massagechair;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.base.ThemeActivity;

/**
 * 添加按摩椅前的连接提示：输入椅子上标注的MAC地址，进入绑定页
 */
public class ConnectTipsAct extends ThemeActivity implements View.OnClickListener {

    Toolbar toolbar;
    TextView toolbar_title;
    EditText id_et_mac;
    Button id_btn_next;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mc_connecttips);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setTextColor(getResources().getColor(R.color.mc_btn_select_green));
        toolbar_title.setText(getResources().getString(R.string.mc_BindTheDevice));
        toolbar.setNavigationIcon(R.mipmap.icon_left_back_green);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        id_et_mac = (EditText) findViewById(R.id.id_et_mac);
        id_btn_next = (Button) findViewById(R.id.id_btn_next);
        id_btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_btn_next) {
            Intent intent = new Intent();
            intent.setClass(this, BindingDeviceAct.class);
            // The text is only trimmed, not checked, so an empty field sends an empty string and
            // the binding screen receives whatever was typed.
            intent.putExtra("MAC", id_et_mac.getText().toString().trim());
            // This screen is not finished here, so pressing back from the binding screen returns
            // to it.
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        toolbar.setPopupTheme(getPopupToolbarStyle());
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        // Clearing the toolbar's own title leaves toolbar_title as the only title text shown.
        toolbar.setTitle("");
        updateTheme();
    }
}
