/*
 * Loads one caller-given page in a WebView with JavaScript and DOM storage enabled, under a title
 * bar with a back arrow. A WebChromeClient drives a 0–100 progress bar. A plain WebViewClient
 * keeps followed links inside this view, which builds the WebView history that the back key walks.
 */
package com.dradavia.leravanapp.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.config.SysApplication;

/**
 * Shows the page of the "ad_TargetWebUrl" extra with the "ad_TargetWebTitle" extra as title (ad
 * targets, privacy and agreement pages). Back walks the WebView history before leaving.
 */
public class GenericWebAct extends Activity implements View.OnClickListener {
    private ImageView id_iv_left;
    private TextView id_tv_title;
    private WebView webview;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_genericweb);
        SysApplication.getInstance().addActivity(this);
        id_iv_left = (ImageView) findViewById(R.id.id_iv_left);
        id_iv_left.setOnClickListener(this);
        id_iv_left.setBackgroundResource(R.mipmap.icon_left_back_white);
        id_tv_title = (TextView) findViewById(R.id.id_tv_title);
        id_tv_title.setText(getIntent().getStringExtra("ad_TargetWebTitle"));
        progress = (ProgressBar) findViewById(R.id.progress);
        // The bar's range matches the 0–100 progress values that WebChromeClient reports.
        progress.setMax(100);
        progress.setProgress(0);
        webview = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden at 100 and never shown again, so later page loads in this
                // screen run without it. For example, progress 40 then 100 shows 40 percent, then
                // hides the bar.
                if (newProgress == 100) {
                    progress.setVisibility(View.GONE);
                } else {
                    progress.setProgress(newProgress);
                }
            }
        });
        webview.loadUrl(getIntent().getStringExtra("ad_TargetWebUrl"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when it is the back key and there is history to go back to. On
        // the first page, or for any other key, the default handling runs, and for back that
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_left:
                // The title-bar arrow closes the screen at once, skipping any WebView history, and
                // slides out with the push_left animations.
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
        }
    }
}
