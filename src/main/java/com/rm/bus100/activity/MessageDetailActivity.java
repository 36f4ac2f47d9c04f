/*
 * Shows the details of one notice. onCreate inflates the layout, registers with EventBus, reads
 * the title and id from the intent, shows the title at once, then posts a detail request through
 * RequestManager with this activity as the last argument. The answer comes back as a
 * NoticeMsgResponseBean event on the main thread. It is handled only when its currentClass is this
 * activity: on success it replaces the title and renders the HTML content in the WebView, and on
 * failure it toasts the error. onDestroy undoes the EventBus registration.
 */
package com.rm.bus100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.entity.request.NoticeMsgRequestBean;
import com.rm.bus100.entity.response.NoticeMsgResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;

import de.greenrobot.event.EventBus;

/**
 * 消息详情页面
 */
public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleHeadView; // 头标题
	private LinearLayout backLayout; // 返回按钮

	private TextView titleView; // 消息标题
	private WebView contentWebView; // 消息内容

	private String noticeId;
	private String noticeTitle;

	@Override
	protected void findViews() {
		this.titleHeadView = (TextView) findViewById(R.id.tv_head_title);
		this.backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);

		this.titleView = (TextView) findViewById(R.id.tv_title);
		this.contentWebView = (WebView) findViewById(R.id.mWebView);
		WebSettings settings = contentWebView.getSettings();
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		// Colour 0 is fully transparent, so the layout behind the WebView shows through the
		// rendered page.
		this.contentWebView.setBackgroundColor(0);
	}

	@Override
	protected void readIntentExtras() {
		Intent intent = getIntent();
		// Either extra may be missing and read as null; a null or empty title only skips the early
		// title display in initData.
		noticeTitle = intent.getStringExtra("title");
		noticeId = intent.getStringExtra("noticeId");
	}

	@Override
	protected void bindListeners() {
		this.backLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		titleHeadView.setText("公告详情");
		if (!StringUtils.isEmpty(noticeTitle)) {
			// The title may carry HTML markup, so it is rendered through Html.fromHtml rather than
			// shown as raw text.
			titleView.setText(Html.fromHtml(noticeTitle));
		}

		// The dialog is dismissed only in onEventMainThread when a response tagged for this
		// activity arrives.
		showProgressDialog("正在获取公告详情...");
		NoticeMsgRequestBean requestBody = new NoticeMsgRequestBean();
		requestBody.msgId = noticeId;
		RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getMsgDetailUrl(), requestBody, NoticeMsgResponseBean.class, this);
	}

	@Override
	public void onClick(View v) {
		if (v == this.backLayout) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html_detail);
		// Registration comes before initData sends the request, so the response event cannot be
		// posted before this activity is listening.
		EventBus.getDefault().register(this);
		// The order matters: views must exist and extras must be read before initData writes the
		// title and uses noticeId.
		findViews();
		readIntentExtras();
		initData();
		bindListeners();
		setPageName("公告详情");
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void showNotice(NoticeMsgResponseBean responseBody) {
		if (responseBody != null) {
			titleView.setText(Html.fromHtml(responseBody.title));
			// Null base and history URLs; the content string is treated as UTF-8 HTML.
			contentWebView.loadDataWithBaseURL(null, responseBody.content, "text/html", "utf-8", null);
		}
	}

	public void onEventMainThread(NoticeMsgResponseBean responseBody) {
		if (responseBody != null) {
			// Any NoticeMsgResponseBean whose currentClass is not this activity is ignored, so the
			// dialog and views react only to responses tagged for this screen.
			if (MessageDetailActivity.class == (Class<?>) responseBody.currentClass) {
				dismissProgressDialog();
				if (responseBody.isSucess()) {
					showNotice(responseBody);
				} else {
					ToastUtils.showToast(this, responseBody.error);
				}
			}
		}
	}

}
