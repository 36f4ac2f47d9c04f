/*
 * Receives progress as a current value against a maximum, plus a finish notice.
 */
package com.garrefen.paysdk.listener;

public interface ProgressCallback {
	void onProgress(int progress, int max);
	void onFinish2();
}
