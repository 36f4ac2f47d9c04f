package com.rm.bus100.event;

/**
 * 订单列表刷新事件（EventBus）
 */
public class OrderRefreshEvent2 {
}
