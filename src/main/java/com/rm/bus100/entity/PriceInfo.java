/*
 * Holds one ticket type's price with an optional charge breakdown and insurance fee. The JSON
 * constructor reads only tckTypeId, tckTypeName and price, so charge stays null and insureFee
 * stays 0 until their setters run. Unlike Price, price here is a string and is never parsed.
 */
package com.rm.bus100.entity;

import org.json.JSONObject;

/**
 * Description: 价格对象
 */
public class PriceInfo extends BaseBean {

    private String tckTypeId;  //价格类型 票类型Id ==Price -> tckTypeId
    private String tckTypeName;  // 价格类型名称 == Price ->tckTypeName
    private String price; //单价
    private Charge charge;  //费用组成
    private int insureFee; //保险费用

    public PriceInfo(){}


    /**
     * A null argument throws NullPointerException. Charge and insurance fee must be set by the
     * caller afterward.
     */
    public PriceInfo(JSONObject jasonObj){
        setTckTypeId(jasonObj.optString("tckTypeId"));
        setTckTypeName(jasonObj.optString("tckTypeName"));
        setPrice(jasonObj.optString("price"));
    }

    public Charge getCharge() {
        return charge;
    }

    public int getInsureFee() {
        return insureFee;
    }

    public String getPrice() {
        return price;
    }

    public String getTckTypeId() {
        return tckTypeId;
    }

    public String getTckTypeName() {
        return tckTypeName;
    }

    public void setCharge(Charge charge) {
        this.charge = charge;
    }

    public void setInsureFee(int insureFee) {
        this.insureFee = insureFee;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTckTypeId(String tckTypeId) {
        this.tckTypeId = tckTypeId;
    }

    public void setTckTypeName(String tckTypeName) {
        this.tckTypeName = tckTypeName;
    }


    @Override
    public String toString() {
        // Leaves charge out, so two objects that differ only in charge print the same.
        return "PriceInfo{" +
                "tckTypeId='" + tckTypeId + '\'' +
                ", tckTypeName='" + tckTypeName + '\'' +
                ", price='" + price + '\'' +
                ", insureFee=" + insureFee +
                '}';
    }
}
