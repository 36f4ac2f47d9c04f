/*
 * One filter option: its display text and a selected flag that callers toggle through setSelected.
 */
package com.rm.bus100.entity;

/**
 * 筛选项：文字与是否选中
 */
public class TextInfo extends BaseBean {

	private String name;
	private boolean isSelected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
