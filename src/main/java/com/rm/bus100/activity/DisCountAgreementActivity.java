/*
 * Shows the coupon usage-rules page in a WebView, loading the address passed as the "url" extra.
 * onCreate calls initViews first, which configures the WebView, the transparent background and a
 * progress bar driven by load progress. It then reads the extra and loads the page in initData, so
 * the steps run in that order. The back button closes the page with a closing animation.
 */
package com.rm.bus100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ecx.bus.R;

public class DisCountAgreementActivity extends BaseActivity {

    /**
     * Read from the "url" extra in initIntentData and loaded in initData.
     */
    private String pageUrl;

    private TextView titleView;
    private ViewGroup backLayout;
    ProgressBar progressBar; // android 的加载条
    TextView titleText;
    private WebView webView;
    private WebSettings webSettings;

    @Override
    protected void initIntentData() {
        Intent intent = getIntent();
        pageUrl = intent.getStringExtra("url");
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Plays the closing transition in place of the default one.
                overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
            }
        });
    }

    @Override
    protected void initViews() {
        backLayout = (ViewGroup) findViewById(R.id.ll_tab_back);
        titleView = (TextView) findViewById(R.id.tv_head_title);
        progressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
        webView = (WebView) findViewById(R.id.mWebView);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置使用够执行JS脚本
        // 设置字体大小
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);

        // 设置透明背景
        webView.setBackgroundColor(0);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
        /**
         * WebChromeClient 处理加载进度，用于控制进度条
         * */
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //  如果加载完毕,则进度条消失 
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    //  如果正在加载 
                } else {
                    //    设置progressBar显示  
                    progressBar.setVisibility(View.VISIBLE);
                }
                //  设置progress百分比  
                progressBar.setProgress(newProgress);
            }
        });
    }

    @Override
    protected void initData() {
        titleView.setText("使用规则");
        webView.loadUrl(pageUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_agreement);
        initViews();
        initIntentData();
        initData();
        initListeners();
        setPageName("优惠券使用规则");
    }
}
