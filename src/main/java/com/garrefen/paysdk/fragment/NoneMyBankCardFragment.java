/*
 * Empty-state screen added once the member has no cards left. It inflates fragment_nobankcard into
 * the shared static view, or detaches and reuses that view, and forwards callback messages to the
 * base dialog; clicks do nothing.
 */
package com.garrefen.paysdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrefen.paysdk.ResourceIds;

public class NoneMyBankCardFragment extends BaseFragment {
	@Override
	public void onClick(View view) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (fragmentView != null) {
			ViewGroup parent = (ViewGroup) fragmentView.getParent();
			if (parent != null)
				parent.removeView(fragmentView);
		} else {
			fragmentView = (View) inflater.inflate(
					ResourceIds.Layouts.fragment_nobankcard, null);// 绑卡页面
			getView();

		}

		return fragmentView;
	}

	@Override
	public void showError(String error) {
		// Shows a fixed check-the-network message; the error text is not used.
		showDialogMessage("请检查网络");

	}

	@Override
	public void showDialog(String msg, String errorCode) {
		showDialogMessage(msg);

	}

	@Override
	public void onPaySuccess(Object result, String desc) {

	}

}
