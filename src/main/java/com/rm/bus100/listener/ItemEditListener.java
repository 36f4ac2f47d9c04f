/*
 * Reports the list position of the passenger chosen for editing.
 */
package com.rm.bus100.listener;

/**
 * 编辑列表中的乘车人
 */
public interface ItemEditListener {
	void onEdit(int position);
}
