/*
 * Runs a background lookup of one bank card's bind details for the payment page in
 * PayHomeActivity_bak, and shows that page's shared loading dialog from onPreExecute until the
 * result is handled. When the returned card state is "1", the card becomes the selected card and
 * the verification screen opens with order and amount data read from the activity's fields.
 */
package com.garrefen.paysdk.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.garrefen.paysdk.R;
import com.garrefen.paysdk.bean.CardBindInfo;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.CardBindDetailParser;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 判断绑定银行卡的状态
 * */
class CardStateTask extends BaseActivity.BaseAsyncTask<String> {
	final PayHomeActivity_bak activity;

	CardStateTask(PayHomeActivity_bak activity) {
		activity.super();
		this.activity = activity;
	}

	/**
	 * params needs at least four entries: the request address at index 0, then the card number,
	 * the pay channel and the order number.
	 */
	@Override
	protected Object doInBackground(String... params) {
		RequestHandler parser = new CardBindDetailParser();
		Map<String, String> map = new HashMap<String, String>();
		map.put("cardNo", params[1]);
		map.put("payChannel", params[2]);
		map.put("orderNo", params[3]);
		return parser.request(params[0], map, activity);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// A null result leaves the handler here, so nothing below runs, including the dialog
		// dismissal.
		if (result == null) {
			return;
		}
		activity.pendingCard = (CardBindInfo) result;
		// Only state "1" opens verification; any other state just closes the dialog.
		if(TextUtils.equals(activity.pendingCard.getCardState(), "1")){
			activity.hasBankCardList = false;
			activity.selectedCard = activity.pendingCard;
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
			activity.overridePendingTransition(
					R.anim.payverification_bottom_in,
					R.anim.payverificatioin_bottom_out);
		}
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
