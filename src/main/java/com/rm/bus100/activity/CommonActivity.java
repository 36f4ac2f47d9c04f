/*
 * Shows a web page in a WebView under a header with a back button; the caller supplies the address
 * and header text as the "link" and "title" intent extras, and all setup happens in onCreate.
 */
package com.rm.bus100.activity;

import android.net.http.SslError;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.utils.LogUtils2;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;

public class CommonActivity extends AppCompatActivity {
    private WebView webView;
    private TextView titleView;
    LinearLayout backLayout;
    private String link;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        backLayout = (LinearLayout) this.findViewById(R.id.ll_tab_back);
        titleView = (TextView) this.findViewById(R.id.tv_head_title);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setBlockNetworkImage(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // This later setBlockNetworkImage(false) overrides the earlier true, so network images
        // load, and images also load automatically.
        webView.getSettings().setBlockNetworkImage(false);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // 网页加载完成
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }


            // Any SSL certificate error cancels the load instead of proceeding.
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                           SslError sslError) {
                sslErrorHandler.cancel();
            }
        });
        title = getIntent().getStringExtra("title");
        link = getIntent().getStringExtra("link");
        if (!StringUtils.isEmpty(link)) {
            LogUtils2.debug("网络加载地址：" + link);
            if (!link.substring(0, 4).equals("http")) {
                link = "http://" + link;
            }
            webView.loadUrl(link);
        } else {
            // With an empty link nothing is loaded; only a toast appears.
            ToastUtils.showToast(CommonActivity.this, "url为空~");
        }

        // Without a title extra the header keeps its layout text.
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
