/*
 * Centered message dialog with either one button or an OK/cancel pair, sized to four fifths of the
 * screen width. One constructor takes a BaseActivity together with an action type and an order
 * number; the other takes a FragmentActivity and leaves type at 0. Tapping OK runs the action
 * selected by type, and OK, cancel and the single button then dismiss the dialog.
 */
package com.garrefen.paysdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrefen.paysdk.ResourceIds;
import com.garrefen.paysdk.activity.BaseActivity;
import com.garrefen.paysdk.activity.PayHomeActivity;
import com.garrefen.paysdk.activity.PayResultActivity;
import com.garrefen.paysdk.listener.ImageLoader;
import com.garrefen.paysdk.util.ScreenUtils;

/**
 * 提示对话框
 *
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
	private BaseActivity activity;
	private TextView okButton;
	private TextView cancelButton;
	private TextView messageView;
	private TextView singleButton;
	private LinearLayout doubleButtonLayout;
	private FragmentActivity mActivity;
	/**
	 * Selects the OK action: 1 hands orderNo to PayResultActivity.listener, 3 opens a browser
	 * chooser, and any other value opens PayHomeActivity with payType 4.
	 */
	private int type;
	private String orderNo;
	private static ImageLoader imageLoader;
	/**
	 * 操作提示
	 */
	public ConfirmDialog(BaseActivity activity, String message, boolean singleType, int type, String orderNo) {
		super(activity, ResourceIds.style.selectTimeDialog);
		this.activity = activity;
		this.type = type;
		this.orderNo = orderNo;
		Window window = getWindow();
		WindowManager wm = activity.getWindowManager();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Integer arithmetic, e.g. a 1080 px wide screen gives 1080*4/5 = 864 px; the width is
		// applied to the window before the content view is set.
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
		// singleType shows only the single button and hides the OK/cancel row; false does the
		// reverse.
		if(singleType){
		singleButton.setVisibility(View.VISIBLE);
		doubleButtonLayout.setVisibility(View.GONE);}
		else{
		singleButton.setVisibility(View.GONE);
		doubleButtonLayout.setVisibility(View.VISIBLE);}
		messageView.setText(message);
	}
	public ConfirmDialog(FragmentActivity context, String message,boolean singleType) {
		super(context, ResourceIds.style.selectTimeDialog);
		this.mActivity = context;
		Window window = getWindow();
		WindowManager wm = context.getWindowManager();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ScreenUtils.getScreenWidth(context)*4/5;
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
	}
	@Override
	public void onClick(View view) {
		if (view.getId() == ResourceIds.id.tv_ok) {
			if(type==1){
				// Passes the BaseActivity given to the first constructor, together with the order
				// number, to the shared listener.
				PayResultActivity.listener.displayImage(activity,orderNo);
			}else if(type==3){// 用浏览器打开微信页面
				Intent intent=new Intent();
				// An ACTION_VIEW intent on an http URI, wrapped in a chooser so the user picks
				// which app opens it.
				intent.setAction("android.intent.action.VIEW");
				Uri content_url =Uri.parse("http://weixin.qq.com/m");
				intent.setData(content_url);
				activity.startActivity(Intent.createChooser(intent,"请选择浏览器"));
			}else{
				// Only one of the two activity fields is set, depending on which constructor built
				// the dialog, so whichever is non-null starts PayHomeActivity.
				Activity host = activity != null ? activity : mActivity;
				host.startActivity(new Intent(host,PayHomeActivity.class).putExtra("payType", 4));
			}
		}else if(view.getId()!=ResourceIds.id.tv_cancle&&view.getId()!=ResourceIds.id.tv_singlebtn) {
			return;
		}
		this.dismiss();
	}
	/**
	 * 结束所有activity
	 */
	public void finishAllActivities() {
		// Calls finish on each activity in BaseActivity.activityStack; the dialog itself is not
		// dismissed here.
		for (Activity item : BaseActivity.activityStack) {
			item.finish();
		}
	}
}
