/*
 * Carries the order that an order-deletion broadcast refers to.
 */
package com.rm.bus100.event;

import com.rm.bus100.entity.response.OrderInfoResponseBean;

/**
 * 订单删除事件（EventBus）
 */
public class OrderEvent {
	public OrderInfoResponseBean order;

	public OrderEvent(OrderInfoResponseBean order) {
		this.order = order;
	}
}
