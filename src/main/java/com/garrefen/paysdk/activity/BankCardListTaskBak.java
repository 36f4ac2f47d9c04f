/*
 * Background task of PayHomeActivity_bak that fetches an order's card bindings through
 * CardBindListParser. On a non-null result it stores the list on the activity, marks it loaded and
 * opens SelectBankCardDialog in select mode. The shared LoadingDialog is shown before the request
 * and dismissed after the dialog opens.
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

/**
 * 获取绑定的银行卡列表
 * */
class BankCardListTaskBak extends BaseActivity.BaseAsyncTask<String> {
	final PayHomeActivity_bak activity;

	BankCardListTaskBak(PayHomeActivity_bak activity) {
		// The qualified super call binds the inner BaseAsyncTask to this activity as its enclosing
		// instance.
		activity.super();
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(String... params) {
		RequestHandler parser = new CardBindListParser();
		Map<String, String> map = new HashMap<String, String>();
		// params[0] goes to request unchanged as its first argument, and params[1] becomes
		// orderNo. Fewer than two params throws ArrayIndexOutOfBoundsException.
		map.put("orderNo", params[1]);
		return parser.request(params[0], map, activity);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (result == null) {
			return;
		}
		activity.bankCardList = (List<CardBindInfo>) result;
		activity.hasBankCardList = true;
		new SelectBankCardDialog(activity, activity,
				activity.bankCardList, activity.selectedCard, SelectBankCardDialog.MODE_SELECT).show();
		activity.loadingDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(activity.loadingDialog == null){
			activity.loadingDialog = new LoadingDialog(activity);
		}
		activity.loadingDialog.show();
	}
}
