/*
 * Notified, with no arguments, when a popup window closes.
 */
package com.rm.bus100.listener;

/**
 * 弹出窗关闭（PopupHelper）
 */
public interface PopupDismissListener {
	void onPopupDismissed();
}
