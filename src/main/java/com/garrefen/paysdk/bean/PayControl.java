/*
 * Carries the per-channel switches for the payment screen: one String per channel, plus an id, a
 * product name and a quickPay flag. It is Serializable so it moves along inside PayHome.
 */
package com.garrefen.paysdk.bean;

/**
 * 支付通道控制
 */

public class PayControl implements java.io.Serializable {
    /**
     * The switches are Strings, not booleans, and stay null until set, so value.equals(...) throws
     * on an unset switch where "literal".equals(value) does not.
     */
    private java.lang.String id;
    //支付宝
    private java.lang.String alipay;
    //微信支付
    private java.lang.String weixin;
    //天九银行
    private java.lang.String sjbank;
    //微信sdk支付
    private java.lang.String weixinsdk;
    //产品名称
    private java.lang.String serviceObject;
    //银联     unionpay
    private java.lang.String unionPay;
    //建行卡绑定 及 支付  ccbank
    private java.lang.String ccb;
    //工行卡支付  icbcpay
    private java.lang.String icbc;
    //快捷支付       1.0：		是    2.0：		否 	quickPay
    private java.lang.String quickPay;

    public java.lang.String getId() {
        return id;
    }

    public void setId(java.lang.String id) {
        this.id = id;
    }

    public java.lang.String getAlipay() {
        return alipay;
    }

    public void setAlipay(java.lang.String alipay) {
        this.alipay = alipay;
    }

    public java.lang.String getWeixin() {
        return weixin;
    }

    public void setWeixin(java.lang.String weixin) {
        this.weixin = weixin;
    }

    public java.lang.String getSjbank() {
        return sjbank;
    }

    public void setSjbank(java.lang.String sjbank) {
        this.sjbank = sjbank;
    }

    public java.lang.String getWeixinsdk() {
        return weixinsdk;
    }

    public void setWeixinsdk(java.lang.String weixinsdk) {
        this.weixinsdk = weixinsdk;
    }

    public java.lang.String getServiceObject() {
        return serviceObject;
    }

    public void setServiceObject(java.lang.String serviceObject) {
        this.serviceObject = serviceObject;
    }

    public java.lang.String getUnionPay() {
        return unionPay;
    }

    public void setUnionPay(java.lang.String unionPay) {
        this.unionPay = unionPay;
    }

    public java.lang.String getCcb() {
        return ccb;
    }

    public void setCcb(java.lang.String ccb) {
        this.ccb = ccb;
    }

    public java.lang.String getIcbc() {
        return icbc;
    }

    public void setIcbc(java.lang.String icbc) {
        this.icbc = icbc;
    }

    /**
     * quickPay returns the raw text, so to an equals check "1.0" and "1" are different strings.
     */
    public java.lang.String getQuickPay() {
        return quickPay;
    }

    public void setQuickPay(java.lang.String quickPay) {
        this.quickPay = quickPay;
    }
}
