/*
 * Loads the pay-home data for the current order and coupon and fills PayHomeActivity's screen with
 * it: pay control, order timeout countdown, bound card, amounts with any matching card discount,
 * coupon, order total, activity hints and order details. The request is built from owner.orderNo,
 * couponId and couponType, so these must be set before execute. The parsed PayHome is kept on the
 * owner and read by later tasks; PayResultQueryTask, for example, uses its settle amount.
 */
package com.garrefen.paysdk.activity;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.garrefen.paysdk.ResourceIds;
import com.garrefen.paysdk.bean.CardAboutInfo;
import com.garrefen.paysdk.bean.PayHome;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.PayHomeParser;
import com.garrefen.paysdk.util.BankUtils;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

class PayHomeLoadTask extends BaseActivity.BaseAsyncTask<String>{

    PayHomeLoadTask(PayHomeActivity activity) {
        activity.super();
        owner = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (owner.loadingDialog == null) {
            owner.loadingDialog = new LoadingDialog(owner);
        }
        owner.loadingDialog.show();
    }

    private final PayHomeActivity owner;

    @Override
    protected Object doInBackground(String... params) {
        RequestHandler handler = new PayHomeParser();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderNo", owner.orderNo);
        paramsMap.put("hid", owner.couponId);
        paramsMap.put("produceType", owner.couponType);

        // params[0] is passed to request unchanged; all other values come from the owner.
        return handler.request(params[0], paramsMap, owner);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result == null) {
            // A null result only hides the loading dialog; the screen keeps its previous contents.
            owner.loadingDialog.dismiss();
            return;
        }

        owner.payHome = (PayHome) result;

        owner.applyPayControl(owner.payHome.getPayControl());

        if (owner.payHome.getOrderTimeout() != null) {
            // The countdown length is the timeout value from the response passed through
            // Long.valueOf, with an interval of 1000; the started timer is kept in
            // owner.orderTimer. No timer starts when the timeout is null.
            owner.orderTimer = (PayHomeActivity.OrderTimeoutTimer) owner.new OrderTimeoutTimer(Long.valueOf(owner.payHome.getOrderTimeout()), 1000).start();
        }

        // The bound card from the response becomes the default selection.
        owner.selectedCard = owner.payHome.getBinding();

        // 判断有没有活动，如果有在界面上显示
        if (owner.payHome.getActivities().isEmpty()) {

            // With no activities, the plain settle amount fills all three amount fields.
            owner.setAmountText(owner.payHome.getSettleAmt(), owner.totalPriceText);// 合计实付
            owner.setAmountText(owner.payHome.getSettleAmt(), owner.actualMoneyText);// 实付

            owner.setBigAmountText(owner.payHome.getSettleAmt(), owner.bottomMoney);// 底部合计

            if (owner.payHome.getBinding().getBindChannel() == null) {
                // Without a bind channel there is no card label or icon to show, so the pay button
                // is disabled instead.
                owner.payNowButton.setEnabled(false);
                owner.payNowButton.setBackgroundResource(ResourceIds.ButtonDrawables.btn_pay_shape);

            } else {
                owner.bankCardInfo.setText(owner.payHome.getBinding().getCardName() + " " + owner.payHome.getBinding().getCardNo());

                owner.bankIcon.setImageResource(BankUtils.getBankIconRes(owner.payHome.getBinding().getBindChannel()));
            }
        } else {// 如果有活动
            if (owner.payHome.getBinding().getBindChannel() == null) {
                owner.payNowButton.setEnabled(false);
                owner.payNowButton.setBackgroundResource(ResourceIds.ButtonDrawables.btn_pay_shape);

                // Each activity whose channel equals the binding's channel overwrites the discount
                // title, discount and amounts, so with several matches the last one wins. Because
                // TextUtils.equals treats two nulls as equal, in this branch only an activity with
                // a null channel can match.
                for (int i = 0; i < owner.payHome.getActivities().size(); i++) {

                    if (TextUtils.equals(owner.payHome.getBinding().getBindChannel(), ((CardAboutInfo) owner.payHome.getActivities().get(i)).getChannel())) {

                        owner.bankCouponTitle.setText(((CardAboutInfo) owner.payHome.getActivities().get(i)).getTitle());
                        owner.setDiscountText(((CardAboutInfo) owner.payHome.getActivities().get(i)).getDiscount(), owner.bankCouponMoney);

                        owner.setAmountText(((CardAboutInfo) owner.payHome.getActivities().get(i)).getSettleAmt(), owner.totalPriceText);
                        owner.setAmountText(((CardAboutInfo) owner.payHome.getActivities().get(i)).getSettleAmt(), owner.actualMoneyText);
                        owner.setBigAmountText(((CardAboutInfo) owner.payHome.getActivities().get(i)).getSettleAmt(), owner.bottomMoney);

                        owner.discountApplied = true;
                    }
                }

                // discountApplied records whether any activity matched; if none did, the
                // undiscounted settle amount is shown instead.
                if (!owner.discountApplied) {

                    owner.setAmountText(owner.payHome.getSettleAmt(), owner.totalPriceText);// 合计实付
                    owner.setAmountText(owner.payHome.getSettleAmt(), owner.actualMoneyText);// 实付

                    owner.setBigAmountText(owner.payHome.getSettleAmt(), owner.bottomMoney);// 底部合计
                }

                // Reset so the flag does not carry over into the next load.
                owner.discountApplied = false;
            } else {
                owner.bankCardInfo.setText(owner.payHome.getBinding().getCardName() + " " + owner.payHome.getBinding().getCardNo());

                owner.bankIcon.setImageResource(BankUtils.getBankIconRes(owner.payHome.getBinding().getBindChannel()));

                // Same matching as above, now against a real channel; e.g. binding channel X with
                // activities for X and Y shows X's title, discount and settle amount.
                for (int i = 0; i < owner.payHome.getActivities().size(); i++) {

                    if (TextUtils.equals(owner.payHome.getBinding().getBindChannel(), ((CardAboutInfo) owner.payHome.getActivities().get(i)).getChannel())) {

                        owner.bankCouponTitle.setText(((CardAboutInfo) owner.payHome.getActivities().get(i)).getTitle());
                        owner.setDiscountText(((CardAboutInfo) owner.payHome.getActivities().get(i)).getDiscount(), owner.bankCouponMoney);

                        owner.setAmountText(((CardAboutInfo) owner.payHome.getActivities().get(i)).getSettleAmt(), owner.totalPriceText);
                        owner.setAmountText(((CardAboutInfo) owner.payHome.getActivities().get(i)).getSettleAmt(), owner.actualMoneyText);
                        owner.setBigAmountText(((CardAboutInfo) owner.payHome.getActivities().get(i)).getSettleAmt(), owner.bottomMoney);

                        owner.discountApplied = true;
                    }
                }

                if (!owner.discountApplied) {
                    owner.setAmountText(owner.payHome.getSettleAmt(), owner.totalPriceText);// 合计实付
                    owner.setAmountText(owner.payHome.getSettleAmt(), owner.actualMoneyText);// 实付

                    owner.setBigAmountText(owner.payHome.getSettleAmt(), owner.bottomMoney);// 底部合计
                }

                owner.discountApplied = false;
            }
        }

        // 处理所有的金额，并显示在界面上
        String totalAmount = owner.payHome.getOrderAmt();

        // 如果有优惠券，显示优惠券金额
        if(owner.payHome.getCouponAmt() != null){

            // The coupon field is only written when a coupon amount exists; otherwise it keeps its
            // current text.
            owner.setDiscountText(owner.payHome.getCouponAmt(), owner.couponText);// 优惠券
        }

        // 处理卡列表
        if(owner.payHome.getBinding() != null){
            // The bound card is appended to owner.bankCardList so it is part of the list passed to
            // the verification screen.
            owner.bankCardList.add(owner.payHome.getBinding());// 绑定卡信息添加到卡列表中
        }

        // 处理总额显示,订单合计
        totalAmount = "¥" + totalAmount;
        Spannable moneySpannable = new SpannableString(totalAmount);
        // Three size spans split the text: the currency sign at 10dp, the middle at 15dp and the
        // last three characters at 10dp, so "¥128.50" shows "128" large and ".50" small. The split
        // expects the amount to end in a point and two digits.
        moneySpannable.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneySpannable.setSpan(new AbsoluteSizeSpan(15, true), 1, moneySpannable.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneySpannable.setSpan(new AbsoluteSizeSpan(10, true), moneySpannable.length() - 3, moneySpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        owner.totalMoneyText.setText(moneySpannable);// 订单合计

        // 拼接所有活动的标题
        for (int i = 0; i < owner.payHome.getActivities().size(); i++) {
            // Each title is appended with a trailing space, e.g. titles A and B add "A B " to
            // unusedText.
            owner.unusedText += ((CardAboutInfo) owner.payHome.getActivities().get(i)).getTitle() + " ";
        }

        if (owner.payHome.getActivities().isEmpty()) {
            owner.warningText.setText("");
            // With no activities the hint line is emptied and removed from the layout.
            owner.warningText.setVisibility(View.GONE);
        } else {
            owner.warningText.setText("温馨提示:" + owner.unusedText);
        }

        // 处理订单信息
        owner.orderNumText.setText(owner.payHome.getOrderNo());// 订单号

        owner.startTimeText.setText(owner.payHome.getStartDesc() + "出发");// 出发时间

        owner.ticketInfoText.setText(owner.payHome.getDestination());// 目的地

        owner.ticketCountText.setText(owner.payHome.getCount() + "张");// 购票张数

        // 消失,首页获取数据完毕
        owner.loadingDialog.dismiss();

    }
}
