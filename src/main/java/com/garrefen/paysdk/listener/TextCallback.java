/*
 * Delivers one string result to the implementer through onResult.
 */
package com.garrefen.paysdk.listener;

public interface TextCallback {
	void onResult(String result);
}
