package com.rm.bus100.event;

/**
 * 抢票列表刷新事件（EventBus）
 */
public class RobListRefreshEvent {
}
