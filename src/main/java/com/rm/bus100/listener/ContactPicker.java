/*
 * Asked to pick a contact and fill the given phone and name boxes.
 */
package com.rm.bus100.listener;

import android.widget.EditText;

/**
 * 从通讯录选取联系人，填入编辑框（DialogFactory.showEditFriendDialog）
 */
public interface ContactPicker {
	void onPickContact(EditText phoneEdit, EditText nameEdit);
}
