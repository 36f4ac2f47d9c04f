/*
 * Queries the payment status of an order and routes on the answer: in a verify mode other than 0
 * it reopens PayVerificationActivity with owner.tempCard, otherwise it opens PayResultActivity
 * unless the code is "2", which only shows a cancel toast. Before the request it posts message 0
 * and, when no poll timer exists, message 1 to owner.uiHandler rather than showing the loading
 * dialog directly. After handling a non-null result it hides the loading dialog, sets
 * owner.timedOut and cancels owner.pollTimer.
 */
package com.garrefen.paysdk.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.garrefen.paysdk.ResourceIds;
import com.garrefen.paysdk.bean.PayResult;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.PayStatusParser;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

class PayResultQueryTask extends BaseActivity.BaseAsyncTask<String> {

    private final PayHomeActivity owner;
    private final int verifyMode;
    /**
     * Order number given at construction; only the verification intent uses it, while the
     * PayResult is stamped with owner.orderNo.
     */
    private final String orderNo;

    PayResultQueryTask(PayHomeActivity activity, int verifyMode, String orderNo) {
        activity.super();
        owner = activity;
        this.verifyMode = verifyMode;
        this.orderNo = orderNo;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (owner.loadingDialog == null) {
            owner.loadingDialog = new LoadingDialog(owner);
        }

        owner.uiHandler.sendEmptyMessage(0);

        if (owner.pollTimer == null) {
            owner.uiHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected Object doInBackground(String... params) {
        RequestHandler handler = new PayStatusParser();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderNo", params[1]);
        // params[0] is passed to request unchanged and params[1] is sent as the order number,
        // which need not equal the orderNo field.
        return handler.request(params[0], paramsMap, owner);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result == null) {
            return;
        }

        // 跳转到支付结果页
        owner.payResult = (PayResult) result;
        // 拿到支付结果数据,跳转到结果界面
        if (owner.payResult != null) {

            owner.payResult.setOrderNo(owner.orderNo);
            // Stamped with the displayed paid amount first; the PayResultActivity path below
            // overwrites it with the settle amount.
            owner.payResult.setPay_actual(owner.actualMoneyText.getText().toString());

            if (owner.payResult.getCode() != null) {
                // A null code is treated as a cancel in every mode.
                if (verifyMode != 0) {
                    owner.selectedCard = owner.tempCard;

                    owner.startActivity(new Intent(owner, PayVerificationActivity.class)
                            .putExtra("bankCardList", (Serializable) owner.bankCardList)
                            .putExtra("select_bankCardInfo", owner.selectedCard)
                            .putExtra("orderNo", orderNo)
                            .putExtra("hid", owner.couponId)
                            .putExtra("produceType", owner.couponType)
                            .putExtra("isHasBankCardList", owner.hasBankCardList)
                            .putExtra("sendVerificationFlag", "1")
                    );
                    owner.overridePendingTransition(ResourceIds.PayAnimations.payverification_bottom_in, ResourceIds.PayAnimations.payverificatioin_bottom_out);
                } else {
                    if (!TextUtils.equals("2", owner.payResult.getCode())) {
                        // Any code other than "2", including an empty one, leads to the result
                        // page.
                        owner.payResult.setPay_actual(owner.payHome.getSettleAmt());
                        owner.startActivity(new Intent(owner, PayResultActivity.class).putExtra("payResult", owner.payResult));
                    } else {
                        Toast.makeText(owner.getApplicationContext(), "取消支付", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(owner.getApplicationContext(), "取消支付", Toast.LENGTH_SHORT).show();
            }
            owner.loadingDialog.dismiss();

            owner.timedOut = true;

            if (owner.pollTimer != null) {
                owner.pollTimer.cancel();
            }
        }
    }
}
