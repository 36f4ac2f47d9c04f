/*
 * Rewrites phone input as 3-4-4 groups after each edit, moving the caret to the end whenever the
 * text changes.
 */
package com.garrefen.paysdk.view.watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 手机号按 3-4-4 加空格，如 138 1234 5678
 */
public class SpaceFormatWatcher implements TextWatcher {
	private EditText phoneEdit;
	private boolean formatting = false;

	public SpaceFormatWatcher(EditText phoneEdit) {
		this.phoneEdit = phoneEdit;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (formatting) {
			return;
		}
		String digits = s.toString().replace(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			// Only two spaces are ever inserted, so digits past the eleventh stay in the last
			// group: "138123456789" gives "138 1234 56789".
			if (i == 3 || i == 7) {
				sb.append(' ');
			}
			sb.append(digits.charAt(i));
		}
		if (!sb.toString().equals(s.toString())) {
			// Set around replace() because replace triggers afterTextChanged again.
			formatting = true;
			s.replace(0, s.length(), sb);
			phoneEdit.setSelection(s.length());
			formatting = false;
		}
	}
}
