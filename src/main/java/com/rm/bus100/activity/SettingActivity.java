/*
 * Shows the account settings screen and sends each tapped row to its screen: phone change, bank
 * cards, password change, version info, or sign-out. Both password change and sign-out first check
 * the stored issetpwd value. When it is not 1, they ask the server through checkPasswordSet, and
 * the answer comes back as IsSetPwdResponseBean over EventBus. pwdCheckPending records which of
 * the two asked, so the single handler knows whether to open the password screen or continue
 * towards logout.
 */
package com.rm.bus100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rm.bus100.event.LoginStateEvent;
import com.rm.bus100.listener.BooleanCallback;

import com.garrefen.paysdk.activity.MyBankCardActivity;
import com.ecx.bus.R;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.response.IsSetPwdResponseBean;
import com.rm.bus100.utils.AppInitializer;
import com.rm.bus100.utils.DialogCallbacks;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.view.DialogFactory;
import com.rm.bus100.view.SetPasswordDialog2;

import de.greenrobot.event.EventBus;

/**
 * 用户设置界面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private EditText nameEdit, idEdit;
    private TextView phoneView;
    private TextView hintView1;
    private TextView hintView2;
    private TextView rightView;
    private RelativeLayout phoneLayout, repwdLayout, moreLayout;
    private LinearLayout bankCardLayout;
    private Button reloginButton;
    /**
     * True only while a password check started by changePassword is waiting for its reply; false
     * means the check came from the sign-out button.
     */
    private boolean pwdCheckPending = false;

    /**
     * Html.fromHtml lets the second hint render its hotline in bold colour.
     */
    private void setHints() {
        hintView1.setText(Html.fromHtml("1.您填写的资料将同时认为乘车人和接收消息的联系人"));
        hintView2.setText(Html.fromHtml("2.如有疑问，请拨打客服热线:<b><font color=#2E8B57>400-000-0000<font/></b>"));
    }

    private void queryIsSetPwd() {
        showLoading(getString(R.string.data_loading));
        BusApiClient.getInstance().checkPasswordSet(this);
    }

    /**
     * Opens AlterPwdActivity directly when the password is known to be set; otherwise it marks the
     * request as coming from here and waits for the server reply.
     */
    private void changePassword() {
        if (!AppPreferences.getInstance().getIssetpwd().equals("1")) {
            pwdCheckPending = true;
            queryIsSetPwd();
        } else {
            startActivity(new Intent(SettingActivity.this, AlterPwdActivity.class));
        }
    }

    /**
     * Logs out only after the user confirms the hint dialog.
     */
    private void confirmLogout() {
        DialogFactory.showHintDialog(this, "", getString(R.string.tip_logout), new DialogCallbacks.ConfirmListener() {
            @Override
            public void onConfirm() {

                logout();

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {


    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initContent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tab_back:
                this.finish();
                break;
            case R.id.setting_rl_phone:
                startActivity(new Intent(SettingActivity.this, ChangePhoneNumActivity.class));
                break;
            case R.id.setting_ll_bank_card:
                MyBankCardActivity.launch(this, AppPreferences.getInstance().getUserPhone());
                break;
            case R.id.setting_rl_repwd:
                changePassword();

                break;
            case R.id.setting_rl_more:
                VersionStateActivity.start(this);
                break;
            case R.id.setting_relogin:
                // Sign-out with an unknown password state asks the server first and leaves
                // pwdCheckPending false, so the reply leads towards logout.
                if (!AppPreferences.getInstance().getIssetpwd().equals("1")) {
                    queryIsSetPwd();
                } else {
                    confirmLogout();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Registered so the password-check reply reaches onEventMainThread; it is unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        rightView = (TextView) findViewById(R.id.iv_head_right);
        rightView.setOnClickListener(this);
        hintView1 = (TextView) findViewById(R.id.activity_setting_hint_1);
        hintView2 = (TextView) findViewById(R.id.activity_setting_hint_2);
        backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);
        nameEdit = ((EditText) findViewById(R.id.setting_name));
        phoneView = ((TextView) findViewById(R.id.setting_phone));
        idEdit = ((EditText) findViewById(R.id.setting_id));
        reloginButton = (Button) findViewById(R.id.setting_relogin);
        bankCardLayout = (LinearLayout) findViewById(R.id.setting_ll_bank_card);
        phoneLayout = (RelativeLayout) findViewById(R.id.setting_rl_phone);
        repwdLayout = (RelativeLayout) findViewById(R.id.setting_rl_repwd);
        moreLayout = (RelativeLayout) findViewById(R.id.setting_rl_more);
        reloginButton.setOnClickListener(this);
        bankCardLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        repwdLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        setHints();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Acts only on replies tagged with this class. A flag of 1 opens SetPasswordDialog2 and
     * returns early. Any other flag stores issetpwd as 1, then opens the password screen or asks
     * to confirm logout. A failed check shows its error on the password path but still asks to
     * confirm logout on the sign-out path.
     */
    public void onEventMainThread(IsSetPwdResponseBean event) {
        if (event != null && SettingActivity.class == event.currentClass) {
            hideLoading();
            if (event.isSucess()) {
                if (event.flag.equals("1")) {
                    new SetPasswordDialog2(SettingActivity.this, new BooleanCallback() {
                        @Override
                        public void onResult(Boolean isSetPwdSucceed) {
                            if (isSetPwdSucceed) {
                                ToastUtils.showToastRes(SettingActivity.this, R.string.setpwd_succes);
                                AppPreferences.getInstance().setIssetpwd("1");
                            } else {
                                AppPreferences.getInstance().setIssetpwd("0");
                            }
                            if (!pwdCheckPending) logout();
                            pwdCheckPending = false;
                        }
                    });
                    return;
                } else {//1表示已设置
                    AppPreferences.getInstance().setIssetpwd("1");
                    if (pwdCheckPending) {
                        startActivity(new Intent(SettingActivity.this, AlterPwdActivity.class));
                    } else {
                        confirmLogout();
                    }
                }
            } else {
                if (pwdCheckPending) {
                    if (!StringUtils.isEmpty(event.error)) {
                        ToastUtils.showToast(SettingActivity.this, event.error);
                    }
                } else {
                    confirmLogout();
                }
            }
            pwdCheckPending = false;
        }
    }

    /**
     * Blanks the six stored user fields, broadcasts com.rm.bus100.brand.update, posts
     * LoginStateEvent(false), clears userKey before AppInitializer.init runs again, and closes
     * this screen.
     */
    protected void logout() {
        AppPreferences.getInstance().setMemberId("");
        AppPreferences.getInstance().setProName("");
        AppPreferences.getInstance().setUserName("");
        AppPreferences.getInstance().setUserPhone("");
        AppPreferences.getInstance().setUserAccount("");
        AppPreferences.getInstance().setIssetpwd("");

        sendBroadcast(new Intent("com.rm.bus100.brand.update"));
        EventBus.getDefault().post(new LoginStateEvent(false));
        AppInitializer.userKey = "";
        AppInitializer.init(SettingActivity.this);
        finish();
    }
}
