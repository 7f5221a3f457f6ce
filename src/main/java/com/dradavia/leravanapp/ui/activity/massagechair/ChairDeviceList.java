/*
 * Lists the chairs bound to the signed-in account and routes to other screens. The user token is
 * read from SharedPreferences in onCreate. getDeviceData posts a signed devicelist request on
 * every onResume, and also 2 seconds after each pull-down refresh or pull-up load. A successful
 * reply rebuilds mDatas and a new adapter from scratch. The mPullRefreshing and mPullLoading flags
 * record which gesture started a request, so finishPull ends only that one. Tapping a row opens
 * MassageChair with its sn, the scan button opens ConnectTipsAct, and both the toolbar back icon
 * and the back key start DeviceListAct.
 */
package com.dradavia.leravanapp.ui.activity.massagechair;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xw.repo.refresh.PullListView;
import com.xw.repo.refresh.PullToRefreshLayout;
import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.adapter.ChairDeviceListAdapter;
import com.dradavia.leravanapp.base.ThemeActivity;
import com.dradavia.leravanapp.bean.ChairDeviceListBean;
import com.dradavia.leravanapp.config.SysApplication;
import com.dradavia.leravanapp.constant.Constant;
import com.dradavia.leravanapp.ui.activity.DeviceListAct;
import com.dradavia.leravanapp.utils.ColorPaletteUtils;
import com.dradavia.leravanapp.utils.SignUtils;
import com.dradavia.leravanapp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChairDeviceList extends ThemeActivity implements View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener {
    Toolbar toolbar;
    TextView toolbar_title;

    LinearLayout id_ll_tips;
    Button id_btn_scan;

    PullListView mPullListView;
    PullToRefreshLayout mRefreshLayout;
    ChairDeviceListAdapter chairDeviceListAdapter;

    /**
     * Rows backing the list; replaced by a fresh list on each successful reply and read by
     * position in onItemClick.
     */
    List<ChairDeviceListBean> mDatas;
    ChairDeviceListBean lm;
    SharedPreferences sp;
    String token;
    /**
     * Set just before a gesture-triggered request and cleared by finishPull. A request from
     * onResume sets neither flag, so finishing it ends no gesture.
     */
    boolean mPullRefreshing;
    boolean mPullLoading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mc_devicelist);
        // Registers this activity with the app-wide SysApplication instance.
        SysApplication.getInstance().addActivity(this);
        initLayout();
        // Runs after the views exist and before onResume, so the token is in place for the first
        // fetch.
        initContext();
    }

    private void initContext() {
        sp= getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
        token=sp.getString("USER_Token","");
    }

    private void initLayout() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar_title=(TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setTextColor(getResources().getColor(R.color.mc_btn_select_green));
        toolbar_title.setText(getResources().getString(R.string.mc_appName));
        toolbar.setNavigationIcon(R.mipmap.icon_left_back_green);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon starts DeviceListAct with a right-push transition; this activity
                // is not finished here.
                Intent intent = new Intent();
                intent.setClass(getApplication(), DeviceListAct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        id_ll_tips = (LinearLayout)findViewById(R.id.id_ll_tips);
        id_btn_scan = (Button)findViewById(R.id.id_btn_scan);
        id_btn_scan.setOnClickListener(this);

        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        mPullListView = (PullListView) findViewById(R.id.pullListView);
        mPullListView.setOnItemClickListener(this);

        // 设置下拉监听器
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_btn_scan) {
            Intent intent = new Intent();
            intent.setClass(this, ConnectTipsAct.class);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes straight into mDatas, the list the current adapter was built from.
        String strSN = mDatas.get(position).getSn();
        Intent intent = new Intent();
        intent.setClass(this, MassageChair.class);
        intent.putExtra("strSN", strSN);
        startActivity(intent);
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 千万别忘了告诉控件刷新完毕了哦！
                mPullRefreshing = true;
                getDeviceData();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 千万别忘了告诉控件加载完毕了哦！
                mPullLoading = true;
                getDeviceData();
            }
        }, 2000);
    }

    /**
     * Each flag is cleared before its finish call, so a later response cannot end the same gesture
     * twice; if both are set, both end with the same success value.
     */
    private void finishPull(boolean success) {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mRefreshLayout.refreshFinish(success);
        }
        if (mPullLoading) {
            mPullLoading = false;
            mRefreshLayout.loadMoreFinish(success);
        }
    }

    private void getDeviceData() {
        Map<String, String> map = new HashMap<>();
        map.put("token",token);
        // Signing uses only the token here; the sign, system, app version and source fields are
        // read from SignUtils statics after construction.
        SignUtils utils = new SignUtils(this,map);
        String strSign = SignUtils.signResult;
        String strAppversionName = SignUtils.strAppversionName;
        String strSystemName = SignUtils.strSystemName;
        String strSource = SignUtils.strSource;

        //创建POST请求
        final RequestParams params = new RequestParams(Constant.HOST_URL+"index.php/api_app/v1/massageuseraction/devicelist");
        params.setAsJsonContent(true);
        params.setHeader("Content-Type", "application/json");
        //设置POST请求参数
        JSONObject json_rs = new JSONObject();
        try {
            json_rs.put("token",token);
            json_rs.put("system", strSystemName);
            json_rs.put("app_version", strAppversionName);
            json_rs.put("source",  strSource);
            json_rs.put("sign", strSign);
            params.setBodyContent(json_rs.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //发起POST请求
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(result);
                    int strResultCode = jsonObject.getInt("ResultCode");
                    String strMessage = jsonObject.getString("Message");

                    //是否有数据
                    if(strResultCode == 200){
                        // A new list is started before parsing, so rows from earlier replies are
                        // dropped.
                        mDatas = new ArrayList<>();
                        JSONObject  strdata = jsonObject.getJSONObject("data");
                        JSONArray strlist = strdata.getJSONArray("list");
                        // The server returns "[[]]" when no chair is bound. The tips view is then
                        // shown and the list cleared.
                        if(strlist.toString().equals("[[]]")){
                            id_ll_tips.setVisibility(View.VISIBLE);
                            chairDeviceListAdapter = new ChairDeviceListAdapter(mDatas, ChairDeviceList.this);
                            mPullListView.setAdapter(chairDeviceListAdapter);
                        }else{
                            id_ll_tips.setVisibility(View.GONE);
                            // Each list entry must be an object with an sn string; anything else
                            // throws JSONException, which the catch below handles by ending the
                            // gesture as failed.
                            for (int i = 0; i < strlist.length(); i++) {
                                JSONObject strsubobj = strlist.getJSONObject(i);
                                String strSN = strsubobj.getString("sn");
                                lm = new ChairDeviceListBean();
                                lm.setSn(strSN);
                                mDatas.add(lm);
                            }
                            chairDeviceListAdapter = new ChairDeviceListAdapter(mDatas, ChairDeviceList.this);
                            mPullListView.setAdapter(chairDeviceListAdapter);
                        }
                        // The gesture is reported as successful for both an empty and a non-empty
                        // list.
                        finishPull(true);
                    }else{
                        // A non-200 code is shown as "code:message" and the list already on screen
                        // stays as it was.
                        String strMsg = Integer.toString(strResultCode);
                        ToastUtil.ToastView(getApplication(),strMsg+":"+strMessage);
                        finishPull(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finishPull(false);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.print("异常原因" + ex);
                System.out.print("异常原因" + isOnCallback);
                finishPull(false);
            }
            @Override
            public void onCancelled(CancelledException cex) {
                System.out.print("异常原因" + cex);
                finishPull(false);
            }
            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNowTheme();
        updateTheme();
        getDeviceData();//每次回到页面都刷新设备列表
    }

    private void updateNowTheme() {
        toolbar.setPopupTheme(getPopupToolbarStyle());
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));//设置标题栏背景
        toolbar.setTitle("");
        // Bar colours are applied only on API 21 and later, where these window setters exist.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if(isTranslucentStatusBar()){
                getWindow().setStatusBarColor(ColorPaletteUtils.getObscuredColor(getResources().getColor(R.color.white)));
            }else{
                getWindow().setStatusBarColor(getPrimaryColor());
            }
            getWindow().setNavigationBarColor(ColorPaletteUtils.getObscuredColor(getResources().getColor(R.color.white)));
        }
    }
    //返回事件监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts DeviceListAct with the same transition as the toolbar icon; returning false
        // for every key leaves the event unconsumed by this method.
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            Intent intent = new Intent();
            intent.setClass(this, DeviceListAct.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        return false;
    }
}
