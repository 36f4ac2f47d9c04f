package com.rm.bus100.event;

/**
 * 首页公告轮播计时事件（EventBus）
 */
public class TimerEvent {
}
