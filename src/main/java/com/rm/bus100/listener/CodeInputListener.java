/*
 * Receives the password string when setting a password finishes.
 */
package com.rm.bus100.listener;

/**
 * 设置密码完成（SetPasswordDialog）
 */
public interface CodeInputListener {
	void onPasswordSet(String pwd);
}
