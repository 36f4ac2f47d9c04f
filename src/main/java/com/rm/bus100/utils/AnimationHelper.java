/*
 * Builds a 300 ms vertical slide animation.
 */
package com.rm.bus100.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 动画
 */
public class AnimationHelper {

	/** 竖直方向从 fromY 滑到 toY（像素） */
	public static Animation slide(Context context, int fromY, int toY) {
		// Only Y moves; X stays 0, and the values are absolute pixel offsets.
		Animation animation = new TranslateAnimation(0, 0, fromY, toY);
		animation.setDuration(300);
		return animation;
	}
}
