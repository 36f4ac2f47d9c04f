/*
 * Binds activity.pendingCard to activity.orderNo through CardBindParser in the background. It then
 * stores the returned binding as selectedCard and opens PayVerificationActivity with the card
 * list, the binding, the order and coupon data and the displayed total. onPreExecute creates the
 * LoadingDialog if needed and shows it; the end of onPostExecute dismisses it.
 */
package com.garrefen.paysdk.activity;

import android.content.Intent;

import com.garrefen.paysdk.R;
import com.garrefen.paysdk.bean.CardBindInfo;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.CardBindParser;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 绑定银行卡并进入支付验证
 * */
class CardBindTaskBak extends BaseActivity.BaseAsyncTask<String> {
	final PayHomeActivity_bak activity;

	CardBindTaskBak(PayHomeActivity_bak activity) {
		activity.super();
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(String... params) {
		RequestHandler parser = new CardBindParser();
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderNo", activity.orderNo);
		// pendingCard must be set before execute, because its bind channel and card number are
		// read on the background thread.
		map.put("payChannel", activity.pendingCard.getBindChannel());
		map.put("cardNo", activity.pendingCard.getCardNo());
		return parser.request(params[0], map, activity);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (result == null) {
			return;
		}
		activity.selectedCard = (CardBindInfo) result;
		// This is cleared before the intent is built, so the verification screen receives
		// isHasBankCardList as false.
		activity.hasBankCardList = false;
		activity.startActivity(new Intent(activity,
				PayVerificationActivity.class)
				.putExtra("bankCardList", (Serializable) activity.bankCardList)
				.putExtra("select_bankCardInfo",activity.selectedCard)
				.putExtra("orderNo", activity.orderNo)
				.putExtra("pay_totalMoney",
						activity.actualMoneyText.getText().toString())
						.putExtra("hid", activity.couponId)
						.putExtra("produceType", activity.couponType)
				.putExtra("isHasBankCardList", activity.hasBankCardList)
				.putExtra("sendVerificationFlag", "1"));
		// Called right after startActivity so the bottom-in and bottom-out animations apply to
		// this transition.
		activity.overridePendingTransition(
				R.anim.payverification_bottom_in,
				R.anim.payverificatioin_bottom_out);
		activity.loadingDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity.loadingDialog == null) {
			activity.loadingDialog = new LoadingDialog(activity);
		}
		activity.loadingDialog.show();
	}
}
