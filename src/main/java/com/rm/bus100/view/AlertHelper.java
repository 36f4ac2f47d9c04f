package com.rm.bus100.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecx.bus.R;

/**
 * same with dialog_alert.xml
 */
public class AlertHelper {

	Context context;
	AlertDialog dialog;

	TextView titleView;
	TextView messageView;
	LinearLayout buttonLayout;
	private View dividerView;

	private TextView rightButton;

	private TextView leftButton;

	public AlertHelper(Context context) {
		super();
		this.context = context;
		
		// The dialog is shown before its content is replaced, because AlertDialog installs its own
		// layout when first shown; a layout set earlier would be overwritten. The dialog is
		// therefore visible as soon as this constructor returns, and every setter below changes an
		// already visible dialog.
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();

		Window window = dialog.getWindow(); // 得到对话框的窗口．
		// 设置布局文件关联
		window.setContentView(R.layout.dialog_alert);
		
		// These lookups need the ids from dialog_alert.xml; a missing id leaves the field null,
		// and the matching setter then throws.
		titleView = (TextView) window.findViewById(R.id.title);
		messageView = (TextView) window.findViewById(R.id.message);
		buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
		dividerView = (View) window.findViewById(R.id.divider_line);

		leftButton = (TextView) window.findViewById(R.id.left_bt);
		rightButton = (TextView) window.findViewById(R.id.right_bt);

	}

	/**
	 * dismiss dialog
	 */
	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Sets whether this dialog is cancelable with back button.
	 * 
	 * @param flag : true if cancelable
	 */
	public void setCancelable(boolean flag) {
		dialog.setCancelable(flag);
	}

	/**
	 * Sets whether this dialog is canceled when the user touches outside the
	 * Window's bounds.
	 * 
	 * @param cancel : true to cancel on outside touch
	 */
	public void setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
	}

	/**
	 * set the message text of dialog
	 * 
	 * @param textId
	 *            : the string resource Id of message
	 */
	public void setMessageRes(int textId) {
		messageView.setText(textId);
	}

	/**
	 * set the message text of dialog
	 * 
	 * @param text
	 *            : the message text
	 */
	public void setMessage(String text) {
		messageView.setText(text);
	}

	/**
	 * set right button:
	 * @param text : text for button
	 * @param listener : the click listener
	 */
	public void setRightButton(String text, View.OnClickListener listener) {
		rightButton.setText(text);
		rightButton.setOnClickListener(listener);
	}

	/**
	 * set left Button
	 * @param text : text for button
	 * @param listener : the click listener
	 */
	public void setLeftButton(String text, View.OnClickListener listener) {
		leftButton.setText(text);
		leftButton.setOnClickListener(listener);
	}

	/**
	 * set the title of dialog
	 * @param id : the string resoure Id for title
	 */
	public void setTitleRes(int id) {
		titleView.setText(id);
	}

	/**
	 * set the title of dialog
	 * @param text : string for title
	 */
	public void setTitle(String text) {
		titleView.setText(text);
	}

	/**
	 * hide the left button
	 */
	public void hideLeftButton() {
		// The divider is hidden along with the left button so the right button is left on its own.
		leftButton.setVisibility(View.GONE);
		dividerView.setVisibility(View.GONE);
	}
}
