/*
 * Shows a non-cancelable loading dialog whose width is a third of the screen and whose image
 * starts its frame animation as soon as the dialog is built.
 */
package com.garrefen.paysdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.garrefen.paysdk.R;
import com.garrefen.paysdk.util.ScreenUtils;

/**
 * 加载页面
 * 
 */
public class LoadingDialog extends Dialog {
	private ImageView loadingImage;

	public LoadingDialog(Activity context) {
		super(context, R.style.selectTimeDialog);
		setContentView(R.layout.dialog_loading);
		Window dialogWindow = getWindow();
		WindowManager m = context.getWindowManager();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// The cast applies to the screen width before the integer division, so a 1080-pixel screen
		// gives a 360-pixel-wide dialog.
		p.width = (int) ScreenUtils.getScreenWidth(context) / 3; // 宽度为屏幕宽的1/3
		dialogWindow.setAttributes(p);
		// The back key cannot close it, so whoever shows it must call dismiss.
		setCancelable(false);
		// The loadingimg background must be an AnimationDrawable in the layout, or the cast on the
		// next line throws when the dialog is constructed.
		loadingImage = (ImageView) findViewById(R.id.loadingimg);
		((AnimationDrawable) loadingImage.getBackground()).start();
	}

}
