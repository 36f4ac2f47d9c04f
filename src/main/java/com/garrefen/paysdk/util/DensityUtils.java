/*
 * Converts dp to whole pixels by multiplying by the display density and adding 0.5 before
 * truncating; for example, 3dp at density 1.5 gives 4.5, then 5.
 */
package com.garrefen.paysdk.util;

import android.content.Context;

/**
 * dp与px转换
 */
public class DensityUtils {

	// dp转px
	public static int dp2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	// 同dp2px
	public static int dpToPx(Context context, float dpValue) {
		return dp2px(context, dpValue);
	}
}
