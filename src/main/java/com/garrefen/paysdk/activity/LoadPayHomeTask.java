/*
 * Loads the payment page data for the current order in the background and fills
 * PayHomeActivity_bak's views with it. The request sends the activity's order number and coupon
 * fields, and the parsed PayHome is stored on the activity. From it the task sets the pay
 * channels, the order countdown, the selected card, the amounts, the coupon row, the promotion
 * notice and the ticket details. The price shown is a promotion's settle amount when that
 * promotion's channel equals the bound card's channel, and the plain settle amount otherwise. The
 * shared loading dialog is shown in onPreExecute and dismissed at the end of onPostExecute.
 */
package com.garrefen.paysdk.activity;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.garrefen.paysdk.R;
import com.garrefen.paysdk.bean.PayHome;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.PayHomeParser;
import com.garrefen.paysdk.util.BankUtils;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取支付页面信息
 * */
class LoadPayHomeTask extends BaseActivity.BaseAsyncTask<String> {
	final PayHomeActivity_bak activity;

    LoadPayHomeTask(PayHomeActivity_bak activity) {
        activity.super();
        this.activity = activity;
    }

    /**
     * Only params[0], the request address, is read; the body fields come from the activity, so
     * orderNo, couponId and couponType must be set before execute.
     */
    @Override
	protected Object doInBackground(String... params) {
		RequestHandler parser = new PayHomeParser();
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderNo", activity.orderNo);
		map.put("hid", activity.couponId);
		map.put("produceType", activity.couponType);
		return parser.request(params[0], map, activity);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// On a null result nothing below runs, including the dialog dismissal at the end.
		if (result == null) {
			return;
		}
		activity.payHome = (PayHome) result;

		//设置支付控制
		activity.setupPayChannels(activity.payHome.getPayControl());
		
		//订单倒计时
		if(activity.payHome.getOrderTimeout() != null){
			// The timeout string is parsed with Long.valueOf and passed with 1000 as the second
			// argument; the timer is started at once and kept on the activity.
			activity.orderTimer = (PayHomeActivity_bak.OrderTimeoutTimer) activity.new OrderTimeoutTimer(Long.valueOf(activity.payHome.getOrderTimeout()), 1000).start();
		}

		//默认选择绑定的银行卡
		activity.selectedCard = activity.payHome.getBinding();
		// With no promotions the plain settle amount is shown; a binding without a channel
		// disables the pay button, and otherwise the card name, number and bank icon are filled
		// in.
		if (activity.payHome.getActivities().isEmpty()) {//没有查询到活动，显示原价
			activity.setAmountText(activity.payHome.getSettleAmt(), activity.actualMoneyText);
			activity.setTotalText(activity.payHome.getSettleAmt(), activity.bottomMoney);
			if(activity.payHome.getBinding().getBindChannel() == null){
				activity.payNowButton.setEnabled(false);
				activity.payNowButton.setBackgroundResource(R.drawable.btn_pay_shape);
			}else{
				activity.bankCardInfo.setText(activity.payHome.getBinding().getCardName() + " " + activity.payHome.getBinding().getCardNo());
				activity.bankIcon.setImageResource(BankUtils.getBankIconRes(activity.payHome.getBinding().getBindChannel()));
			}
		} else {
			// Binding without a channel: the bank coupon row is hidden and paying is disabled.
			// TextUtils.equals with the null channel matches only a promotion whose channel is
			// also null.
			if(activity.payHome.getBinding().getBindChannel() == null){//没有绑定银行卡
				activity.bankCouponLayout.setVisibility(View.GONE);
				activity.payNowButton.setEnabled(false);
				activity.payNowButton.setBackgroundResource(R.drawable.btn_pay_shape);
				for (int i = 0; i < activity.payHome.getActivities().size(); i++) {
					if(TextUtils.equals(activity.payHome.getBinding().getBindChannel(), activity.payHome.getActivities().get(i).getChannel())){
						activity.bankCouponTitle.setText(activity.payHome.getActivities().get(i).getTitle());
						activity.setDiscountText(activity.payHome.getActivities().get(i).getDiscount(), activity.bankCouponMoney);
						activity.setAmountText(activity.payHome.getActivities().get(i).getSettleAmt(), activity.actualMoneyText);
						activity.setTotalText(activity.payHome.getActivities().get(i).getSettleAmt(), activity.bottomMoney);
						// Marks that a promotion price was written, so the fallback below does not
						// overwrite it.
						activity.discountApplied = true;
					}
				}
				if(!activity.discountApplied){//没有查到银行卡支持的支付活动，显示原价
					activity.setAmountText(activity.payHome.getSettleAmt(), activity.actualMoneyText);
					activity.setTotalText(activity.payHome.getSettleAmt(), activity.bottomMoney);
				}
				// discountApplied is an activity field, so it is reset here and the next load
				// starts from false.
				activity.discountApplied = false;
			}else{
				activity.bankCardInfo.setText(activity.payHome.getBinding().getCardName() + " " + activity.payHome.getBinding().getCardNo());
				activity.bankIcon.setImageResource(BankUtils.getBankIconRes(activity.payHome.getBinding().getBindChannel()));
				// Each matching promotion overwrites the texts, so if promotions 0 and 2 both
				// match the bound channel, promotion 2's title and amounts stay on screen.
				for (int i = 0; i < activity.payHome.getActivities().size(); i++) {
					if(TextUtils.equals(activity.payHome.getBinding().getBindChannel(), activity.payHome.getActivities().get(i).getChannel())){
						activity.bankCouponTitle.setText(activity.payHome.getActivities().get(i).getTitle());
						activity.setDiscountText(activity.payHome.getActivities().get(i).getDiscount(), activity.bankCouponMoney);
						activity.setAmountText(activity.payHome.getActivities().get(i).getSettleAmt(), activity.actualMoneyText);
						activity.setTotalText(activity.payHome.getActivities().get(i).getSettleAmt(), activity.bottomMoney);
						activity.bankCouponLayout.setVisibility(View.VISIBLE);
						activity.discountApplied = true;
					}
				}
				if(!activity.discountApplied){//没有查到银行卡支持的支付活动，显示原价
					activity.setAmountText(activity.payHome.getSettleAmt(), activity.actualMoneyText);
					activity.setTotalText(activity.payHome.getSettleAmt(), activity.bottomMoney);
				}
				activity.discountApplied = false;
			}
		}
		// The headline total uses the order amount, not a settle amount.
		String payMoney = activity.payHome.getOrderAmt();
		if (activity.payHome.getCouponAmt() == null) {
			activity.couponLayout.setVisibility(View.GONE);
		} else {
			activity.couponLayout.setVisibility(View.VISIBLE);
			activity.setDiscountText(activity.payHome.getCouponAmt(), activity.couponText);
		}
		// The binding is appended to the activity's card list, which CardStateTask later passes to
		// the verification screen.
		if (activity.payHome.getBinding() != null) {
			activity.bankCardList.add(activity.payHome.getBinding());
		}
		// The spans assume the sign, then the whole part, then three final characters; "¥12.50"
		// gives "¥" at 10sp, "12" at 15sp and ".50" at 10sp.
		SpannableString s = new SpannableString("¥" + payMoney);
		s.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new AbsoluteSizeSpan(15, true), 1, s.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new AbsoluteSizeSpan(10, true), s.length() - 3, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		activity.totalMoneyText.setText(s);
		// Titles are appended to whatever displayText already holds, each followed by a space, so
		// titles A and B add "A B ".
		for(int i = 0; i < activity.payHome.getActivities().size(); i++){
			activity.displayText = activity.displayText + activity.payHome.getActivities().get(i).getTitle() + " ";
		}
		// The notice is hidden when there are no promotions and otherwise prefixed with "温馨提示:".
		if (activity.payHome.getActivities().isEmpty()) {
			activity.payWarningText.setText("");
			activity.payWarningText.setVisibility(View.GONE);
		} else {
			activity.payWarningText.setText("温馨提示:" + activity.displayText);
		}
		activity.orderNumText.setText(activity.payHome.getOrderNo());
		activity.startTimeText.setText(activity.payHome.getStartDesc() + "出发");
		activity.ticketInfoText.setText(activity.payHome.getDestination());
		activity.ticketCountText.setText(activity.payHome.getCount() + "张");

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
