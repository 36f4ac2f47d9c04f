/*
 * Checks a bank card number with the server before the add-card flow continues, showing
 * PayAddBankCardActivity's shared loading dialog during the request. A non-null result is stored
 * on the activity as its card info and card type. PayAddBankCardContentActivity is then opened
 * with those values and the activity's orderNo, hid and produceType. A null result only dismisses
 * the dialog.
 */
package com.garrefen.paysdk.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.garrefen.paysdk.bean.JudgeBankCardInfo;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.JudgeBankCardParser;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

class JudgeCardTask extends BaseActivity.BaseAsyncTask<String> {
	final PayAddBankCardActivity activity;

	JudgeCardTask(PayAddBankCardActivity activity) {
		activity.super();
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity.loadingDialog == null) {
			activity.loadingDialog = new LoadingDialog(activity);
		}
		activity.loadingDialog.show();
	}
	@Override
	protected Object doInBackground(String... params) {
		RequestHandler handler = new JudgeBankCardParser();
		Map<String, String> maps = new HashMap<String, String>();
		// params are the URL, order number and card number, in that order.
		maps.put("orderNo", params[1]);
		maps.put("cardNo", params[2]);
		Object object = handler.request(params[0], maps,
				activity);
		return object;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (result != null) {
			activity.cardInfo = (JudgeBankCardInfo) result;
			// Only an isCredit value equal to CARD_TYPE_DEBIT ("0") counts as debit; "1", any
			// other value or null yields CARD_TYPE_CREDIT.
			activity.cardType = TextUtils.equals(PayAddBankCardActivity.CARD_TYPE_DEBIT,
					activity.cardInfo.getIsCredit()) ? PayAddBankCardActivity.CARD_TYPE_DEBIT
					: PayAddBankCardActivity.CARD_TYPE_CREDIT;
			// The cardNo extra is the input field's current text, not the space-stripped value
			// that was sent in the request.
			activity.startActivity(new Intent(activity,
					PayAddBankCardContentActivity.class).putExtra("cardNo",
					activity.cardNoInput.getText().toString()).putExtra("cardType",
					activity.cardType).putExtra("orderNo", activity.orderNo).putExtra(
					"cardinfobean", activity.cardInfo).putExtra("hid", activity.hid)
					.putExtra("produceType", activity.produceType));

		}
		activity.loadingDialog.dismiss();
	}

}
