/*
 * Shows the guide layout and hands off to MainAct when its start button is tapped.
 */
package com.dradavia.leravanapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.config.SysApplication;

/**
 * First-run guide: an introduction page whose button leads on to the login screen.
 */
public class GuideAct extends Activity implements View.OnClickListener {

    private TextView id_tv_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_guide);
        SysApplication.getInstance().addActivity(this);
        id_tv_start = (TextView) findViewById(R.id.id_tv_start);
        id_tv_start.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tv_start:
                Intent intent = new Intent(GuideAct.this, MainAct.class);
                // This is the same fromLogin tag that CheckLoginServer attaches, so MainAct gets
                // this entry the same way as the launch after the token check.
                intent.putExtra("tag", "fromLogin");
                startActivity(intent);
                // The transition override follows startActivity. finish() then removes the guide,
                // so pressing back from MainAct does not return here.
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                finish();
                break;
        }
    }
}
