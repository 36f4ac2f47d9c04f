/*
 * Reports which row's checkbox changed and its new checked state.
 */
package com.rm.bus100.listener;

/**
 * 乘车人勾选变化
 */
public interface ContactCheckListener {
	void onCheckChanged(int position, boolean isChecked);
}
