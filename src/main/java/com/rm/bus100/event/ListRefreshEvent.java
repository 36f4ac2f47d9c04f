package com.rm.bus100.event;

/**
 * 列表刷新事件（EventBus）
 */
public class ListRefreshEvent {
}
