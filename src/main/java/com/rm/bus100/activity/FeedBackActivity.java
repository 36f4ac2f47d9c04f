/*
 * Collects free-text feedback and an optional phone number, checks them on the device, and posts
 * them with the stored member id through RequestManager. The reply comes back over EventBus.
 * onCreate runs setup in a fixed order: initView first, because initData fills in the phone field
 * and initListener wires the clicks, and both use those views. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy, so onEventMainThread only gets replies while
 * the screen exists.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.request.FeedBackRequestBean;
import com.rm.bus100.entity.response.BaseResponseBean;
import com.rm.bus100.utils.AnalyticsTracker;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;

import de.greenrobot.event.EventBus;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backLayout;
	private TextView titleText;
	private EditText feedbackEdit;
	private EditText phoneEdit;
	private Button submitButton;
	
	private String feedbackContent;
	private String phoneNumber;
	
	/**
	 * Convenience launcher that builds an explicit intent for this activity from the caller's
	 * Context and starts it.
	 */
	public static void  start(Context context){
		Intent intent = new Intent(context,FeedBackActivity.class);
		context.startActivity(intent);
	
	}
	
	/**
	 * Copies both inputs into the fields that sendFeedbackRequest later puts into the request.
	 * Content longer than 200 characters stops here with a toast. A phone that is empty or passes
	 * StringUtils.isMobile goes on to sending. Any other phone shows a toast and nothing is sent.
	 * Empty content is not rejected at this step.
	 */
	private void submitFeedback() {
		
		feedbackContent = feedbackEdit.getText().toString();
		phoneNumber = phoneEdit.getText().toString();
		
		if (feedbackContent.length()>200) {
			ToastUtils.showToastRes(FeedBackActivity.this, R.string.feedback_content_limit);
			return;
		}
		
		if (phoneNumber.equals("") || StringUtils.isMobile(phoneNumber)) {
			sendFeedbackRequest();
		}else {
			ToastUtils.showToast(FeedBackActivity.this, "请输入正确手机号，或者留空");
		}
		
	}
	
	
	/**
	 * Builds the request from the values saved by submitFeedback, so it must run after that
	 * method. The reply is parsed as a BaseResponseBean and comes back through onEventMainThread.
	 */
	private void sendFeedbackRequest() {
		FeedBackRequestBean feedBackRequestBean = new FeedBackRequestBean();
		feedBackRequestBean.content = feedbackContent;
		feedBackRequestBean.mobile = phoneNumber;
		feedBackRequestBean.mId = AppPreferences.getInstance().getMemberId();
		RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST, ApiUrls.getFeedbackUrl(), 
				feedBackRequestBean, BaseResponseBean.class, this);
	}

	@Override
	protected void initParams() {
		
	}

	@Override
	protected void initListener() {
		submitButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		titleText = (TextView) findViewById(R.id.tv_head_title);
		titleText.setText("意见反馈");
		feedbackEdit = (EditText) findViewById(R.id.et_feed_back);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		submitButton = (Button) findViewById(R.id.btn_promot);
		backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);
	}

	@Override
	protected void initData() {
		// Fills in the phone from the stored user phone, so the user can keep it or clear it
		// before submitting.
		phoneEdit.setText(AppPreferences.getInstance().getUserPhone());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		// Registers before any request can be sent, so the reply event always has a subscriber on
		// this instance.
		EventBus.getDefault().register(this);
		initView();
		initParams();
		initData();
		initListener();
		setPageName("意见反馈");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		if (v == submitButton) {
			AnalyticsTracker.trackEvent("我的", "意见反馈_提交");
			submitFeedback();
		}else if (v == backLayout) {
			finish();
		}
	}
	
	
	/**
	 * Every BaseResponseBean posted on the bus arrives here, so currentClass is checked and only
	 * replies tagged with this activity's class are handled. On success it toasts and closes the
	 * screen. On failure it shows the server's error text if that is non-empty, otherwise a
	 * generic failure string.
	 */
	public void onEventMainThread(BaseResponseBean baseResponseBean) {
		if (baseResponseBean==null) {
			return;
		}
		@SuppressWarnings("rawtypes")
		Class cls=baseResponseBean.currentClass;
		
		if (FeedBackActivity.class == cls) {
			dismissProgressDialog();
			if (baseResponseBean.isSucess()) {
				ToastUtils.showToastRes(FeedBackActivity.this, R.string.feedback_success);
				finish();
			}else {
				if (!StringUtils.isEmpty(baseResponseBean.error)) {
					ToastUtils.showToast(FeedBackActivity.this, baseResponseBean.error);
				}else {
					ToastUtils.showToastRes(FeedBackActivity.this, R.string.feedback_fail);
				}
			}
		}
		
	}

}
