/*
 * Fetches the bound bank-card list for an order off the UI thread and, once it arrives, stores it
 * on the owning PayHomeActivity and opens a card-selection dialog. The shared loading dialog is
 * shown before the request and dismissed after the selection dialog opens.
 */
package com.garrefen.paysdk.activity;

import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.CardBindListParser;
import com.garrefen.paysdk.view.dialog.LoadingDialog;
import com.garrefen.paysdk.view.dialog.SelectBankCardDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BankCardListTask extends BaseActivity.BaseAsyncTask<String> {

    BankCardListTask(PayHomeActivity activity) {
        // BaseAsyncTask is an inner class of BaseActivity, so its constructor needs this enclosing
        // instance.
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
        RequestHandler handler = new CardBindListParser();
        Map<String, String> paramsMap = new HashMap<String, String>();
        // params[0] goes to request unchanged; params[1] is sent as the order number.
        paramsMap.put("orderNo", params[1]);
        return handler.request(params[0], paramsMap, owner);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result == null) {
            return;
        }

        owner.bankCardList = (List) result;
        owner.hasBankCardList = true;

        new SelectBankCardDialog(owner,owner, owner.bankCardList, owner.selectedCard, SelectBankCardDialog.MODE_SELECT).show();

        // 隐藏loading
        owner.loadingDialog.dismiss();
    }
}
