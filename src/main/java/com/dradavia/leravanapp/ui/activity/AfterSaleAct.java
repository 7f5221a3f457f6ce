/*
 * Shows the after-sales service screen, choosing its layout from the locale's country: CN and TW
 * get the layout with a call button, KR gets its own layout, and all others get the default one.
 * The back icon finishes with a slide animation. On API 23 and above, the call button asks
 * PermissionUtils under request code 202 and places the call at once when that returns true.
 * Otherwise the call waits for onRequestPermissionsResult with the same code. callPhone checks
 * CALL_PHONE again and returns without feedback when it is not granted.
 */
package com.dradavia.leravanapp.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.config.SysApplication;
import com.dradavia.leravanapp.constant.MTHotConstant;
import com.dradavia.leravanapp.utils.PermissionUtils;
import com.dradavia.leravanapp.utils.ToastUtil;

public class AfterSaleAct extends AppCompatActivity implements View.OnClickListener{
    private TextView id_tv_title;

    private ImageView id_iv_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the CN/TW branch calls initView, so id_tv_next is looked up and given a click
        // listener only in that layout.
        if (getResources().getConfiguration().locale.getCountry().equals("CN") || getResources().getConfiguration().locale.getCountry().equals("TW")) {
            setContentView(R.layout.layout_service);
            initView();

        } else if (getResources().getConfiguration().locale.getCountry().equals("KR")) {
            setContentView(R.layout.layout_service_kr);
        } else {
            setContentView(R.layout.layout_service_en);
        }
        SysApplication.getInstance().addActivity(this);
        MTHotConstant.Heating_Constant_Activity_TAG = 1;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // These lookups run for all three layouts, so each layout must contain id_iv_left and
        // id_tv_title, or findViewById returns null and the next call fails.
        id_iv_left = (ImageView) findViewById(R.id.id_iv_left);
        id_iv_left.setOnClickListener(this);
        id_iv_left.setBackgroundResource(R.mipmap.icon_left_back_white);
        id_tv_title = (TextView) findViewById(R.id.id_tv_title);
        id_tv_title.setText(getString(R.string.service));

    }

    private TextView id_tv_next;

    public void initView() {
        id_tv_next = (TextView) findViewById(R.id.id_tv_next);
        id_tv_next.setBackgroundColor(0xff6bd8a2);
        id_tv_next.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_iv_left:
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.id_tv_next:
                // Below API 23, permissions are granted at install time, so the call is placed
                // directly.
                if (Build.VERSION.SDK_INT>=23){
                    PermissionUtils permissionUtils=new PermissionUtils(this);
                    if(permissionUtils.requesCallPhonePermissions(202)){
                        callPhone();
                    }

                }else{
                    callPhone();
                }

                break;

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode==202)
        {
            // An empty grantResults array, as when the request is interrupted, counts as a denial
            // and shows the toast.
            if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                Log.e("-------->","授权请求被允许");
                callPhone();
            }
            else{
                Log.e("-------->","授权请求被拒绝");
                ToastUtil.ToastView(this,getString(R.string.callPhone_authority));
            }
        }
    }

    public void callPhone(){
        // ACTION_CALL dials straight away without the dialer's confirmation step, which is why the
        // CALL_PHONE check below is required before startActivity.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4005550100"));

        //url:统一资源定位符
        //uri:统一资源标示符（更广）
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {

            return;
        }
        startActivity(intent);

    }
}
