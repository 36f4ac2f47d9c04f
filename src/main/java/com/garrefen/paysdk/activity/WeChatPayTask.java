/*
 * Fetches WeChat payment arguments for an order and hands them to the WeChat SDK as a PayReq
 * through owner.wxApi. The loading dialog stays up from before the request until the request has
 * been sent or the fetch has failed.
 */
package com.garrefen.paysdk.activity;

import com.garrefen.paysdk.bean.GetWeChatArg;
import com.garrefen.paysdk.listener.RequestHandler;
import com.garrefen.paysdk.parser.WeChatArgParser;
import com.garrefen.paysdk.view.dialog.LoadingDialog;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;

class WeChatPayTask extends BaseActivity.BaseAsyncTask<String> {

    WeChatPayTask(PayHomeActivity activity) {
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
        RequestHandler handler = new WeChatArgParser();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderNo", params[1]);
        paramsMap.put("hid", params[2]);
        // Params are positional: [0] goes to request unchanged, then the values sent as orderNo,
        // hid and produceType.
        paramsMap.put("produceType", params[3]);

        return handler.request(params[0], paramsMap, owner);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result == null) {
            owner.loadingDialog.dismiss();
            return;
        }

        // 拿到参数
        owner.weChatArg = (GetWeChatArg) result;

        // 调用SDK调起微信
        PayReq req = new PayReq();

        req.appId = "YOUR_WECHAT_APP_ID";

        // Each remaining PayReq field is copied one-to-one from the fetched GetWeChatArg,
        // including the signature, which is used as received.
        req.partnerId = owner.weChatArg.getPartnerid();

        req.prepayId = owner.weChatArg.getPrepayid();

        req.packageValue = owner.weChatArg.getPackageName();

        req.nonceStr = owner.weChatArg.getNoncestr();

        req.timeStamp = owner.weChatArg.getTimestamp();

        req.sign = owner.weChatArg.getSign();

        // The app is registered with the same id as req.appId just before the request is sent.
        owner.wxApi.registerApp("YOUR_WECHAT_APP_ID");
        owner.wxApi.sendReq(req);

        // loading消失
        owner.loadingDialog.dismiss();
    }
}
