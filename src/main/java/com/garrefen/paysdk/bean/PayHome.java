/*
 * Holds the order and payment-screen data for one order: ids, amounts, timeout, tips and coupon
 * text as Strings, plus a bound card (CardBindInfo), a list of promotions (CardAboutInfo) and
 * channel switches (PayControl). UnionPayWebActivity reads it from its Intent extras under
 * "payHome" and uses getDestination and getOrderNo to build the payment URL. The nested objects
 * are serialized with it, so each must also stay Serializable.
 */
package com.garrefen.paysdk.bean;

import java.io.Serializable;

/**
 * Amounts such as orderAmt, settleAmt and couponAmt are Strings, so arithmetic needs parsing
 * first, and a string comparison puts "100" before "20".
 */
public class PayHome implements Serializable{

    private java.lang.String orderId;
    private java.lang.String code;
    private java.lang.String msg;
    private java.lang.String orderNo;
    private java.lang.String orderAmt;
    private java.lang.String orderTimeout;
    private java.lang.String settleAmt;
    private java.lang.String tips;
    private java.lang.String destination;
    private java.lang.String couponType;
    private java.lang.String count;
    private java.lang.String startDesc;
    private java.lang.String couponAmt;
    private CardBindInfo binding;
    private java.util.List<CardAboutInfo> activities;
    private PayControl payControl;

    public java.lang.String getOrderId() {
        return orderId;
    }

    public java.lang.String getCode() {
        return code;
    }

    public java.lang.String getMsg() {
        return msg;
    }

    /**
     * orderNo becomes the orderNo query value of the URL built in UnionPayWebActivity.
     */
    public java.lang.String getOrderNo() {
        return orderNo;
    }

    public java.lang.String getOrderAmt() {
        return orderAmt;
    }

    public java.lang.String getOrderTimeout() {
        return orderTimeout;
    }

    public java.lang.String getSettleAmt() {
        return settleAmt;
    }

    public java.lang.String getTips() {
        return tips;
    }

    /**
     * destination becomes the orderInfo query value in UnionPayWebActivity; if it is null, string
     * concatenation writes the text "null" into that URL.
     */
    public java.lang.String getDestination() {
        return destination;
    }

    public java.lang.String getCouponType() {
        return couponType;
    }

    public java.lang.String getCount() {
        return count;
    }

    public java.lang.String getStartDesc() {
        return startDesc;
    }

    public java.lang.String getCouponAmt() {
        return couponAmt;
    }

    public CardBindInfo getBinding() {
        return binding;
    }

    /**
     * The list is returned as stored, not as a copy, and it is null until setActivities is called.
     */
    public java.util.List<CardAboutInfo> getActivities() {
        return activities;
    }

    public void setOrderId(java.lang.String orderId) {
        this.orderId = orderId;
    }

    public void setCode(java.lang.String code) {
        this.code = code;
    }

    public void setMsg(java.lang.String msg) {
        this.msg = msg;
    }

    public void setOrderNo(java.lang.String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderAmt(java.lang.String orderAmt) {
        this.orderAmt = orderAmt;
    }

    public void setOrderTimeout(java.lang.String orderTimeout) {
        this.orderTimeout = orderTimeout;
    }

    public void setSettleAmt(java.lang.String settleAmt) {
        this.settleAmt = settleAmt;
    }

    public void setTips(java.lang.String tips) {
        this.tips = tips;
    }

    public void setDestination(java.lang.String destination) {
        this.destination = destination;
    }

    public void setCouponType(java.lang.String couponType) {
        this.couponType = couponType;
    }

    public void setCount(java.lang.String count) {
        this.count = count;
    }

    public void setStartDesc(java.lang.String startDesc) {
        this.startDesc = startDesc;
    }

    public void setCouponAmt(java.lang.String couponAmt) {
        this.couponAmt = couponAmt;
    }

    public void setBinding(CardBindInfo binding) {
        this.binding = binding;
    }

    public void setActivities(java.util.List<CardAboutInfo> activities) {
        this.activities = activities;
    }

    /**
     * payControl is null until setPayControl is called, so callers reading a switch must check it
     * first.
     */
    public PayControl getPayControl() {
        return payControl;
    }

    public void setPayControl(PayControl payControl) {
        this.payControl = payControl;
    }
}
