/*
 * Shows the installed version against the version stored in AppPreferences, and offers rows for
 * the disclaimer, about, service protocol, business license, privacy and account unregistering.
 * onCreate runs the init hooks in a fixed order, so currentVersion is filled before initData reads
 * it. It then registers with EventBus. requestProtocol shows a loading indicator and sends a POST,
 * and the ProtocolReonpseBean event is handled in onEventMainThread, which hides that indicator.
 * Most taps are routed through the single onClick dispatcher.
 */
package com.rm.bus100.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.response.ProtocolReonpseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.AnalyticsTracker;
import com.rm.bus100.utils.ScreenUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.utils.request.HttpRequestTask;
import com.rm.bus100.utils.request.RequestManager;
import com.rm.bus100.view.ConfirmDialog;
import com.rm.bus100.view.DialogFactory;

import de.greenrobot.event.EventBus;

public class VersionStateActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout llTabBack;
	private TextView headTitle;
	private RelativeLayout freeStatementLayout;
	private RelativeLayout aboutUsLayout;
	private RelativeLayout protocolLayout;
	private RelativeLayout licenseLayout;
	private RelativeLayout unregisterLayout;
	private RelativeLayout privacyLayout;
	private TextView versionText;
	private TextView versionStatusText;

	/**
	 * Version name of the installed app, set in initIntentData and shown by initData; it stays
	 * null if initData runs first.
	 */
	private String currentVersion;

	public static void start(Context context) {
		Intent intent = new Intent(context, VersionStateActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		freeStatementLayout = (RelativeLayout) findViewById(R.id.rl_free);
		aboutUsLayout = (RelativeLayout) findViewById(R.id.rl_aboutus);
		protocolLayout = (RelativeLayout) findViewById(R.id.rl_protocol);
		licenseLayout = (RelativeLayout) findViewById(R.id.rl_license);
		unregisterLayout = (RelativeLayout) findViewById(R.id.rl_unregister);
		
		llTabBack = (LinearLayout) findViewById(R.id.ll_tab_back);
		headTitle = (TextView) findViewById(R.id.tv_head_title);
		headTitle.setText("更多");

		versionText = (TextView) findViewById(R.id.tv_version);
		versionStatusText = (TextView) findViewById(R.id.tv_versionStatus);

		privacyLayout = (RelativeLayout) findViewById(R.id.setting_rl_privacy);
		// The privacy row gets its listener here, unlike the other rows, which are wired in
		// initListeners.
		privacyLayout.setOnClickListener(this);
	}

	@Override
	protected void initIntentData() {
		currentVersion = ScreenUtils.getVersionName(this);
	}   

	@Override
	protected void initData() {
		versionText.setText("当前版本   V " + currentVersion);
		// The stored version string may be null or empty; both make parseInt below throw, so
		// control goes to the catch branch.
		String versionCode = AppPreferences.getInstance().getUversion();
		try {
			// 版本号可能带点（如 1.2.6），去掉点后按整数比较
			if (!StringUtils.isEmpty(versionCode) && versionCode.contains(".")) {
				// Example: a stored value of "1.2.6" becomes "126" and is compared with the
				// installed integer version code. If that code is 125, then 126 > 125 and the
				// newer version is shown in red.
				versionCode = versionCode.replace(".", "");
			}
			int serverVersion = Integer.parseInt(versionCode);
			if (serverVersion > ScreenUtils.getVersionCode(this)) {
				// Enabled state decides whether the label is clickable; a disabled view delivers
				// no clicks, so the download broadcast can only be sent when a newer version is
				// shown.
				versionStatusText.setEnabled(true);
				versionStatusText.setText("最新V "
						+ AppPreferences.getInstance().getUversion());
				versionStatusText.setTextColor(getResources().getColor(
						R.color.red));
			} else {
				versionStatusText.setText("已是最新版本 V" + currentVersion);
				versionStatusText.setEnabled(false);
			}
		} catch (Exception e) {
			// Reached when the string is not a plain integer after stripping dots. It is compared
			// as text with the installed version name. If it is empty and differs, the label keeps
			// its layout text.
			if (versionCode.equals(currentVersion)) {
				versionStatusText.setText("已是最新版本");
				versionStatusText.setEnabled(false);
			} else if (!StringUtils.isEmpty(versionCode)) {
				versionStatusText.setEnabled(true);
				versionStatusText.setText("最新V " + versionCode);
				versionStatusText.setTextColor(getResources().getColor(
						R.color.red));
			}
		}
	}

	@Override
	protected void initListeners() {
		versionStatusText.setOnClickListener(this);
		llTabBack.setOnClickListener(this);
		freeStatementLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		protocolLayout.setOnClickListener(this);
		licenseLayout.setOnClickListener(this);
		unregisterLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Having no return here is harmless, because llTabBack matches none of the branches below.
		if (view == llTabBack) {
			finish();
		}

		if (view == versionStatusText) {
			// Sends a broadcast with this custom action string; the download is done by whatever
			// receiver is registered for that action.
			Intent intent = new Intent("com.rm.bus100.download.app");
			sendBroadcast(intent);
		} else if (view == aboutUsLayout) {
			AnalyticsTracker.trackEvent("我的", getString(R.string.about_us));
			AboutUsActivity.start(this);
		} else if (view == freeStatementLayout) {
			DisclaimerStatementActivity.start(this);
		} else if (view == protocolLayout) {
			requestProtocol();
		} else if (view == licenseLayout) {
			Intent mIntent = new Intent(this, CommonActivity.class);
			mIntent.putExtra("title", "营业执照");
			String link="https://app.example/LicenseUI/license_sd.html";
			mIntent.putExtra("link", link);
			startActivity(mIntent);
		} else if (view == unregisterLayout) {
			// The listener dismisses the dialog only when isSelected is true; any other result is
			// left to ConfirmDialog itself.
			new ConfirmDialog(this, R.style.BaseDialogTheme_Basic,
                    "为了您的资金安全，暂不提供在线注销账号服务，请联系客服400-000-0000进行协助！",
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onResult(Dialog dialog, boolean isSelected) {
                            if (isSelected) {
                                dialog.dismiss();
                            }
                        }
                    }).setSubmitText("知道了").setCancelText("关闭").setTitleText("注销账号")
					.show();
		}else if (view == privacyLayout) {

			Intent mIntent = new Intent(this, CommonActivity.class);
			mIntent.putExtra("title", "隐私政策");
			String link="https://app.example/LicenseUI/privacy_sd.html";
			mIntent.putExtra("link", link);
			startActivity(mIntent);
		}
	}

	/**
	 * The loading indicator shown here is cleared only in onEventMainThread, when the
	 * ProtocolReonpseBean arrives.
	 */
	private void requestProtocol() {
		showLoading("获取服务协议");
		RequestManager.getInstance().sendRequest(HttpRequestTask.METHOD_POST,
                ApiUrls.getRegisterProtocolUrl(), new BaseRequestBean(),
				ProtocolReonpseBean.class, this);
	}

	/**
	 * EventBus calls this on the main thread for every ProtocolReonpseBean posted while this
	 * activity is registered. It hides the loading indicator first, so the indicator also clears
	 * on failure. An empty content or error string shows nothing.
	 */
	public void onEventMainThread(ProtocolReonpseBean response) {
		hideLoading();
		if (response.isSucess()) {
			if (!StringUtils.isEmpty(response.content)) {
				DialogFactory.showBuyTicketInformDialog(this, "服务协议",
						response.content);
			}
		} else {
			if (!StringUtils.isEmpty(response.error)) {
				ToastUtils.showToast(this, response.error);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_state);
		// Order matters: views must exist before initData and initListeners touch them, and
		// initIntentData must set currentVersion before initData.
		initViews();
		initIntentData();
		initData();
		initListeners();
		setPageName("版本说明");
		
		// Registration happens after the views exist, so events only reach an initialized screen;
		// the matching unregister in onDestroy stops delivery to a destroyed activity.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
