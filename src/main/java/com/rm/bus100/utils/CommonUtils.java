/*
 * Resolves a contact returned by the system contact picker into its display name and first phone
 * number.
 */
package com.rm.bus100.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * 通用工具
 */
public class CommonUtils {

	/**
	 * 系统联系人选择页返回的联系人
	 *
	 * @return {姓名, 手机号}
	 */
	public static String[] getContactFromIntent(Context context, Intent data) {
		// Both slots start empty, so a missing intent, URI or cursor still yields a two-element
		// array.
		String[] contact = { "", "" };
		if (data == null || data.getData() == null) {
			return contact;
		}
		Cursor cursor = context.getContentResolver().query(data.getData(), null, null, null, null);
		if (cursor == null) {
			return contact;
		}
		if (cursor.moveToFirst()) {
			contact[0] = StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
			String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			// Phone numbers live in a separate table keyed by contact id, so a second query is
			// needed.
			Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);
			if (phones != null) {
				if (phones.moveToFirst()) {
					String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					// Only the first number is kept, stripped to digits: "+1 (23) 4-5" becomes
					// "12345".
					contact[1] = StringUtils.nullToEmpty(number).replaceAll("[^0-9]", "");
				}
				phones.close();
			}
		}
		// The outer cursor is closed on every path that opened it; phones is closed inside its own
		// null check.
		cursor.close();
		return contact;
	}

	/** 响应 response 是否为压缩串：目前没有这样的接口 */
	public static boolean isSpecialCity(String url) {
		return false;
	}
}
