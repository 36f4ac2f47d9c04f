/*
 * Requests WeChat prepay arguments for an order and coupon through WeChatArgParser, then copies
 * them field by field into a PayReq and hands it to activity.wxApi. The parsed GetWeChatArg is
 * kept on activity.weChatArg. The shared LoadingDialog is shown before the request and dismissed
 * once the request is sent.
 */
package com.garrefen.paysdk.activity;

import com.garrefen.paysdk.bean.GetWeChatArg;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.WeChatArgParser;
import com.garrefen.paysdk.view.dialog.LoadingDialog;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付
 * */
class WeChatPayTaskBak extends BaseActivity.BaseAsyncTask<String> {
    final PayHomeActivity_bak activity;

    WeChatPayTaskBak(PayHomeActivity_bak activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(String... params) {
        RequestHandler parser = new WeChatArgParser();
        Map<String, String> map = new HashMap<String, String>();
        // Expects four params in this order: the request argument, orderNo, hid and produceType.
        // Fewer than four throws.
        map.put("orderNo", params[1]);
        map.put("hid", params[2]);
        map.put("produceType", params[3]);
        return parser.request(params[0], map, activity);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result == null) {
            return;
        }
        activity.weChatArg = (GetWeChatArg) result;
        //支付
        PayReq req = new PayReq();
        // Must be the same app id as the one passed to registerApp below, since the request and
        // the registration carry it separately.
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = activity.weChatArg.getPartnerid();
        req.prepayId = activity.weChatArg.getPrepayid();
        req.packageValue = activity.weChatArg.getPackageName();
        req.nonceStr = activity.weChatArg.getNoncestr();
        req.timeStamp = activity.weChatArg.getTimestamp();
        req.sign = activity.weChatArg.getSign();
        // registerApp runs before sendReq on every payment, so each request goes out with the app
        // registered.
        activity.wxApi.registerApp("YOUR_WECHAT_APP_ID");
        activity.wxApi.sendReq(req);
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
