/*
 * Background request for an SMS verification code for the order and the selected card, with the
 * loading dialog shown meanwhile. A non-null result is stored as payVerifacation, sets codeSent,
 * greys the resend button and starts the 90-second resend countdown; a null result only clears
 * codeSent.
 */
package com.garrefen.paysdk.activity;

import android.graphics.Color;

import com.garrefen.paysdk.bean.PayVerifacation;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.PayVerificationParser;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

class SendSmsTask extends BaseActivity.BaseAsyncTask<String> {
	final PayVerificationActivity owner;

	SendSmsTask(PayVerificationActivity owner) {
		owner.super();
		this.owner = owner;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The shared dialog is created lazily, so whichever task runs first creates it.
		if (owner.loadingDialog == null) {
			owner.loadingDialog = new LoadingDialog(owner);
		}
		owner.loadingDialog.show();
	}

	@Override
	protected Object doInBackground(String... params) {
		RequestHandler parser = new PayVerificationParser();
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderNo", owner.orderNo);
		// Card fields are read from selectedCard, so the code belongs to whichever card is
		// selected when the request runs.
		map.put("bindingCardId", owner.selectedCard.getBindingCardId());
		map.put("payChannel", owner.selectedCard.getBindChannel());
		map.put("hid", owner.hid);
		map.put("produceType", owner.produceType);
		return parser.request(params[0], map, owner);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (result == null) {
			owner.codeSent = false;
			return;
		}
		owner.codeSent = true;
		owner.payVerifacation = (PayVerifacation) result;
		owner.resendButton.setEnabled(false);
		owner.resendButton.setTextColor(Color.parseColor("#999999"));
		owner.resendTimer = owner.new ResendCodeTimer();
		owner.resendTimer.start();
		owner.loadingDialog.dismiss();
	}
}
