/*
 * Runs Alipay web payment in a WebView. initViews takes hid, produceType and a PayHome from the
 * intent, then loads the S032 entry URL with the order fields as query parameters. Each time a
 * page starts, the WebViewClient checks it: once a URL that contains ALIPAY_URL shows up, it opens
 * PayHomeActivity with payType 0 and threePayType 6 and sets redirected. Links with the alipays:
 * scheme go to the system, while http and https links stay in the WebView. The back key first
 * steps back through the WebView's history and only then leaves for PayHomeActivity.
 */
package com.garrefen.paysdk.activity;

import android.net.http.SslError;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrefen.paysdk.PayConfig;
import com.garrefen.paysdk.R;
import com.garrefen.paysdk.bean.PayHome;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

/**
 * 支付宝web支付
 */
public class AliPayWebActivity extends BaseActivity {
	private RelativeLayout warningLayout;
	private WebView webView;
	private TextView titleView;
	private ImageView backButton;
	private String hid, produceType;
	private PayHome payHome;
	/**
	 * Set once the return URL has been seen, and never cleared. After that, starting a page no
	 * longer shows the loading dialog.
	 */
	private boolean redirected;
	/**
	 * Set by the back key before the WebView is destroyed. Any later page start on the return URL
	 * then does not open PayHomeActivity again.
	 */
	private boolean backPressed = false;
	/**
	 * Holds the last page started under the Alipay mobile client address. It stays empty until
	 * such a page loads.
	 */
	private String alipayUrl = "";

	@Override
	public void initViews() {
		titleView = (TextView) findViewById(R.id.paytitletext);
		titleView.setText(this.getResources().getString(R.string.payhometitle));
		// The intent must have extras, including a PayHome, because payHome is dereferenced below
		// when the URL is built.
		hid = this.getIntent().getExtras().getString("hid");
		produceType = this.getIntent().getExtras().getString("produceType");
		payHome = (PayHome) this.getIntent().getExtras().get("payHome");
		warningLayout = (RelativeLayout) findViewById(R.id.paywarning);
		warningLayout.setVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.wb_alipay);
		backButton = (ImageView) findViewById(R.id.paytitleback);
		backButton.setOnClickListener(this);

		WebSettings webSettings = webView.getSettings();
		webSettings.setSaveFormData(false);
		// 启用JS
		webSettings.setJavaScriptEnabled(true);
		// 禁止页面上的缩放功能
		webSettings.setSupportZoom(false);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (loadingDialog != null)
					loadingDialog.dismiss();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// 如果连接到了支付宝的安全支付
				Log.i("alipay", "地址================" + url);
				// A prefix check, so only pages on this exact scheme and host are recorded.
				if (url.startsWith("https://mclient.alipay.com")) {
					alipayUrl = url;
				}

				// Uses contains because ALIPAY_URL is built on PAY_HOST and has no scheme, so it
				// matches both http and https, with or without a query string.
				if (url.contains(PayConfig.ALIPAY_URL) && !backPressed) {
					startActivity(new Intent(AliPayWebActivity.this,
							PayHomeActivity.class).putExtra("payType", 0)
							.putExtra("threePayType", 6));
					if (loadingDialog != null)
						loadingDialog.dismiss();
					redirected = true;
				} else {
					// Before the redirect, every other page start shows the shared loading dialog,
					// creating it the first time it is needed. onPageFinished dismisses it.
					if (!redirected) {
						if (loadingDialog == null)
							loadingDialog = new LoadingDialog(
									AliPayWebActivity.this);
						loadingDialog.show();
					}
				}
			}

			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书有误时不继续加载
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load ordinary web links itself.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					return false;
				}
				// Hands the alipays: link to the system. If no app can handle it, startActivity
				// throws, the exception is caught, and the page stays where it is.
				if (url.startsWith("alipays:")) {
					try {
						Intent intent = new Intent(
								"android.intent.action.VIEW", Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						// 未安装支付宝app
						e.printStackTrace();
					}
				}
				// Returns true for every non-web scheme, alipays: included, so the WebView never
				// tries to load it.
				return true;
			}
		});

		StringBuilder sb = new StringBuilder();
		sb.append(PayConfig.PAYMENT_S032_URL);
		sb.append("?orderInfo=");
		sb.append(payHome.getDestination());
		sb.append("&orderNo=");
		sb.append(payHome.getOrderNo());
		sb.append("&hid=");
		sb.append(hid);
		sb.append("&produceType=");
		sb.append(produceType);
		webView.loadUrl(sb.toString());

	}

	@Override
	public void bindLayout() {
		this.setContentView(R.layout.activity_alipayweb);
	}

	@Override
	public void onClickEvent(View v) {
		if (v.getId() == R.id.paytitleback) {
			// Destroys the WebView, then opens PayHomeActivity with the same extras as the
			// redirect path.
			webView.destroy();
			startActivity(new Intent(this, PayHomeActivity.class).putExtra(
					"payType", 0).putExtra("threePayType", 6));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back moves through the WebView's own history first. The activity leaves only when
			// there is no page left to go back to.
			if (webView.canGoBack()) {
				// 设置点击Back按键时的动作(使web 中Back有效
				webView.goBack();
			} else {
				backPressed = true;
				webView.destroy();
				startActivity(new Intent(this, PayHomeActivity.class).putExtra(
						"payType", 0).putExtra("threePayType", 6));
			}

			// Returning true consumes the back key, so the default back handling does not run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
