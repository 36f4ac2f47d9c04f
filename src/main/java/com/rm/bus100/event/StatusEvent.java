/*
 * Event with a public status string, null until the sender assigns it.
 */
package com.rm.bus100.event;

/**
 * 订单状态事件（EventBus）
 */
public class StatusEvent {
	public String status;
}
