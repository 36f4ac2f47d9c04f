/*
 * Declares two image operations, each taking the calling Activity: by URL or into an ImageView.
 */
package com.garrefen.paysdk.listener;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
	public void displayImage(Activity act, String imgurl);
	public void loadImage(Activity act, ImageView iv);
}
