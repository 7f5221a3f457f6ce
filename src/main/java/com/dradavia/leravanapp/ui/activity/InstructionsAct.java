/*
 * Displays the safety-instructions layout under a title bar whose only action is a back arrow that
 * closes the screen.
 */
package com.dradavia.leravanapp.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.config.SysApplication;

/**********************************************
 * 说明：安全须知
 *********************************************/
public class InstructionsAct extends Activity implements View.OnClickListener {

    private TextView id_tv_title;
    private ImageView id_iv_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_instructions);
        //添加Activity到堆栈
        SysApplication.getInstance().addActivity(this);
        // Translucent status and navigation bars let the layout draw behind both system bars, so
        // content sits under them unless the layout pads itself.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        id_iv_left = (ImageView) findViewById(R.id.id_iv_left);
        id_iv_left.setOnClickListener(this);
        id_iv_left.setBackgroundResource(R.mipmap.icon_left_back_white);
        id_tv_title = (TextView) findViewById(R.id.id_tv_title);
        // The title reuses the instructions string that the help menu's third item also shows.
        id_tv_title.setText(getString(R.string.instructions));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_left:
                // This is a plain finish with no transition override, unlike the web page screen's
                // back arrow.
                finish();
                break;
        }
    }
}
