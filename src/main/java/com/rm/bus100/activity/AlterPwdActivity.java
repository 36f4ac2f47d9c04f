/*
 * Changes the account password. Text watchers on all three fields enable the sure button only
 * while each field has more than five characters, and each shows its own clear button. Tapping
 * sure runs checkPassword, then the strength rule, then sends old and new password. The reply
 * comes back through EventBus as a DeleteOrderResponseBean; on success the new password is saved
 * to preferences and the screen closes.
 */
package com.rm.bus100.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecx.bus.R;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;

import de.greenrobot.event.EventBus;

@SuppressLint({"NewApi"})
public class AlterPwdActivity extends BaseActivity
  implements View.OnClickListener
{
  private Button sureButton;
  private Button newPwdClearButton;
  private Button confirmPwdClearButton;
  private Button oldPwdClearButton;
  private LinearLayout backLayout;
  private EditText oldPwdEdit;
  private EditText newPwdEdit;
  private EditText confirmPwdEdit;
  private TextView titleText;
  // Copied from the fields when sure is tapped; newPwd is read again when the success reply
  // arrives, so later edits to the field do not change what gets saved.
  private String oldPwd;
  private String newPwd;
  private String confirmPwd;

  // Any failed check returns early after showing a toast, with no dialog and no request. Only when
  // every check passes does the loading dialog open and the request go out.
  private void alterPassword()
  {
    this.oldPwd = this.oldPwdEdit.getText().toString();
    this.newPwd = this.newPwdEdit.getText().toString();
    this.confirmPwd = this.confirmPwdEdit.getText().toString();
    if (!checkPassword(this.oldPwd, this.newPwd, this.confirmPwd))
      return;
    // The strength rule runs only after all length, emptiness and match checks passed; failing it
    // shows the same text twice, as a toast and as a dialog.
    if (!StringUtils.isValidPassword(this.newPwd))
    {
      ToastUtils.showToast(this, "密码需设置数字，字母大小写组合");
      showPasswordTipDialog();
      return;
    }
    // The dialog stays up until the reply handler dismisses it.
    showLoadingDialog(getString(R.string.alter_pwd));
    BusApiClient.getInstance().modifyPassword(this.oldPwd, this.newPwd, this);
  }

  // Checks old, new and confirm in that order, and the first failure shows its own toast and
  // returns false. Emptiness is tested on trimmed text but length on raw text, so six spaces fail
  // the empty check first. The match compares trimmed values, so "abc123 " equals "abc123".
  private boolean checkPassword(String oldPassword, String newPassword, String confirmPassword)
  {
    if (StringUtils.isEmpty(oldPassword.trim()))
    {
      ToastUtils.showToast(this, getString(R.string.empty_old_pwd));
      return false;
    }
    if (oldPassword.length() < 6)
    {
      ToastUtils.showToast(this, getString(R.string.pwd_more_6));
      return false;
    }
    if (StringUtils.isEmpty(newPassword.trim()))
    {
      ToastUtils.showToast(this, getString(R.string.empty_new_pwd));
      return false;
    }
    if (newPassword.length() < 6)
    {
      ToastUtils.showToast(this, getString(R.string.pwd_more_6));
      return false;
    }
    if (StringUtils.isEmpty(confirmPassword.trim()))
    {
      ToastUtils.showToast(this, getString(R.string.empty_comfirm_pwd));
      return false;
    }
    if (confirmPassword.length() < 6)
    {
      ToastUtils.showToast(this, getString(R.string.comfirm_more_6));
      return false;
    }
    if (!newPassword.trim().equals(confirmPassword.trim()))
    {
      ToastUtils.showToastRes(this, R.string.pwd_not_equal_pwdagain);
      return false;
    }
    return true;
  }

  // Informational only; its single button just dismisses it.
  private void showPasswordTipDialog()
  {
    new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("密码需设置数字，字母大小写组合").setPositiveButton("确定", new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
      }
    }).create().show();
  }

  @Override
  protected void initData()
  {
  }

  @Override
  protected void initListener()
  {
    this.backLayout.setOnClickListener(this);
    this.oldPwdClearButton.setOnClickListener(this);
    this.newPwdClearButton.setOnClickListener(this);
    this.confirmPwdClearButton.setOnClickListener(this);
    this.sureButton.setOnClickListener(this);
  }

  @Override
  protected void initView()
  {
    this.backLayout = ((LinearLayout)findViewById(R.id.ll_tab_back));
    this.oldPwdEdit = ((EditText)findViewById(R.id.edt_alter_input_old_pwd));
    this.newPwdEdit = ((EditText)findViewById(R.id.edt_alter_input_new_pwd));
    this.confirmPwdEdit = ((EditText)findViewById(R.id.edt_alter_confirm_new_pwd));
    this.titleText = ((TextView)findViewById(R.id.tv_head_title));
    this.titleText.setText(getString(R.string.modify_pwd));
    this.oldPwdClearButton = ((Button)findViewById(R.id.btn_alter_old_pwd_clear));
    this.sureButton = ((Button)findViewById(R.id.btn_alter_sure));
    this.newPwdClearButton = ((Button)findViewById(R.id.btn_alter_new_pwd_clear));
    this.confirmPwdClearButton = ((Button)findViewById(R.id.btn_alter_new_pwd_again_clear));
    this.oldPwdEdit.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable editable)
      {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after)
      {
      }

      // count is the number of characters that replaced the changed range, so any pure deletion
      // hides the clear button, including clearing the field, and the next insertion shows it
      // again.
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count)
      {
        oldPwdClearButton.setVisibility(View.VISIBLE);
        if (count == 0)
          oldPwdClearButton.setVisibility(View.INVISIBLE);
        // the confirm button is enabled only when all three fields have at least 6 characters
        if ((oldPwdEdit.getText().length() > 5) && (newPwdEdit.getText().length() > 5) && (confirmPwdEdit.getText().length() > 5))
        {
          sureButton.setEnabled(true);
          // The background is swapped together with the enabled state so the two never disagree.
          sureButton.setBackground(AlterPwdActivity.this.getResources().getDrawable(R.drawable.btn_red_bg));
          return;
        }
        sureButton.setEnabled(false);
        sureButton.setBackground(AlterPwdActivity.this.getResources().getDrawable(R.drawable.btn_grey_off_bg));
      }
    });
    // Same rule as the old-password watcher, but drives the new-password clear button; whichever
    // field changes, all three lengths are re-checked.
    this.newPwdEdit.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable editable)
      {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after)
      {
      }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count)
      {
        newPwdClearButton.setVisibility(View.VISIBLE);
        if (count == 0)
          newPwdClearButton.setVisibility(View.INVISIBLE);
        if ((oldPwdEdit.getText().length() > 5) && (newPwdEdit.getText().length() > 5) && (confirmPwdEdit.getText().length() > 5))
        {
          sureButton.setEnabled(true);
          sureButton.setBackground(AlterPwdActivity.this.getResources().getDrawable(R.drawable.btn_red_bg));
          return;
        }
        sureButton.setEnabled(false);
        sureButton.setBackground(AlterPwdActivity.this.getResources().getDrawable(R.drawable.btn_grey_off_bg));
      }
    });
    // Same rule again, driving the confirm clear button.
    this.confirmPwdEdit.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable editable)
      {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after)
      {
      }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count)
      {
        confirmPwdClearButton.setVisibility(View.VISIBLE);
        if (count == 0)
          confirmPwdClearButton.setVisibility(View.INVISIBLE);
        if ((oldPwdEdit.getText().length() > 5) && (newPwdEdit.getText().length() > 5) && (confirmPwdEdit.getText().length() > 5))
        {
          sureButton.setEnabled(true);
          sureButton.setBackground(AlterPwdActivity.this.getResources().getDrawable(R.drawable.btn_red_bg));
          return;
        }
        sureButton.setEnabled(false);
        sureButton.setBackground(AlterPwdActivity.this.getResources().getDrawable(R.drawable.btn_grey_off_bg));
      }
    });
  }

  @Override
  protected void loadData()
  {
  }

  @Override
  public void onClick(View view)
  {
    // The back branch has no return, so the later checks still run, though none of them match the
    // back view.
    if (view == this.backLayout)
    {
      finish();
      overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }
    if (view == this.sureButton)
    {
      alterPassword();
      return;
    }
    if (view == this.oldPwdClearButton)
    {
      // Setting empty text fires this field's watcher with count 0, which hides the clear button
      // and disables sure.
      this.oldPwdEdit.setText("");
      return;
    }
    if (view == this.newPwdClearButton)
    {
      this.newPwdEdit.setText("");
      return;
    }
    if (view == this.confirmPwdClearButton)
      this.confirmPwdEdit.setText("");
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.activity_alter_pwd);
    // Registered before any request can be sent, so the reply is received.
    EventBus.getDefault().register(this);
    initView();
    initData();
    loadData();
    initListener();
    setPageName(getString(R.string.modify_pwd));
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  public void onEventMainThread(DeleteOrderResponseBean bean)
  {
    // Only events tagged with this class are handled, and the loading dialog is closed before the
    // result is looked at.
    if ((bean != null) && (AlterPwdActivity.class == bean.currentClass))
    {
      dismissProgressDialog();
      if (bean.isSucess())
      {
        // Stores the value that was sent, not the current field text.
        AppPreferences.getInstance().setUserPwd(this.newPwd);
        ToastUtils.showToastRes(this, R.string.alter_success);
        finish();
        return;
      }
      // A failure with an empty error message leaves the screen open with no feedback.
      if (!StringUtils.isEmpty(bean.error))
      {
        ToastUtils.showToast(this, bean.error);
        return;
      }
    }
  }
}
