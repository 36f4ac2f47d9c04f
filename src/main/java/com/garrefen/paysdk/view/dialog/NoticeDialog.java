/*
 * Uses the same one- or two-button layout as ConfirmDialog at four fifths of the screen width, but
 * back presses and outside taps do not close it. OK opens PayHomeActivity with payType 4 and
 * leaves the dialog showing, cancel only dismisses, and the single button dismisses and then
 * passes the stored resultText to the TextCallback.
 */
package com.garrefen.paysdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrefen.paysdk.ResourceIds;
import com.garrefen.paysdk.activity.BaseActivity;
import com.garrefen.paysdk.activity.PayHomeActivity;
import com.garrefen.paysdk.listener.ImageLoader;
import com.garrefen.paysdk.listener.TextCallback;
import com.garrefen.paysdk.util.ScreenUtils;

/**
 * 与ConfirmDialog使用相同布局的提示对话框，不可取消
 */
public class NoticeDialog extends Dialog implements View.OnClickListener {
	private BaseActivity activity;
	private TextView okButton;
	private TextView cancelButton;
	private TextView messageView;
	private TextView singleButton;
	private LinearLayout doubleButtonLayout;
	private static ImageLoader imageLoader;
	/**
	 * Text handed to callback when the single button is tapped; it is stored but never displayed.
	 */
	private String resultText;
	private TextCallback callback;
	/**
	 * 操作提示
	 */
	public NoticeDialog(BaseActivity activity, String message, boolean singleType,String resultText,TextCallback callback) {
		super(activity, ResourceIds.style.selectTimeDialog);
		this.activity = activity;
		this.callback = callback;
		this.resultText = resultText;
		Window window = getWindow();
		WindowManager wm = activity.getWindowManager();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ScreenUtils.getScreenWidth(activity)*4/5;
		window.setAttributes(wl);
		setContentView(ResourceIds.layout.dialog_errorwarning);
		singleButton =(TextView)findViewById(ResourceIds.id.tv_singlebtn);
		okButton = (TextView) findViewById(ResourceIds.id.tv_ok);
		cancelButton = (TextView) findViewById(ResourceIds.id.tv_cancle);
		messageView = (TextView) findViewById(ResourceIds.id.tv_msg);
		doubleButtonLayout = (LinearLayout) findViewById(ResourceIds.id.nosingle);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		singleButton.setOnClickListener(this);
		if(singleType){
		singleButton.setVisibility(View.VISIBLE);
		doubleButtonLayout.setVisibility(View.GONE);}
		else{
		singleButton.setVisibility(View.GONE);
		doubleButtonLayout.setVisibility(View.VISIBLE);}
		messageView.setText(message);
		// With setCancelable(false), only the cancel and single-button handlers below can close
		// the dialog.
		setCancelable(false);
	}
	@Override
	public void onClick(View view) {
		if (view.getId() == ResourceIds.id.tv_ok) {
				// No dismiss follows, so the dialog remains showing while PayHomeActivity starts.
				activity.startActivity(new Intent(activity,PayHomeActivity.class).putExtra("payType", 4));
		}else if(view.getId()==ResourceIds.id.tv_cancle){
			dismiss();
		}else if(view.getId()==ResourceIds.id.tv_singlebtn) {
			// Dismisses before calling back, so the callback runs with the dialog already closing.
			dismiss();
			callback.onResult(resultText);
		}
	}
	/**
	 * 结束所有activity
	 */
	public void finishAllActivities() {
		// Finishes each activity in BaseActivity.activityStack without dismissing this dialog.
		for (Activity item : BaseActivity.activityStack) {
			item.finish();
		}
	}
}
