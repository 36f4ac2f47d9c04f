/*
 * Shows and edits the signed-in user's name, ID number, account and phone. An intent extra chooses
 * between two modes: a settings page, or a step that completes the profile before buying a ticket.
 * onCreate registers with EventBus, then runs findViews, initViewState, loadUserData and
 * bindListeners. Requests go through BusApiClient, and their replies come back as
 * onEventMainThread events filtered by currentClass. The editing flag gates saving, and
 * pendingPwdCheck tells the password-check reply whether the change-password row or the logout
 * button started it. After a successful save in completion mode, the screen goes on to payment or
 * submits an order.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rm.bus100.event.LoginStateEvent;
import com.rm.bus100.listener.BooleanCallback;

import com.garrefen.paysdk.activity.MyBankCardActivity;
import com.garrefen.paysdk.activity.PayHomeActivity;
import com.ecx.bus.R;
import com.rm.bus100.app.ActivityStack;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.Discount;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.IsSetPwdResponseBean;
import com.rm.bus100.entity.response.SubmitOrderResponseBean;
import com.rm.bus100.utils.AnalyticsTracker;
import com.rm.bus100.utils.AppInitializer;
import com.rm.bus100.utils.DialogCallbacks;
import com.rm.bus100.utils.IdCardUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.view.DialogFactory;
import com.rm.bus100.view.SetPasswordDialog2;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

public class UserDetailActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Intent extra key. When it holds VALUE_fromBusShift the screen runs in profile-completion
	 * mode; any other value, or none, gives the settings mode.
	 */
	private static final String KEY_fromBusShift = "key_fromBusShift";

	private static final String VALUE_fromBusShift = "value_fromBusShift";

	private TextView saveButton, loginText;

	private ImageView avatarView, backIcon;

	private TextView titleText;

	private EditText nameEdit, identityEdit;

	private LinearLayout phoneLayout, bankCardLayout;

	private LinearLayout modifyPwdLayout;

	private TextView phoneText, accountText, editText;
	private RelativeLayout moreLayout;
	private RelativeLayout privacyLayout;

	private ViewGroup bottomContainer;

	private ViewGroup completeContainer;

	private String userName, identityNo;

	private Button clearNameButton;

	private RelativeLayout nameLayout;

	/**
	 * Unformatted certificate number that was last loaded or saved. It replaces the formatted
	 * display in identityEdit when editing begins.
	 */
	private String originalIdentity;

	/**
	 * False while the fields are read-only, and save clicks are ignored then. It becomes true on
	 * the first focus or tap on the name or ID field. It goes back to false only after a
	 * successful save reply.
	 */
	private boolean editing = false;

	private String fromSource;

	/**
	 * Certificate type sent with the save. Only "1" triggers ID card validation, and completion
	 * mode forces it to "1".
	 */
	private String identityFlag;

	/**
	 * True only while a password check started from the change-password row is outstanding. False
	 * means the logout button started the check.
	 */
	private boolean pendingPwdCheck = false;

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.activity_user_detail);
		// The onEventMainThread handlers receive replies only after this registration. It is
		// paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		// The order matters: initViewState needs the views and sets fromSource, which loadUserData
		// then reads to choose what to load.
		findViews();
		initViewState();
		loadUserData();
		bindListeners();
		setPageName("设置");
	}

	@Override
	protected void onDestroy()
	{
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-reads the phone and account from preferences on every resume, but only when a phone
		// is stored. The null check skips the update if the views were never found.
		if (!StringUtils.isEmpty(AppPreferences.getInstance().getUserPhone()))
		{
			if (phoneText != null)
			{
				phoneText.setText(StringUtils.formatPhone(AppPreferences.getInstance()
						.getUserPhone()));
				accountText.setText(StringUtils.formatPhone(AppPreferences.getInstance()
						.getUserAccount()));
			}
		}
	}

	/**
	 * Starts the screen without the mode extra, so it opens as plain settings.
	 */
	public static void start(Context context)
	{
		context.startActivity(new Intent(context, UserDetailActivity.class));
	}

	@Override
	protected void initViewState()
	{
		// Stores the extra in fromSource. In completion mode it swaps the bottom container for the
		// completion container and hides the edit label.
		String fromBusShift = getIntent().getStringExtra(KEY_fromBusShift);
		fromSource = fromBusShift;
		if (VALUE_fromBusShift.equals(fromBusShift))
		{
			titleText.setText("完善个人资料");
			bottomContainer.setVisibility(View.GONE);
			completeContainer.setVisibility(View.VISIBLE);
			editText.setVisibility(View.INVISIBLE);
		}
		else
		{
			titleText.setText("设置");
			completeContainer.setVisibility(View.GONE);
			bottomContainer.setVisibility(View.VISIBLE);
			editText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void bindListeners()
	{
		phoneLayout.setOnClickListener(this);
		modifyPwdLayout.setOnClickListener(this);
		editText.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		loginText.setOnClickListener(this);
		clearNameButton.setOnClickListener(this);
		nameEdit.setOnClickListener(this);
		identityEdit.setOnClickListener(this);
		nameLayout.setOnClickListener(this);

		// Save is enabled only when the name is non-empty and the ID text is exactly 15 or 18
		// characters long. For example, a one-character name with a 17-character ID disables save,
		// while an 18-character ID enables it. The name watcher and loadUserData repeat this rule.
		identityEdit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if(nameEdit.getText().length() >= 1) {
					if(identityEdit.getText().length()==15||identityEdit.getText().length()==18){
						saveButton.setEnabled(true);
					}else{
						saveButton.setEnabled(false);
					}
				} else {
					saveButton.setEnabled(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Strips special characters with StringUtils.removeSpecialChars and moves the
				// cursor to the end. Writing the cleaned text back re-enters this watcher, but the
				// text then matches, so no further setText happens.
				String nameIndex=nameEdit.getText().toString();
				nameIndex=StringUtils.removeSpecialChars(nameIndex.toString());
				if(nameEdit.getText().length() >= 1) {
					if(identityEdit.getText().length()==15||identityEdit.getText().length()==18){
						saveButton.setEnabled(true);
					}else{
						saveButton.setEnabled(false);
					}} else {
					saveButton.setEnabled(false);
				}
				if(!nameEdit.getText().toString().equals(nameIndex)){
					nameEdit.setText(nameIndex);
					Editable earEdittext = nameEdit.getText();
					Selection.setSelection(earEdittext, nameIndex.length());
				}
				// The clear button stays visible only when this change inserted characters (count
				// > 0) and the screen is in editing mode.
				clearNameButton.setVisibility(View.VISIBLE);
				if (count == 0)
					clearNameButton.setVisibility(View.INVISIBLE);
				if (!editing) {
					clearNameButton.setVisibility(View.INVISIBLE);
				}
				String USER_INPUT = nameEdit.getText().toString();
				String after = StringUtils.removeSpecialChars(USER_INPUT);
				if (!USER_INPUT.equals(after)) {
					nameEdit.setText(after);
					nameEdit.setSelection(after.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Focusing either field enters editing mode once: the text turns black, the cursors appear
		// and the raw certificate number replaces the formatted one. The identity focus listener
		// and the tap branch in onClick repeat these same steps.
		nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					if (!editing)
					{
						identityEdit.setTextColor(getResources().getColor(R.color.black));
						identityEdit.setCursorVisible(true);
						identityEdit.setText(originalIdentity);
						nameEdit.setCursorVisible(true);
						nameEdit.setTextColor(getResources().getColor(R.color.black));
						editText.setTextColor(getResources().getColor(R.color.black));
						if (nameEdit.getText().length() > 0)
						{
							clearNameButton.setVisibility(View.VISIBLE);
						}
						editing = true;
					}
				}
			}
		});
		identityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					if (!editing)
					{
						identityEdit.setTextColor(getResources().getColor(R.color.black));
						identityEdit.setCursorVisible(true);
						identityEdit.setText(originalIdentity);
						nameEdit.setCursorVisible(true);
						nameEdit.setTextColor(getResources().getColor(R.color.black));
						editText.setTextColor(getResources().getColor(R.color.black));
						if (nameEdit.getText().length() > 0)
						{
							clearNameButton.setVisibility(View.VISIBLE);
						}
						editing = true;
					}
				}
			}
		});
	}

	@Override
	protected void findViews()
	{
		accountText = (TextView) findViewById(R.id.et_userAccout);
		nameEdit = (EditText) findViewById(R.id.et_userName_lzc);
		identityEdit = (EditText) findViewById(R.id.et_userIdentity);
		phoneLayout = (LinearLayout) findViewById(R.id.rl_phone);
		modifyPwdLayout = (LinearLayout) findViewById(R.id.rl_modify_pwd);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		titleText = (TextView) findViewById(R.id.tv_head_title);
		avatarView = (ImageView) findViewById(R.id.iv_user);
		editText = (TextView) findViewById(R.id.iv_edit);
		backIcon = (ImageView) findViewById(R.id.iv_back);
		loginText = (TextView) findViewById(R.id.tv_login);
		clearNameButton = (Button) findViewById(R.id.btn_detail_name_clear);
		nameLayout = (RelativeLayout) findViewById(R.id.rl_user_name);
		bottomContainer = (ViewGroup) findViewById(R.id.ll_bottom_container);
		saveButton = (TextView) findViewById(R.id.tv_save);
		completeContainer = (ViewGroup) findViewById(R.id.ll_complete_container);
		bankCardLayout = (LinearLayout) findViewById(R.id.setting_ll_bank_card);
		moreLayout = (RelativeLayout) findViewById(R.id.setting_rl_more);
		// The bank card, more and privacy rows get their click listener here rather than in
		// bindListeners.
		bankCardLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);

		privacyLayout = (RelativeLayout) findViewById(R.id.setting_rl_privacy);
		privacyLayout.setOnClickListener(this);
	}

	@Override
	protected void loadUserData()
	{
		// Loads the avatar only if a photo URL is stored, and falls back to head_small if loading
		// fails.
		if (!StringUtils.isEmpty(AppPreferences.getInstance().getPhotoUrl()))
		{
			Picasso.with(this).load(AppPreferences.getInstance().getPhotoUrl()).error(R.drawable.head_small).into(avatarView);
		}
		nameEdit.setCursorVisible(false);
		identityEdit.setCursorVisible(false);
		// In completion mode, the name and ID are cached for saving and identityFlag is fixed to
		// "1". The account row shows the user phone, and save is enabled by the same length rule
		// as the watchers. In settings mode, identityFlag comes from the stored certificate type.
		if (VALUE_fromBusShift.equals(this.fromSource))
		{
			identityNo = originalIdentity = AppPreferences.getInstance().getCertNo();
			userName = AppPreferences.getInstance().getProName();
			identityFlag = "1";
			nameEdit.setText(userName);
			identityEdit.setText(StringUtils.formatCertNo(originalIdentity));
			accountText.setText(StringUtils.formatPhone(AppPreferences.getInstance().getUserPhone()));

			if(nameEdit.getText().length() >= 1) {
				if(identityEdit.getText().length()==15||identityEdit.getText().length()==18){
					saveButton.setEnabled(true);
				}else{
					saveButton.setEnabled(false);
				}
			} else {
				saveButton.setEnabled(false);
			}
		}
		else
		{
			accountText.setText(StringUtils.formatPhone(AppPreferences.getInstance().getUserAccount()));
			identityEdit.setText(StringUtils.formatCertNo(AppPreferences.getInstance().getCertNo()));
			phoneText.setText(StringUtils.formatPhone(AppPreferences.getInstance().getUserPhone()));
			nameEdit.setText(AppPreferences.getInstance().getProName());
			originalIdentity = AppPreferences.getInstance().getCertNo();
			identityFlag = AppPreferences.getInstance().getCertType();
		}
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches by view identity, and each branch returns, so only one action runs per click.
		if (v == clearNameButton)
		{
			nameEdit.setText("");
			return;
		}

		if (v == phoneLayout)
		{
			Intent intent = new Intent(this, ChangePhoneNumActivity.class);
			startActivity(intent);
			return;
		}

		if (v == modifyPwdLayout)
		{
			// If the password is not known to be set, the server is asked first, with
			// pendingPwdCheck marking this as a change-password request. Otherwise it goes
			// straight to AlterPwdActivity.
			if (!AppPreferences.getInstance().getIssetpwd().equals("1"))
			{
				pendingPwdCheck = true;
				checkPwdSet();
			}
			else
			{
				Intent intent = new Intent(this, AlterPwdActivity.class);
				startActivity(intent);
			}

			return;
		}

		// With a password set, the user confirms and is logged out. Otherwise the server is asked
		// first, with pendingPwdCheck left false so the reply leads toward logout.
		if (v.getId() == R.id.tv_login)
		{
			if (AppPreferences.getInstance().getIssetpwd().equals("1"))
			{
				showLogoutDialog();
			}
			else
			{
				checkPwdSet();
			}
			return;
		}
		// The edit label and the save button both save, but only in editing mode. Validation runs
		// in order: non-empty name, Chinese-only name, then the ID card check when identityFlag is
		// "1". The first failure shows a toast and stops. The reply handler dismisses the loading
		// indicator.
		if (v == editText || v == saveButton)
		{
			if (editing)
			{
				userName = nameEdit.getText().toString();
				identityNo = identityEdit.getText().toString();

				if (StringUtils.isEmpty(userName))
				{
					ToastUtils.showToast(this, "姓名不能为空！");
					return;
				}

				if (StringUtils.containsNonChinese(userName))
				{
					ToastUtils.showToast(this, "姓名只能为汉字！");
					return;
				}

				if ("1".equals(identityFlag))
				{
					if (!IdCardUtils.isValidIdCard(identityNo))
					{
						ToastUtils.showToast(this, "请输入正确的身份证号");
						return;
					}
				}

				showLoading(getString(R.string.data_loading));
				BusApiClient.getInstance().saveUserInfo(userName, identityNo, identityFlag, this);
			}
			return;
		}
		if (v == backIcon)
		{
			finish();
			return;
		}
		// Tapping a field enters editing mode with the same steps as the focus listeners.
		if (v == nameEdit | v == identityEdit)
		{
			if (!editing)
			{
				identityEdit.setTextColor(getResources().getColor(R.color.black));
				identityEdit.setCursorVisible(true);
				identityEdit.setText(originalIdentity);
				nameEdit.setCursorVisible(true);
				nameEdit.setTextColor(getResources().getColor(R.color.black));
				editText.setTextColor(getResources().getColor(R.color.black));
				if (nameEdit.getText().length() > 0)
				{
					clearNameButton.setVisibility(View.VISIBLE);
				}
				editing = true;
			}

			return;
		}
		if(v == bankCardLayout) {
			MyBankCardActivity.launch(this, AppPreferences.getInstance().getUserPhone());
			return ;
		}
		if(v == moreLayout){
			VersionStateActivity.start(this);
			return ;
		}

		// Opens CommonActivity with a title and the privacy policy page address as extras.
		if (v == privacyLayout) {
			Intent intent = new Intent(this, CommonActivity.class);
			intent.putExtra("title", "隐私政策");
			intent.putExtra("link", "https://app.transit.example/LicenseUI/privacy_sd.html");
			startActivity(intent);
			return;
		}
	}

	private void showLogoutDialog()
	{
		String title = "";
		String msg = getString(R.string.tip_logout);
		DialogFactory.showHintDialog(this, title, msg, new DialogCallbacks.ConfirmListener()
		{
			@Override
			public void onConfirm()
			{
				logout();
			}
		});
	}

	/**
	 * Clears the stored photo, member id, name, phone, discounts and password flag, then
	 * broadcasts an update and posts a logged-out LoginStateEvent. It also resets loginId and
	 * reinitialises before closing. The account and certificate number are not cleared here.
	 */
	protected void logout()
	{
		AppPreferences.getInstance().setPhotoUrl("");
		AppPreferences.getInstance().setMemberId("");
		AppPreferences.getInstance().setProName("");
		AppPreferences.getInstance().setUserPhone("");
		AppPreferences.getInstance().setDiscounts("");
		AppPreferences.getInstance().setIssetpwd("");
		sendBroadcast(new Intent("com.rm.bus100.brand.update"));

		EventBus.getDefault().post(new LoginStateEvent(false));

		AppInitializer.loginId = "";

		AppInitializer.init(this);

		finish();
	}

	public void onEventMainThread(DeleteOrderResponseBean bean)
	{
		// Handles a DeleteOrderResponseBean addressed to this class. Replies for other screens
		// return early, without dismissing the loading indicator.
		if (bean == null || bean.currentClass != UserDetailActivity.class)
		{
			return;
		}

		dismissLoading();

		// On success the fields go back to read-only grey. The entered ID becomes originalIdentity
		// and is shown formatted, and the name and certificate number are saved to preferences.
		if (bean.isSucess())
		{
			editing = false;
			nameEdit.setCursorVisible(false);
			identityEdit.setCursorVisible(false);
			originalIdentity = identityNo;
			identityEdit.setText(StringUtils.formatCertNo(originalIdentity));
			clearNameButton.setVisibility(View.INVISIBLE);
			nameEdit.setTextColor(getResources().getColor(R.color.gray_font_color));
			identityEdit.setTextColor(getResources().getColor(R.color.gray_font_color));
			editText.setTextColor(getResources().getColor(R.color.app_bg));
			AppPreferences.getInstance().setProName(userName);
			AppPreferences.getInstance().setCertNo(originalIdentity);

			// In completion mode with an orderId extra, it opens payment with the discount extra's
			// id and product type (empty strings when the extra is absent), then closes
			// DisCountActivity and this screen. Without an orderId, it submits a new order using
			// the stored name and phone and the shift from the intent.
			if (VALUE_fromBusShift.equals(fromSource))
			{
				String oId = getIntent().getStringExtra("orderId");
				if (!StringUtils.isEmpty(oId))
				{
					Discount d = (Discount) getIntent().getSerializableExtra("discount");
					String disId = "";
					String produceType = "";
					if (d != null)
					{
						disId = d.did;
						produceType=d.produceType;
					}

					if (!StringUtils.isEmpty(oId))
					{
						PayHomeActivity.start(this, oId, disId,produceType);
					}

					ActivityStack.getInstance().finishActivity(DisCountActivity.class);
					finish();
				}
				else
				{// 下单
					BusShiftInfo shiftInfo = (BusShiftInfo) getIntent().getSerializableExtra("KEY_busshiftINfo");
					submitBusOrder(AppPreferences.getInstance().getProName(),
							AppPreferences.getInstance().getUserPhone(), shiftInfo);
				}

			}
			else
			{
				ToastUtils.showToast(this, "保存成功");
			}
		}
		else
		{
			if (!StringUtils.isEmpty(bean.error))
			{
				ToastUtils.showToast(this, bean.error);
			}
		}
	}

	private void checkPwdSet()
	{
		showLoading(getString(R.string.data_loading));
		BusApiClient.getInstance().checkPasswordSet(this);
	}

	public void onEventMainThread(IsSetPwdResponseBean bean)
	{
		if (bean != null && UserDetailActivity.class == bean.currentClass)
		{
			dismissLoading();
			if (bean.isSucess())
			{
				// flag "1" opens the set-password dialog. Its callback records the result in
				// preferences and logs out when the check came from the logout button. It also
				// clears pendingPwdCheck itself, which is why this branch returns before the reset
				// below.
				if (bean.flag.equals("1"))
				{
					new SetPasswordDialog2(this, new BooleanCallback()
					{

						@Override
						public void onResult(Boolean result)
						{
							if (result)
							{
								ToastUtils.showToastRes(UserDetailActivity.this, R.string.setpwd_succes);
								AppPreferences.getInstance().setIssetpwd("1");
							}
							else
							{
								AppPreferences.getInstance().setIssetpwd("0");
							}

							if (!pendingPwdCheck)
							{
								logout();
							}

							pendingPwdCheck = false;
						}
					});
					// the dialog callback resets the pending flag itself
					return;
				}
				else
				{
					// Any other flag records that a password is set. The screen then goes to
					// change-password or to the logout dialog, depending on where the check
					// started.
					AppPreferences.getInstance().setIssetpwd("1");
					if (pendingPwdCheck)
					{
						Intent intent = new Intent(this, AlterPwdActivity.class);
						startActivity(intent);
					}
					else
					{
						showLogoutDialog();
					}
				}
			}
			else
			{
				// If the check fails, a change-password request only shows a non-empty server
				// error, while a logout request still offers the logout dialog.
				if (pendingPwdCheck)
				{
					if (!StringUtils.isEmpty(bean.error))
					{
						ToastUtils.showToast(this, bean.error);
					}
				}
				else
				{
					showLogoutDialog();
				}
			}

			pendingPwdCheck = false;
		}
	}

	/**
	 * 购票
	 * 
	 * @param name
	 *            订票人姓名
	 * @param phone
	 *            订票手机号
	 * @param info
	 *            班次
	 */
	private void submitBusOrder(String name, String phone, BusShiftInfo info)
	{
		// The reply arrives as a SubmitOrderResponseBean, and the analytics event is recorded as
		// soon as the request is sent.
		showLoadingDialog();
		BusApiClient.getInstance().submitOrder(name, phone, info, this);
		AnalyticsTracker.trackEvent("买票", getString(R.string.submit_order));
	}

	/**
	 * description: 下单返回结果
	 * 
	 * @param bean
	 */
	public void onEventMainThread(SubmitOrderResponseBean bean)
	{
		// Only replies for this class are handled. On success, payment opens with the new orderId
		// and the discount extra, then DisCountActivity and this screen close. On failure, a
		// non-empty error is shown as a toast.
		if (bean == null || bean.currentClass != UserDetailActivity.class)
			return;
		dismissLoading();
		if (bean.isSucess())
		{// 下单成功直接跳入支付页面
			Discount d = (Discount) getIntent().getSerializableExtra("discount");
			String disId = "";
			String produceType = "";
			if (d != null)
			{
				disId = d.did;
				produceType=d.produceType;
			}
			PayHomeActivity.start(this, bean.orderId, disId,produceType);
			ActivityStack.getInstance().finishActivity(DisCountActivity.class);
			finish();
		}
		else if (!StringUtils.isEmpty(bean.error))
		{
			ToastUtils.showToast(this, bean.error);
		}
	}
}
