/*
 * Event with one public type field, 0 unless the sender sets it.
 */
package com.rm.bus100.event;

/**
 * 订单刷新事件（EventBus）
 */
public class OrderRefreshEvent {
	public int type;
}
