/*
 * Declares three callbacks: success with an object and JSON text, an error, and a dialog.
 */
package com.garrefen.paysdk.listener;

public interface PayCallback {
	public void onPaySuccess(Object object, String json);
	public void showError(String msg);
	public void showDialog(String msg, String charge);
}
