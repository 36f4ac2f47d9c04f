/*
 * Queries the detail of one bound card and, when its state is "1", selects it and opens
 * PayVerificationActivity to enter a verification code. The fetched card always replaces
 * owner.payCard, which later tasks such as CardBindTask read. Any other state leaves the screen as
 * is apart from hiding the loading dialog.
 */
package com.garrefen.paysdk.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.garrefen.paysdk.ResourceIds;
import com.garrefen.paysdk.bean.CardBindInfo;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.CardBindDetailParser;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

class CardStateCheckTask extends BaseActivity.BaseAsyncTask<String> {

    CardStateCheckTask(PayHomeActivity activity) {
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
        RequestHandler handler = new CardBindDetailParser();
        Map<String, String> paramsMap = new HashMap<>();
        // Params are positional: [0] goes to request unchanged, [1] is the card number, [2] the
        // pay channel, [3] the order number.
        paramsMap.put("cardNo", params[1]);
        paramsMap.put("payChannel", params[2]);
        paramsMap.put("orderNo", params[3]);
        return handler.request(params[0], paramsMap, owner);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result == null) {
            return;
        }

        owner.payCard = (CardBindInfo) result;

        // 判断卡状态
        if (TextUtils.equals(owner.payCard.getCardState(), "1")) {

            owner.hasBankCardList = false;

            // selectedCard must be set before the intent is built, since the intent reads it.
            owner.selectedCard = owner.payCard;

            // 跳转弹出验证码输入界面
            owner.startActivity(new Intent(owner, PayVerificationActivity.class)
                    .putExtra("bankCardList", (Serializable) owner.bankCardList)
                    .putExtra("select_bankCardInfo", owner.selectedCard)
                    .putExtra("orderNo", owner.orderNo)
                    .putExtra("pay_totalMoney", owner.actualMoneyText.getText().toString())//实付金额
                    .putExtra("hid", owner.couponId)
                    .putExtra("produceType", owner.couponType)
                    .putExtra("isHasBankCardList", owner.hasBankCardList)
                    .putExtra("sendVerificationFlag", "1")
            );
            owner.overridePendingTransition(ResourceIds.PayAnimations.payverification_bottom_in, ResourceIds.PayAnimations.payverificatioin_bottom_out);
        }

        // Reached for every non-null result, whether or not the verification screen was opened.
        owner.loadingDialog.dismiss();
    }
}
