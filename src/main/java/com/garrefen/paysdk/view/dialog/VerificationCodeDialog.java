/*
 * Shows a verification-code dialog anchored near the top of the screen, five sixths of the screen
 * wide and pushed 60 dp down from the top edge.
 */
package com.garrefen.paysdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.garrefen.paysdk.R;
import com.garrefen.paysdk.util.DensityUtils;
import com.garrefen.paysdk.util.ScreenUtils;

/**
 * 验证码对话框
 * 
 */
public class VerificationCodeDialog extends Dialog {
	private Activity activity;

	public VerificationCodeDialog(Activity context) {
		super(context, R.style.selectTimeDialog);
		setContentView(R.layout.dialog_payverificationcode);
		Window dialogWindow = getWindow();
		// With TOP gravity, the y value set below is measured down from the top of the screen.
		dialogWindow.setGravity(Gravity.TOP);
		WindowManager m = context.getWindowManager();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) ScreenUtils.getScreenWidth(context) * 5 / 6; // 宽度
		// The dp value is converted to pixels, so the gap stays the same physical size across
		// screen densities.
		p.y = DensityUtils.dp2px(context, 60.0F);
		dialogWindow.setAttributes(p);
	}
}
