/*
 * Callback contract with one method that receives an error message string.
 */
package com.garrefen.paysdk.listener;

public interface ErrorCallback {

	public void onError(String message);
}
