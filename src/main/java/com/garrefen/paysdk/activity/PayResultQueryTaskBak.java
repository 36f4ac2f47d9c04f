/*
 * Queries an order's pay status through PayStatusParser and routes on the result. A non-zero
 * verifyMode opens PayVerificationActivity with extraCard. Otherwise a code other than "2" opens
 * PayResultActivity, and "2" or a missing code shows a cancel toast. Any non-null result then
 * dismisses the loading dialog, sets queryTimedOut and cancels queryTimer if one exists.
 */
package com.garrefen.paysdk.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.garrefen.paysdk.R;
import com.garrefen.paysdk.bean.PayResult;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.PayStatusParser;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取支付结果
 */
class PayResultQueryTaskBak extends BaseActivity.BaseAsyncTask<String> {
	final PayHomeActivity_bak activity;
	/**
	 * Fixed at construction; onPostExecute only checks whether it is zero.
	 */
	private final int verifyMode;
	/**
	 * The order number put in the verification intent, kept apart from activity.orderNo, which is
	 * the one written into payResult.
	 */
	private final String orderNoParam;

	PayResultQueryTaskBak(PayHomeActivity_bak activity, int verifyMode, String orderNoParam) {
		activity.super();
		this.activity = activity;
		this.verifyMode = verifyMode;
		this.orderNoParam = orderNoParam;
	}

	@Override
	protected Object doInBackground(String... params) {
		RequestHandler parser = new PayStatusParser();
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderNo", params[1]);
		return parser.request(params[0], map, activity);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (result == null) {
			return;
		}
		activity.payResult = (PayResult) result;
		if (activity.payResult != null) {
			activity.payResult.setOrderNo(activity.orderNo);
			// Filled with the displayed amount first. The PayResultActivity branch overwrites it
			// with payHome.getSettleAmt() before sending.
			activity.payResult.setPay_actual(activity.actualMoneyText.getText().toString());
			if (activity.payResult.getCode() != null) {
				if (verifyMode != 0) {
					activity.selectedCard = activity.extraCard;
					activity.startActivity(new Intent(activity,
							PayVerificationActivity.class)
							.putExtra("bankCardList", (Serializable) activity.bankCardList)
							.putExtra("select_bankCardInfo",activity.selectedCard)
							.putExtra("orderNo", orderNoParam)
							.putExtra("hid",activity.couponId)
							.putExtra("produceType",activity.couponType)
							.putExtra("isHasBankCardList", activity.hasBankCardList)
							.putExtra("sendVerificationFlag", "1"));
					activity.overridePendingTransition(R.anim.payverification_bottom_in,
							R.anim.payverificatioin_bottom_out);
				} else {
					// The code is already known to be non-null here, so only the literal "2" leads
					// to the cancel toast.
					if(!TextUtils.equals("2", activity.payResult.getCode())){
						activity.payResult.setPay_actual(activity.payHome.getSettleAmt());
						activity.startActivity(new Intent(activity, PayResultActivity.class)
								.putExtra("payResult", activity.payResult));
					}else{
						Toast.makeText(activity.getApplicationContext(), "取消支付", Toast.LENGTH_SHORT)
						.show();
					}
				}
			} else {
				Toast.makeText(activity.getApplicationContext(), "取消支付", Toast.LENGTH_SHORT)
						.show();
			}
			activity.loadingDialog.dismiss();
			activity.queryTimedOut = true;
			if (activity.queryTimer != null) {
				activity.queryTimer.cancel();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity.loadingDialog == null) {
			activity.loadingDialog = new LoadingDialog(activity);
		}
		// Unlike the sibling tasks, this does not call show() itself. It sends message 0 every
		// time and message 1 only while queryTimer is null, leaving both to uiHandler.
		activity.uiHandler.sendEmptyMessage(0);
		if (activity.queryTimer == null) {
			activity.uiHandler.sendEmptyMessage(1);
		}
	}
}
