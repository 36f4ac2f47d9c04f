/*
 * Binds the card held in owner.payCard to the current order and then opens PayVerificationActivity
 * with the bound card. Inputs come from owner fields rather than task params, so owner.payCard and
 * owner.orderNo must be set before execute. The result replaces owner.selectedCard and clears
 * hasBankCardList before the intent is built, so the verification screen receives the new values.
 */
package com.garrefen.paysdk.activity;

import android.content.Intent;

import com.garrefen.paysdk.ResourceIds;
import com.garrefen.paysdk.bean.CardBindInfo;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.CardBindParser;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

class CardBindTask extends BaseActivity.BaseAsyncTask<String> {

    CardBindTask(PayHomeActivity activity) {
        activity.super();
        owner = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (owner.loadingDialog == null) {
            // Created lazily and kept on the activity, so every task of that activity shows and
            // dismisses the same dialog.
            owner.loadingDialog = new LoadingDialog(owner);
        }
        owner.loadingDialog.show();
    }

    private final PayHomeActivity owner;

    @Override
    protected Object doInBackground(String... params) {
        RequestHandler handler = new CardBindParser();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderNo", owner.orderNo);
        paramsMap.put("payChannel", owner.payCard.getBindChannel());
        paramsMap.put("cardNo", owner.payCard.getCardNo());
        // Only params[0] is read; it is passed to request unchanged.
        return handler.request(params[0], paramsMap, owner);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result == null) {
            return;
        }

        owner.selectedCard = (CardBindInfo) result;
        owner.hasBankCardList = false;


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

        // Called right after startActivity so the bottom-in and bottom-out animations replace the
        // default transition.
        owner.overridePendingTransition(ResourceIds.PayAnimations.payverification_bottom_in, ResourceIds.PayAnimations.payverificatioin_bottom_out);

        owner.loadingDialog.dismiss();
    }
}
