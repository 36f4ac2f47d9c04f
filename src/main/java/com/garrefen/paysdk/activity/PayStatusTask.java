/*
 * Background request for an order's payment status; on a non-null result it fills in the amount,
 * order number and card channel, opens the result screen and finishes the verification activity.
 * It must be run with the status URL first and the order number second, and it works directly on
 * fields of PayVerificationActivity.
 */
package com.garrefen.paysdk.activity;

import android.content.Intent;

import com.garrefen.paysdk.bean.PayResult;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.PayStatusParser;

import java.util.HashMap;
import java.util.Map;

class PayStatusTask extends BaseActivity.BaseAsyncTask<String> {
	final PayVerificationActivity owner;
	final String orderNo;

	PayStatusTask(PayVerificationActivity owner, String orderNo) {
		owner.super();
		this.owner = owner;
		this.orderNo = orderNo;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Object doInBackground(String... params) {
		RequestHandler parser = new PayStatusParser();
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderNo", params[1]);
		return parser.request(params[0], map, owner);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// A null result leaves the activity open and the timeout timer still running.
		if (result == null) {
			return;
		}
		if (owner.timeoutTimer != null) {
			owner.timeoutTimer.cancel();
			owner.timeoutTimer = null;
		}
		owner.payResult = (PayResult) result;
		owner.payResult.setPay_actual(owner.payAmount);
		owner.payResult.setOrderNo(orderNo);
		owner.payResult.setPayChannel(owner.selectedCard.getBindChannel());
		owner.startActivity(new Intent(owner, PayResultActivity.class)
				.putExtra("payResult", owner.payResult));
		owner.loadingDialog.dismiss();
		owner.finish();
	}
}
