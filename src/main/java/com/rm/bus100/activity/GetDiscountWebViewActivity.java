/*
 * Shows a web page whose URL and optional title arrive as intent extras, with JavaScript enabled,
 * a transparent background and a progress bar that follows load progress. onCreate calls initView
 * before initParams; this still works because the extras are read before initData uses them.
 */
package com.rm.bus100.activity;

import android.net.http.SslError;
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

public class GetDiscountWebViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private TextView titleText;
	private LinearLayout backLayout;
	private String url;
	private String title;
	private WebSettings webSettings;
	private ProgressBar progressBar;
	
	@Override
	protected void initParams() {
		// A missing "title" extra leaves title null, and initData replaces it with a default
		// heading.
		title  = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
	}

	@Override
	protected void initListener() {
		backLayout.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		titleText = (TextView) findViewById(R.id.tv_head_title);
		backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);
		progressBar = (ProgressBar)findViewById(R.id.webview_progressbar);
		webView = (WebView) findViewById(R.id.mWebView);
		
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);//支持js
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		
		// 0 is a fully transparent ARGB colour, so the layout's background shows through the page.
		webView.setBackgroundColor(0);//设置背景色
		webView.setWebChromeClient(new WebChromeClient(){
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				// The bar hides only at 100. Any lower value, such as 35 when a reload starts,
				// shows it again.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);//加载完网页进度条消失
				} else {
					progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
				}
				progressBar.setProgress(newProgress);//设置进度值
			}
		});
		// Cancelling the handler stops the load instead of continuing past the certificate error.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// reject pages whose certificate cannot be verified
				handler.cancel();
			}
		});
	}

	@Override
	protected void initData() {
		titleText.setText(StringUtils.isEmpty(title)?"领取优惠券":title);
		// Loads after the title is set. From then on the page's progress drives the bar configured
		// in initView.
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner_html_detail);
		initView();
		initParams();
		initData();
		initListener();
	}
	
}
