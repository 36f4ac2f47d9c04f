package com.rm.bus100.listener;

/**
 * 乘车人列表：编辑乘车人 + 从通讯录选取
 */
public interface ContactActionListener extends ItemEditListener, ContactPicker {
}
