/*
 * Regroups bank card input into blocks of four after every edit, and shows the clear icon whenever
 * the field is not empty.
 */
package com.garrefen.paysdk.view.watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 银行卡号每4位加一个空格，有内容时显示清除按钮
 */
public class CardNumberWatcher implements TextWatcher {
	private EditText cardNoInput;
	private ImageView clearArrow;
	private boolean formatting = false;

	public CardNumberWatcher(EditText cardNoInput, ImageView clearArrow) {
		this.cardNoInput = cardNoInput;
		this.clearArrow = clearArrow;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs before the guard, so visibility also updates during the watcher's own replace.
		clearArrow.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
		if (formatting) {
			return;
		}
		String digits = s.toString().replace(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			// A space goes before every fourth character, so "6222021234" becomes "6222 0212 34".
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(digits.charAt(i));
		}
		if (!sb.toString().equals(s.toString())) {
			// replace() calls afterTextChanged again. The flag makes that inner call return early,
			// and the caret is then moved to the end.
			formatting = true;
			s.replace(0, s.length(), sb);
			cardNoInput.setSelection(s.length());
			formatting = false;
		}
	}
}
