/*
 * Shows once, on creation, how much use the current patch has left, read from the shared
 * AccountInfo preferences. The value is not refreshed while the screen stays open.
 */
package com.dradavia.leravanapp.ui.activity.magictouch_hot;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.config.SysApplication;
import com.dradavia.leravanapp.constant.MTHotConstant;
import com.dradavia.leravanapp.utils.MTHotCountDownTimer;

/**
 * 贴片页面：显示当前设备贴片的剩余使用时间（总时长 PATCH_USE_TIME 秒，减去按设备地址记录的已用时间）
 */
public class PatchAct extends AppCompatActivity implements View.OnClickListener {

    private ImageView id_iv_left;
    private TextView id_tv_title, id_tv_patch_time;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h_activity_patch);
        SysApplication.getInstance().addActivity(this);
        id_iv_left = (ImageView) findViewById(R.id.id_iv_left);
        id_iv_left.setBackgroundResource(R.mipmap.icon_left_back_gray);
        id_iv_left.setOnClickListener(this);
        id_tv_title = (TextView) findViewById(R.id.id_tv_title);
        id_tv_title.setText(getString(R.string.h_patch_title));
        id_tv_title.setTextColor(getResources().getColor(R.color.skin_title_color));
        id_tv_patch_time = (TextView) findViewById(R.id.id_tv_patch_time);

        SharedPreferences sp = getSharedPreferences("AccountInfo", MODE_PRIVATE);
        // PATCH_USE_TIME seconds are scaled to milliseconds, and the value stored under the
        // STR_BLEADRESS key is subtracted in that unit. A missing key reads 0 and leaves the full
        // time. If the constant were 1800 and 600000 were stored, 1200000 would be passed on.
        int surplusTime = MTHotConstant.PATCH_USE_TIME * 1000 - sp.getInt(MTHotConstant.STR_BLEADRESS, 0);
        // Use beyond the total gives a negative remainder, which is clamped to 0 before
        // formatting.
        id_tv_patch_time.setText(MTHotCountDownTimer.getInstance(this).formateTimer(Math.max(surplusTime, 0)));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_iv_left) {
            finish();
        }
    }
}
