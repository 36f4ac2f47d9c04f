/*
 * Carries a login-state change; tag stays null when the one-argument constructor is used.
 */
package com.rm.bus100.event;

/**
 * 登录状态变化事件（EventBus）
 */
public class LoginStateEvent {
	public boolean loggedIn;
	// 登录入口标志，如 value_frominquiry / value_fromBusShift
	public String tag;

	public LoginStateEvent(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public LoginStateEvent(boolean loggedIn, String tag) {
		this.loggedIn = loggedIn;
		this.tag = tag;
	}
}
