/*
 * Subclass of Application that keeps a public token field for app-wide use.
 */
package com.garrefen.paysdk;

import android.app.Application;

public class GlobalParams extends Application {

	public String token;
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
