/*
 * Shows an authorization page whose URL is passed in the intent. It waits for the server's
 * callback page to start loading. When the started URL contains UNION_FRONT_RCV_URL or
 * PAY_P011_URL, it returns to PayHomeActivity with payType 3 and the CardBindInfo it was given,
 * then finishes. Every other page start shows the shared loading dialog, and every page finish
 * dismisses it.
 */
package com.garrefen.paysdk.activity;

import android.net.http.SslError;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garrefen.paysdk.PayConfig;
import com.garrefen.paysdk.R;
import com.garrefen.paysdk.bean.CardBindInfo;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

/**
 * 用户授权
 */
public class AuthorizationActivity extends BaseActivity{
	private WebView webView;
	private TextView titleView;
	private CardBindInfo cardBindInfo;
	private String url;
	
	@Override
	public void initViews() {
		titleView = (TextView)findViewById(R.id.paytitletext);
		titleView.setText(this.getResources().getString(R.string.payhometitle));
		// The CardBindInfo is not used here. It is only carried back to PayHomeActivity.
		cardBindInfo = (CardBindInfo)this.getIntent().getExtras().get("cardBindInfo");
		url = this.getIntent().getExtras().getString("url");
		View paywarning = findViewById(R.id.paywarning);
		paywarning.setVisibility(View.GONE);
		webView = (WebView)findViewById(R.id.authorizationwv);
		View back = findViewById(R.id.paytitleback);
		back.setOnClickListener(this);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setSaveFormData(false);
		//启用JS
        webSettings.setJavaScriptEnabled(true);
        //禁止页面上的缩放功能
        webSettings.setSupportZoom(false);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		super.onPageFinished(view, url);
        		if(loadingDialog != null)
        			loadingDialog.dismiss();
        	}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Uses contains because both callback constants are built on PAY_HOST and have no
				// scheme.
				if(url.contains(PayConfig.UNION_FRONT_RCV_URL) || url.contains(PayConfig.PAY_P011_URL)){
					startActivity(new Intent(AuthorizationActivity.this, PayHomeActivity.class).putExtra("payType", 3).putExtra("cardBindInfo", cardBindInfo));
					if(loadingDialog != null)
						loadingDialog.dismiss();
					// Finishing here removes the authorization page from the back stack once the
					// callback is reached.
					finish();
				}else{
					if(loadingDialog == null)
						loadingDialog = new LoadingDialog(AuthorizationActivity.this);
					loadingDialog.show();
				}
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every link, whatever its scheme, inside this WebView. Redirects toward the
				// callback URLs therefore still pass through onPageStarted.
				view.loadUrl(url);
				return true;
			}
        	
        	public void onReceivedSslError(WebView view,
        			SslErrorHandler handler, SslError error) {
        		// 证书有误时不继续加载
        		handler.cancel();
        	}
        });
	}


	@Override
	public void bindLayout() {
		this.setContentView(R.layout.activity_authorization);
	}


	@Override
	public void onClickEvent(View v) {
		if(v.getId() == R.id.paytitleback){
			startActivity(new Intent(this, PayHomeActivity.class).putExtra("payType", 3).putExtra("cardBindInfo", cardBindInfo));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The event is not consumed, so the default back handling still runs after
			// PayHomeActivity is opened.
			startActivity(new Intent(this, PayHomeActivity.class).putExtra("payType", 3).putExtra("cardBindInfo", cardBindInfo));
		}
		return super.onKeyDown(keyCode, event);
	}
}
