/*
 * Common base for the app's screens. Each activity is added to ActivityStack on create and removed
 * on destroy, the status bar is tinted, and page starts and ends go to TCAgent whenever a page
 * name is set. It owns one lazily created loading dialog: the many show and hide variants all end
 * in showProgressDialog and dismissProgressDialog. Cancelling that dialog goes through onCancel,
 * which decides whether the screen finishes.
 */
package com.rm.bus100.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ecx.bus.R;
import com.rm.bus100.app.ActivityStack;
import com.rm.bus100.utils.LogUtils2;
import com.rm.bus100.utils.StatusBarUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtils;
import com.rm.bus100.view.LoadingDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.Arrays;

public abstract class BaseActivity extends AppCompatActivity
  implements DialogInterface.OnCancelListener
{
  /**
   * Holds simple class names, compared in onCancel against the running subclass's simple name.
   */
  private String[] keepOnCancelActivities = { BusShiftActivity.class.getSimpleName() };
  private LoadingDialog loadingDialog = null;
  protected String pageName = "";

  // set-up steps: each screen overrides the ones it uses and calls them itself from its onCreate
  protected void initData() {}
  protected void initListener() {}
  protected void initView() {}
  protected void loadData() {}
  protected void initViews() {}
  protected void initViewState() {}
  protected void initVariables() {}
  protected void initParams() {}
  protected void initIntentData() {}
  protected void initExtras() {}
  protected void initExtraData() {}
  protected void initContent() {}
  protected void initEvent() {}
  protected void initList() {}
  protected void initTitle() {}
  protected void initListeners() {}
  protected void bindListeners() {}
  protected void setListeners() {}
  protected void onInitListeners() {}
  protected void onInitData() {}
  protected void findViews() {}
  protected void readIntent() {}
  protected void readIntentData() {}
  protected void readIntentExtras() {}
  protected void loadIntentData() {}
  protected void loadUserData() {}
  protected void fillData() {}
  protected void setupContactList() {}
  protected void showVersion() {}

  protected void openActivity(Class<?> activityClass)
  {
    startActivity(new Intent(this, activityClass));
  }

  protected void setLayoutId(int layoutId)
  {
    setContentView(layoutId);
  }

  protected void showDebugToast(String message)
  {
    // Shown only when LogUtils2 debug output is on, so these toasts stay out of normal use.
    if (LogUtils2.debugEnabled)
      ToastUtils.showToast(this, message);
  }

  protected void showUnimplemented()
  {
    showDebugToast("todo");
  }

  public void dismissProgressDialog()
  {
    // The null and isShowing checks let repeated calls do nothing. Dropping the reference makes
    // the next show build a new dialog; a dialog that exists but is not showing is kept.
    if ((this.loadingDialog != null) && (this.loadingDialog.isShowing()))
    {
      this.loadingDialog.dismiss();
      this.loadingDialog = null;
    }
  }

  public void dismissLoading()
  {
    dismissProgressDialog();
  }

  public void dismissLoadingDialog()
  {
    dismissProgressDialog();
  }

  public void hideLoading()
  {
    dismissProgressDialog();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event)
  {
    return super.dispatchTouchEvent(event);
  }

  // resets the configuration to its defaults so system settings such as font scale are ignored
  @Override
  public Resources getResources()
  {
    Resources resources = super.getResources();
    Configuration configuration = new Configuration();
    configuration.setToDefaults();
    // Runs on every call, so each lookup, including the status bar colour in onCreate, sees the
    // reset configuration.
    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    return resources;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    return super.onKeyDown(keyCode, event);
  }

  // cancelling the loading dialog closes the activity, except for the first listed activity
  @Override
  public void onCancel(DialogInterface dialog)
  {
    // With this one-element array, binarySearch returns 0 only for BusShiftActivity and a negative
    // value otherwise. For example, AboutUsActivity sorts before it and gets -1, so every other
    // screen finishes.
    if (Arrays.binarySearch(this.keepOnCancelActivities, getClass().getSimpleName()) != 0)
      finish();
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    StatusBarUtils.setColor(this, getResources().getColor(R.color.black));
    // Balanced by the removal in onDestroy, which runs before the superclass call.
    ActivityStack.getInstance().addActivity(this);
  }

  @Override
  protected void onDestroy()
  {
    ActivityStack.getInstance().removeActivity(this);
    super.onDestroy();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    TCAgent.onPause(this);
    // Page tracking is skipped while pageName still holds its empty default; calling setPageName
    // in onCreate, as the screens here do, takes effect before the first onResume.
    if (!StringUtils.isEmpty(this.pageName))
      TCAgent.onPageEnd(this, this.pageName);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    TCAgent.onResume(this);
    if (!StringUtils.isEmpty(this.pageName))
      TCAgent.onPageStart(this, this.pageName);
  }

  public void setPageName(String pageName)
  {
    this.pageName = pageName;
  }

  public void showLoadingDialog()
  {
    // Default message used when the caller gives none.
    showProgressDialog("", "加载中...");
  }

  public void showLoadingDialog(String message)
  {
    showProgressDialog("", message);
  }

  public void showLoading(String message)
  {
    showProgressDialog("", message);
  }

  public void showLoadingWithText(String message)
  {
    showProgressDialog("", message);
  }

  public void showProgressDialog(String message)
  {
    showProgressDialog("", message);
  }

  protected void showProgressDialog(String title, String message)
  {
    // Created once and then reused. Every call re-applies listener, title and message, so calling
    // it while the dialog shows only updates the text.
    if (this.loadingDialog == null)
      this.loadingDialog = LoadingDialog.show(this, true);
    this.loadingDialog.setOnCancelListener(this);
    this.loadingDialog.setTitle(title);
    this.loadingDialog.setMessage(message);
    this.loadingDialog.show();
  }

  protected void startActivityAndFinish(Class<?> activityClass)
  {
    // Starts the next screen before finishing this one.
    startActivity(new Intent(this, activityClass));
    finish();
  }
}
