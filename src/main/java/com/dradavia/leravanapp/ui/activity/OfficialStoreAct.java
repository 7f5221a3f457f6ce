/*
 * Shows a fixed online store page in an in-app WebView with JavaScript and DOM storage enabled. A
 * progress bar is fed by WebChromeClient progress callbacks, and the back arrow closes the screen
 * with a slide animation. The hardware back key first steps back through the WebView's page
 * history and leaves the screen only when there is no earlier page. onCreate also sets the shared
 * static MTHotConstant.Heating_Constant_Activity_TAG to 1.
 */
package com.dradavia.leravanapp.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.config.SysApplication;
import com.dradavia.leravanapp.constant.MTHotConstant;

public class OfficialStoreAct extends Activity implements View.OnClickListener {
    private ImageView id_iv_left;
    private TextView id_tv_title;
    private WebView webview;
    private ProgressBar progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_officialstore);
        SysApplication.getInstance().addActivity(this);
        MTHotConstant.Heating_Constant_Activity_TAG=1;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        //初始化
        id_iv_left=(ImageView)findViewById(R.id.id_iv_left);
        id_iv_left.setOnClickListener(this);
        id_iv_left.setBackgroundResource(R.mipmap.icon_left_back_white);
        id_tv_title=(TextView)findViewById(R.id.id_tv_title);
        id_tv_title.setText(getString(R.string.store));
        progress= (ProgressBar) findViewById(R.id.progress);
        // WebChromeClient reports progress from 0 to 100, which matches this maximum.
        progress.setMax(100);
        progress.setProgress(0);
        webview = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //setJavaScriptEnabled(true)表示支持js脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //设置是否支持缩放
        webview.getSettings().setBuiltInZoomControls(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.e("pro",newProgress+"");
                //隐藏加载进度条
                if (newProgress == 100) {
                    // The bar is hidden once a load reaches 100. Later values only update its
                    // progress, because nothing in this class makes it visible again.
                    progress.setVisibility(View.GONE);
                } else {
                    progress.setProgress(newProgress);
                }

            }
        });
        //加载需要显示的网页
        webview.loadUrl("https://store.example/");
    }
    //表示按返回键时的操作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After stepping back one page, returning true consumes the key press. With no history,
        // the default handling finishes the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(webview.canGoBack()) {
                webview.goBack();
                //后退
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_left:
                finish();
                // This is called right after finish so that the slide animation applies to this
                // screen's exit.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
        }
    }

}
