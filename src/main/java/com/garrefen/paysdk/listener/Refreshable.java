/*
 * Single-method contract for objects that can be asked to refresh themselves.
 */
package com.garrefen.paysdk.listener;

public interface Refreshable {
	public void refresh();
}
