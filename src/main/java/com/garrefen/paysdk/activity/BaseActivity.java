/*
 * Base class for the SDK's screens. onCreate stores the saved state, keeps the soft keyboard
 * hidden, and adds the activity to the static activityStack. It then calls configureWindow,
 * bindLayout and initViews in that order, so the layout is set before subclasses look up views.
 * Messages reach the UI through messageHandler, which chooses what to do by msg.arg1: 1 shows a
 * pay-result notice, 2 shows a notice that reopens PayHomeActivity with payType 2, and anything
 * else shows msg.obj as an error. Subclasses and their tasks share loadingDialog.
 */
package com.garrefen.paysdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.garrefen.paysdk.R;
import com.garrefen.paysdk.listener.PayCallback;
import com.garrefen.paysdk.listener.TextCallback;
import com.garrefen.paysdk.view.dialog.ConfirmDialog;
import com.garrefen.paysdk.view.dialog.LoadingDialog;
import com.garrefen.paysdk.view.dialog.NoticeDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener, PayCallback, TextCallback {

	public Bundle savedState;

	/**
	 * Read only once, in onCreate. Changing it afterwards does not change the window.
	 */
	public boolean fullScreen;

	public LoadingDialog loadingDialog;

	/**
	 * Shared by all instances. onCreate adds an entry and onDestroy removes it.
	 */
	public static List<Activity> activityStack = new ArrayList<Activity>();

	/**
	 * Any arg1 other than 1 or 2 takes the error branch. This value is just the one showMessage2
	 * uses.
	 */
	public static final int MSG_ERROR = 0x111111;

	public ConfirmDialog messageDialog;

	/**
	 * Static, so setting it silences error dialogs on every screen, not just one.
	 */
	public static boolean suppressErrorDialog = false;

	public static void finishAll() {

		for (Activity activity : activityStack) {
			if (activity != null) {
				activity.finish();
			}
		}

		// Clearing after the loop leaves the list empty even before the finished activities reach
		// onDestroy.
		activityStack.clear();
	}

	/**
	 * An inner class, so each subclass needs an enclosing BaseActivity when it is built. The
	 * Object result lets each task return whatever its parser produces.
	 */
	protected abstract class BaseAsyncTask<Params> extends
			AsyncTask<Params, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Object obj) {
			super.onPostExecute(obj);
		}

		public final AsyncTask<Params, Void, Object> startTask(Params... values) {
			return null;
		}
	}

	/**
	 * The Handler is created together with the activity, so messages posted from worker threads
	 * are handled on that activity's thread.
	 */
	public Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 1) {
				Bundle data = msg.getData();
				showPayResult(data.getString("msg"), data.getString("orderNo"));
			} else if (msg.arg1 == 2) {
				// The callback reads its extras from the Message it captured when the user
				// confirms the notice.
				new NoticeDialog(BaseActivity.this, "未签订相关协议", true,
						null, new TextCallback() {

							@Override
							public void onResult(String result) {
								Bundle data = msg.getData();
								startActivity(new Intent(BaseActivity.this,
										PayHomeActivity.class)
										.putExtra("select_bankCardInfo",
												data.getSerializable("select_bankCardInfo"))
										.putExtra("bankcardlist",
												data.getSerializable("bankcardlist"))
										.putExtra(
												"isHasBankCardList",
												msg.getData().getBoolean("isHasBankCardList"))
										.putExtra("payType", 2));
								overridePendingTransition(
										R.anim.payverification_bottom_in,
										R.anim.payverificatioin_bottom_out);
							}
						}).show();

			} else {
				// The error path always dismisses the loading dialog first, even when
				// suppressErrorDialog hides the message.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				if (!suppressErrorDialog) {
					// A new dialog is made only if none exists or the old one is not on screen.
					// While one is showing, it is shown again and the new text does not appear.
					if (messageDialog == null) {
						messageDialog = new ConfirmDialog(BaseActivity.this,
								(String) msg.obj, true,
								1, null);
					} else {
						if (!messageDialog.isShowing()) {
							messageDialog = new ConfirmDialog(
									BaseActivity.this, (String) msg.obj, true,
									1, null);
						}
					}
					messageDialog.show();
				}
			}
		};
	};

	public abstract void initViews();

	@Override
	public void showDialog(String message, String flowNo) {
		showMessage2(message);
	}

	/**
	 * Sets arg1 to MSG_ERROR, so the handler takes the error branch. This makes it usable from
	 * background threads.
	 */
	public void showMessage2(String content) {
		Message m = Message.obtain();
		m.arg1 = MSG_ERROR;
		m.obj = content;
		messageHandler.sendMessage(m);
	}

	@Override
	public void showError(String msg) {
		// Ignores the text passed in and always shows the fixed network notice.
		showMessage2("请检查网络");
	}

	public void showPayResult(String result, String orderNo) {
		new NoticeDialog(this, result, true, orderNo, this).show();
	}

	@Override
	public void onPaySuccess(Object obj, String hid) {
	}

	@Override
	public void onResult(String orderNo) {
		// PayResultActivity.listener is static and must be set before a result notice is
		// confirmed.
		PayResultActivity.listener.displayImage(this, orderNo);
		finish();
	}

	/**
	 * 设置是否全屏
	 * 
	 * @param fullScreen
	 */
	public void configureWindow(boolean fullScreen) {
		// requestWindowFeature must run before any content is set, which is why onCreate calls
		// this before bindLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (fullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	public void onClick(View v) {
		onClickEvent(v);
	}

	/**
	 * 布局文件处理方法
	 */
	public abstract void bindLayout();

	/**
	 * 点击事件处理方法
	 * 
	 * @param v
	 */
	public abstract void onClickEvent(View v);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedState = savedInstanceState;

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Registered before the layout is built, so finishAll can reach this activity even while
		// its views are being created.
		activityStack.add(this);

		configureWindow(fullScreen);
		bindLayout();
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Unregisters first, so finishAll never sees an activity that is being destroyed.
		activityStack.remove(this);
		hideKeyboard();
		super.onDestroy();
	}

	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only hides the keyboard when a focused view still has a window token.
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	public int getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
