/*
 * Holds one ticket type's unit price and insurance fee as ints, next to the type's id and name.
 * The fields are public and also reachable through accessors. toString prints them in the fixed
 * order insureFee, price, id, name.
 */
package com.rm.bus100.entity;

public class Price extends BaseBean {
    public String tckTypeId;
    public String tckTypeName;

    public int price;
    public int insureFee; //保险费用




    public int getInsureFee() {
        return insureFee;
    }

    public void setInsureFee(int insureFee) {
        this.insureFee = insureFee;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getTckTypeId() {
        return tckTypeId;
    }

    public void setTckTypeId(String tckTypeId) {
        this.tckTypeId = tckTypeId;
    }

    public String getTckTypeName() {
        return tckTypeName;
    }

    public void setTckTypeName(String tckTypeName) {
        this.tckTypeName = tckTypeName;
    }

    @Override
    public String toString() {
        // Example: insureFee 2, price 30, id "1", name "A" prints Price{insureFee=2, price=30,
        // tckTypeId='1', tckTypeName='A'}. A null id prints as 'null'.
        return "Price{" +
                "insureFee=" + insureFee +
                ", price=" + price +
                ", tckTypeId='" + tckTypeId + '\'' +
                ", tckTypeName='" + tckTypeName + '\'' +
                '}';
    }
}
