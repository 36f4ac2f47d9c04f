package com.rm.bus100.event;

/**
 * 乘车人数据变更事件（EventBus）
 */
public class ContactChangeEvent {
}
