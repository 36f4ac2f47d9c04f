/*
 * Declares view operations: show a message text, hide progress and reset components.
 */
package com.garrefen.paysdk.listener;

public interface ViewResettable {

	public void showMessage(String msg);

	/**
	 * 隐藏进度条
	 */
	public void hideProgress();

	/**
	 * 初始化组件
	 */
	public void clear();

}
