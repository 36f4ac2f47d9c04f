/*
 * Single callback taking a boxed Boolean, so the result may be null.
 */
package com.rm.bus100.listener;

/**
 * 结果回调（SetPasswordDialog2）
 */
public interface BooleanCallback {
	void onResult(Boolean result);
}
