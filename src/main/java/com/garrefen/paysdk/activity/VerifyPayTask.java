/*
 * Background pay request that submits the typed SMS code with the fields returned by the SMS
 * request. A null result resets the typed code and digit boxes and hides the loading dialog; a
 * non-null result is kept as payResult, the 20-second timeout starts and the first status query is
 * sent, leaving the loading dialog up while polling.
 */
package com.garrefen.paysdk.activity;

import android.widget.TextView;

import com.garrefen.paysdk.bean.PayResult;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.PayResultParser;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

class VerifyPayTask extends BaseActivity.BaseAsyncTask<String> {
	final PayVerificationActivity owner;

	VerifyPayTask(PayVerificationActivity owner) {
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
		RequestHandler parser = new PayResultParser();
		Map<String, String> map = new HashMap<String, String>();
		map.put("smsCode", owner.smsCode);
		map.put("orderNo", owner.orderNo);
		// payVerifacation must have been set by a successful SendSmsTask, since its fields are
		// read without a null check.
		map.put("packageId", owner.payVerifacation.getPackageId());
		map.put("submitTime", owner.payVerifacation.getSubmitTime());
		map.put("bindingCardId", owner.payVerifacation.getBingdingCardId());
		map.put("request_sno", owner.payVerifacation.getRequest_sno());
		map.put("payChannel", owner.selectedCard.getBindChannel());
		map.put("hid", owner.hid);
		map.put("produceType", owner.produceType);
		return parser.request(params[0], map, owner);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (result == null) {
			owner.smsCode = "";
			for (TextView view : owner.digitViews) {
				view.setText("");
			}
			owner.loadingDialog.dismiss();
			return;
		}
		owner.payResult = (PayResult) result;
		owner.payResult.setPay_actual(owner.payAmount);
		owner.payResult.setOrderNo(owner.orderNo);
		// Starting the timer before the query lets the 20-second window cover the whole polling
		// stage.
		owner.timeoutTimer = owner.new TimeoutTimer();
		owner.timeoutTimer.start();
		owner.queryPayStatus(owner.orderNo);
	}
}
