/*
 * Reports the list position of the rider item that was tapped.
 */
package com.rm.bus100.listener;

/**
 * 抢票乘车人列表项点击（RobRiderAdapter）
 */
public interface RiderItemListener {
	void onContactSelected(int position);
}
