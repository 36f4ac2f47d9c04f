/*
 * Runs a payment web page inside a WebView, then asks the server for the order's payment status
 * and routes the user to the result or order detail screen. The page URL, order id and optional
 * discount come from the Intent, and the discount adds query parameters to the URL. Responses
 * arrive through EventBus on the main thread. Each handler ignores responses tagged for another
 * class. The isBackToOrder flag, set by the back button or back key, decides whether the next
 * order response opens the detail page or the result page.
 */
package com.rm.bus100.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ecx.bus.R;
import com.rm.bus100.entity.BannerInfo;
import com.rm.bus100.entity.Discount;
import com.rm.bus100.entity.request.GetRefundInfoRequestBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.RedpaperResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.PayWapJsInterface;
import com.rm.bus100.utils.AppStateUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.request.RequestManager;

import de.greenrobot.event.EventBus;

public class PayWapActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private LinearLayout backLayout;
	private String pageUrl;
	private String orderId;
	private ProgressBar progressBar;

	private Discount discount;

	/**
	 * Last successful order response; passed to PayResultActivity by the red-packet handler, and
	 * still null if that response comes first.
	 */
	OrderInfoResponseBean orderInfo;
	/**
	 * When true, the next successful order response opens OrderInfoActivity instead of checking
	 * the payment result.
	 */
	private boolean isBackToOrder = false;


	private void gotoOrderInfo(OrderInfoResponseBean responseBean) {
		Intent intent = new Intent(this,OrderInfoActivity.class);
		intent.putExtra("isFromPay", true);
		intent.putExtra("mOrderInfo", responseBean);
		startActivity(intent);
		finish();
	}

	/**
	 * discount may be null, in which case PayResultActivity hides its share overlay.
	 */
	private void gotoPayResult(OrderInfoResponseBean responseBean,BannerInfo discount) {
		Intent intent = new Intent(this,PayResultActivity.class);
		intent.putExtra("mOrderInfo", responseBean);
		intent.putExtra("discount", discount);
		startActivity(intent);
		finish();
	}

	@Override
	protected void readIntent() {
		pageUrl = getIntent().getStringExtra("url");
		orderId = getIntent().getStringExtra("orderId");
		discount = (Discount) getIntent().getSerializableExtra("discount");

		if (null != discount) {
			// Appends with "&", so pageUrl is expected to already carry a query string; e.g. did
			// 12 and produceType 3 add "&hid=12&produceType=3".
			pageUrl = pageUrl + "&hid=" + discount.did + "&produceType="+discount.produceType;
		}

	}

	@Override
	protected void bindListeners() {
		backLayout.setOnClickListener(this);
	}
	@Override
	protected void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);
		webView = (WebView) findViewById(R.id.wv_si);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		// High dpi gets FAR, medium gets MEDIUM, and every other density, e.g. 320, gets CLOSE.
		int density = metrics.densityDpi;//换算后的dpi
		if (density == DisplayMetrics.DENSITY_HIGH) {
			webView.getSettings().setDefaultZoom(ZoomDensity.FAR);
		} else if(density == DisplayMetrics.DENSITY_MEDIUM)  {
			webView.getSettings().setDefaultZoom(ZoomDensity.MEDIUM);
		}else{
			webView.getSettings().setDefaultZoom(ZoomDensity.CLOSE);
		}
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);

		PayWapJsInterface jsInterface = new PayWapJsInterface(this);
		// Page scripts can reach PayWapJsInterface under the name "jsCall".
		webView.addJavascriptInterface(jsInterface, "jsCall");

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		//设置是否支持多窗口
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The bar stays visible if the finished page has zero content height.
				int height = webView.getContentHeight();
				if (height != 0) {
					progressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书无效时拒绝加载
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// URLs starting with this fixed prefix go to an external handler via ACTION_VIEW;
				// all others load in this WebView, and returning true stops the WebView loading
				// them a second time.
				String connectionMarker = "https://ibsbjstar.ccb.com.cn/app/ccbMain?CCB_IBSVersion=V5";
				if (url.startsWith(connectionMarker)) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri contentUrl = Uri.parse(url);
					intent.setData(contentUrl);
					startActivity(intent);
				}else{
					view.loadUrl(url);
				}
				// Shown for both branches, including the external hand-off.
				progressBar.setVisibility(View.VISIBLE);
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Mirrors the 0–100 load progress onto the bar.
				progressBar.setProgress(newProgress);
				progressBar.postInvalidate();
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});

	}

	@Override
	protected void fillData() {
		backLayout.setVisibility(View.VISIBLE);

		// With no URL the page stays blank and the bar keeps its layout visibility.
		if (!StringUtils.isEmpty(pageUrl)) {
			webView.loadUrl(pageUrl);
			progressBar.setVisibility(View.VISIBLE);
		}

	}
	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			isBackToOrder = true;
			// The back button does not leave at once: it waits for the status query, whose
			// response opens the order detail page.
			queryPayStatus(orderId);
		}
	}
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_pay_webview);
		// Paired with unregister in onDestroy so a destroyed activity stops receiving responses.
		EventBus.getDefault().register(this);
		initViews();
		readIntent();
		fillData();
		bindListeners();
		setPageName("支付网页");
	}

	@Override
	protected void onDestroy()
	{
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	public void onEventMainThread(OrderInfoResponseBean responseBean) {
		if (null == responseBean) {
			return;
		}
		// Responses from the shared bus are ignored unless tagged for this class.
		if (PayWapActivity.class !=responseBean.currentClass) {
			return;
		}

		dismissLoading();

		// Only a successful response is stored; a failed one shows its error text as a toast when
		// it has any.
		if (responseBean.isSucess()) {
			orderInfo = responseBean;

			if(isBackToOrder){
				gotoOrderInfo(responseBean);
				return;
			}

			// An unpaid order goes straight to the result page with no discount.
			if (!responseBean.isPaySucess()) {
				gotoPayResult(orderInfo,null);
				return;
			}
			/**订单支付成功*/
			AppStateUtils.isShareDisabled();

		}else{
			if (!StringUtils.isEmpty(responseBean.error)) {
				ToastUtils.showToast(this, responseBean.error);
			}		
		}

	}

	public void onEventMainThread(RedpaperResponseBean responseBean) {
		if (null == responseBean) {
			return;
		}
		if (PayWapActivity.class !=responseBean.currentClass) {
			return;
		}

		dismissLoading();

		// Takes the first banner only on success with a non-empty list; in every other case
		// discount stays null, yet the result page still opens.
		BannerInfo discount = null;
		if (responseBean.isSucess()) {
			if (null != responseBean.data && !responseBean.data.isEmpty()) {
				discount = responseBean.data.get(0);
			}
		}

		gotoPayResult(orderInfo,discount);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){

		if (keyCode == KeyEvent.KEYCODE_BACK){
			
			// Back first walks the WebView history; at its start it queries the status and flags
			// the response to open the order detail page.
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}else{
				queryPayStatus(orderId);
				isBackToOrder = true;
				return false;
			}

		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 查询支付结果
	 */
	public void queryPayStatus(String orderId) {
		showLoading("正在确认支付状态");
		GetRefundInfoRequestBean orderInfoRequestBean = new GetRefundInfoRequestBean();
		// An empty argument falls back to the order id from the Intent.
		orderInfoRequestBean.orderId = StringUtils.isEmpty(orderId)?this.orderId:orderId;
		RequestManager.getInstance().sendRequest(
				2, ApiUrls.getOrderDetailUrl(),
				orderInfoRequestBean, OrderInfoResponseBean.class, this);

	}
}
