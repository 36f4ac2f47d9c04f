/*
 * Shows a title, a message and an icon resource in a dialog three quarters of the screen wide;
 * everything is set once in the constructor, and no click handling is attached.
 */
package com.garrefen.paysdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrefen.paysdk.ResourceIds;
import com.garrefen.paysdk.util.ScreenUtils;

public class TipDialog extends Dialog{
	private ImageView iconView;
	private TextView messageView;
	private TextView titleView;
	/**
	 * 银行卡提示对话框
	 */
	public TipDialog(Activity context , String title,String msg,int icon) {
		super(context, ResourceIds.style.selectTimeDialog);
		setContentView(ResourceIds.layout.dialog_cardprompt);
		Window window =getWindow();
		WindowManager wm= context.getWindowManager();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Integer arithmetic, e.g. a 1080 px wide screen gives 810 px; here the content view is
		// set before the window width is applied.
		wl.width =(ScreenUtils.getScreenWidth(context)*3/4);
		window.setAttributes(wl);
		titleView = (TextView) findViewById(ResourceIds.id.bankprompt_title);
		messageView = (TextView) findViewById(ResourceIds.id.bankprompt_message);
		iconView = (ImageView) findViewById(ResourceIds.id.bankPrompt_img);
		titleView.setText(title);
		messageView.setText(msg);
		// icon must be a drawable resource id, since it is passed directly to setImageResource.
		iconView.setImageResource(icon);
	}

}
