/*
 * Same flow as the home screen's card-list task, but for PayVerificationActivity. It shows the
 * shared LoadingDialog and fetches the bindings for params[1] as orderNo through
 * CardBindListParser. On a non-null result it stores the bindings on the owner, sets
 * hasBankCardList and opens SelectBankCardDialog in select mode, passing the current selectedCard.
 */
package com.garrefen.paysdk.activity;

import com.garrefen.paysdk.bean.CardBindInfo;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.CardBindListParser;
import com.garrefen.paysdk.view.dialog.LoadingDialog;
import com.garrefen.paysdk.view.dialog.SelectBankCardDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class VerifyBankCardListTask extends BaseActivity.BaseAsyncTask<String> {
	final PayVerificationActivity owner;

	VerifyBankCardListTask(PayVerificationActivity owner) {
		// Binds the inner BaseAsyncTask to owner as its enclosing instance.
		owner.super();
		this.owner = owner;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (owner.loadingDialog == null) {
			owner.loadingDialog = new LoadingDialog(owner);
		}
		owner.loadingDialog.show();
	}

	@Override
	protected Object doInBackground(String... params) {
		RequestHandler parser = new CardBindListParser();
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderNo", params[1]);
		return parser.request(params[0], map, owner);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (result == null) {
			return;
		}
		owner.bankCardList = (List<CardBindInfo>) result;
		owner.hasBankCardList = true;
		new SelectBankCardDialog(owner, owner, owner.bankCardList,
				owner.selectedCard, SelectBankCardDialog.MODE_SELECT).show();
		owner.loadingDialog.dismiss();
	}
}
