/*
 * Callbacks for order row actions; some pass ids or codes, others the whole order bean or only a
 * row position, so each action gives its implementer different context.
 */
package com.rm.bus100.listener;

import com.rm.bus100.entity.response.OrderInfoResponseBean;

/**
 * 订单列表项操作（OrderListAdapter / OrderListAdapter2）
 */
public interface OrderActionListener {
	void onRefund(String orderId, String code, OrderInfoResponseBean order);

	void onChangeTicket(int position);

	void onCancel(String orderId);

	void onPay(OrderInfoResponseBean order);

	void onDeleteOrder(OrderInfoResponseBean order);
}
