/*
 * Holds one no-argument confirm callback, separate from the confirm types in DialogCallbacks.
 */
package com.rm.bus100.utils;

/**
 * 对话框按钮回调（view.DialogUtils）
 */
public class DialogListeners {

	public interface OnConfirmListener {
		void onConfirm();
	}
}
