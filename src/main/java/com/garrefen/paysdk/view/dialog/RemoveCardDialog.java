/*
 * Shows a centred message dialog about removing a card, either with one dismiss button or with a
 * confirm/cancel pair. The constructor picks the button layout from a flag, and onClick dismisses
 * the dialog for every button. Only the confirm button then calls the Refreshable callback so the
 * caller can update its state.
 */
package com.garrefen.paysdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrefen.paysdk.R;
import com.garrefen.paysdk.listener.Refreshable;
import com.garrefen.paysdk.util.ScreenUtils;

/**
 * 显示删除卡片的对话框
 * 
 */
public class RemoveCardDialog extends Dialog implements android.view.View.OnClickListener {
	private Activity activity;
	private TextView cancelButton;
	private TextView okButton;
	private TextView singleButton;
	private TextView messageView;
	/**
	 * Called only when the confirm button is pressed.
	 */
	private Refreshable callback;

	private LinearLayout doubleButtonLayout;

	/**
	 * isSignal true shows only the single button; false hides it and shows the layout that holds
	 * the confirm and cancel buttons.
	 */
	public RemoveCardDialog(Activity context, String msg, boolean isSignal, Refreshable callback) {
		super(context, R.style.selectTimeDialog);
		this.activity = context;
		this.callback = callback;
		Window dialogWindow = getWindow();
		WindowManager m = context.getWindowManager();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

		// The width is multiplied before dividing, so a 1080-pixel screen gives 4320 / 5 = 864
		// pixels.
		p.width = (int) ScreenUtils.getScreenWidth(context) * 4 / 5; // 宽度为屏幕宽的4/5
		dialogWindow.setAttributes(p);
		// The window attributes are applied before the content view here, but all view lookups
		// still follow setContentView, which they need.
		setContentView(R.layout.dialog_removecard);
		singleButton = (TextView) findViewById(R.id.tv_singlebtn);
		okButton = (TextView) findViewById(R.id.tv_ok);
		cancelButton = (TextView) findViewById(R.id.tv_cancle);
		messageView = (TextView) findViewById(R.id.tv_msg);
		doubleButtonLayout = (LinearLayout) findViewById(R.id.nosingle);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		singleButton.setOnClickListener(this);
		// 单个按钮或确定/取消两个按钮
		if (isSignal) {
			singleButton.setVisibility(View.VISIBLE);
			doubleButtonLayout.setVisibility(View.GONE);
		} else {
			singleButton.setVisibility(View.GONE);
			doubleButtonLayout.setVisibility(View.VISIBLE);
		}
		messageView.setText(msg);
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before refresh runs, so the callback works with the dialog
		// already closing.
		if (v.getId() == R.id.tv_ok) {
			this.dismiss();
			callback.refresh();
		} else if (v.getId() == R.id.tv_cancle || v.getId() == R.id.tv_singlebtn) {
			this.dismiss();
		}
	}
}
