/*
 * Displays a URL in a WebView with a progress bar, opened through start with the "url" and "title"
 * extras. onCreate runs initViews, readIntentData, initData and setListeners in that order. Both
 * the views and the intent values must be ready before initData sets the title and loads the page.
 */
package com.rm.bus100.activity;

import android.net.http.SslError;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.utils.StringUtils;

public class DefaultWebViewActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private WebSettings webSettings;
    private String url;
    private String title;
    private TextView titleView;
    private TextView extraTextView;
    private LinearLayout backLayout;
    private ProgressBar progressBar;

    /**
     * 启动Activity
     */
    public static void start(Context context, String url, String title) {
        // Builds the intent whose extras readIntentData reads back under the same keys.
        Intent intent = new Intent(context, DefaultWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }


    @Override
    protected void readIntentData() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void setListeners() {
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) this.findViewById(R.id.tv_head_title);
        backLayout = (LinearLayout) this.findViewById(R.id.ll_tab_back);

        progressBar = (ProgressBar) this.findViewById(R.id.webview_progressbar);
        webView = (WebView) this.findViewById(R.id.mWebView);
        webSettings = webView.getSettings();
        // JavaScript is on, and zoom controls and a wide viewport are enabled for the loaded page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        // Color 0 is fully transparent, so the layout behind the WebView shows until the page
        // paints.
        webView.setBackgroundColor(0);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is visible for any progress below 100 and hides at 100; each callback
                // also stores the value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                }
                progressBar.setProgress(newProgress);//设置进度值
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                           SslError sslError) {
                // SSL certificate errors cancel the load.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Delegates to the default client, so links keep loading inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    protected void initData() {
        titleView.setText(title);
        // A null or empty url falls back to a fixed default page, so the WebView always loads
        // something.
        if (StringUtils.isEmpty(url)) {
            url = "http://www.baidu.com";
        }
        webView.loadUrl(url);
        titleView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the back header is handled; it closes the screen.
        if (v == backLayout) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_html_detail);
        initViews();
        readIntentData();
        initData();
        setListeners();
    }
}
