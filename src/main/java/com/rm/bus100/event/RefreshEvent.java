/*
 * The no-argument constructor leaves refresh false; the other sets it.
 */
package com.rm.bus100.event;

/**
 * 刷新事件（EventBus）
 */
public class RefreshEvent {
	public boolean refresh;

	public RefreshEvent() {
	}

	public RefreshEvent(boolean refresh) {
		this.refresh = refresh;
	}
}
