/*
 * Holds the details of one rebooked ticket as private strings behind getters and setters: order
 * and detail ids, shift, departure date and time, company, bus type, route, price, seat data and
 * change time. The JSON constructor copies nineteen fields through their setters with optString.
 * No value is parsed or checked, so numeric-looking fields such as price and kilometer remain
 * text.
 */
package com.rm.bus100.entity;

import org.json.JSONObject;

/**
 * Description: 改签信息实体类
 */
public class OrderChangeTicketInfo extends BaseBean {

    /**
     * Java serialization reads this value when the type is serializable. Changing it makes
     * instances serialized under the old value unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    
    private String orderId;

    private String orderDetailId;
    
    private String shiftNumber;
    
    /**
     * Date and time are kept as separate strings and never combined, so sorting or comparing
     * departures is left to callers.
     */
    private String sendDate;
    
    private String sendTime;
    
    private String companyName;
    
    private String busType;
    
    private String via;
    
    /**
     * Kept as the text received. Code that computes with it must parse it and handle a value that
     * is not a number.
     */
    private String price;
    
    /**
     * Also text; no unit conversion or parsing happens in this class.
     */
    private String kilometer;
    
    private String runTime;
    
    /**
     * Flags such as this one and isPassby hold whatever text is sent; this class gives no meaning
     * to their values.
     */
    private String isExpressway;
    
    private String isPassby;
    
    private String ticketNo;
    
    /**
     * seatStr and seatNo are independent strings; neither is derived from the other here.
     */
    private String seatStr;
    
    private String seatNo;
    
    private String changeTime;
    
    private String remarks;

    public OrderChangeTicketInfo(){}


    /**
     * Keys are string literals equal to the field names, so renaming a field leaves the key read
     * unchanged. A new field needs its own line here to be filled. A null argument throws
     * NullPointerException on the first optString call.
     */
    public OrderChangeTicketInfo(JSONObject jasonObj){
        setId(jasonObj.optString("id"));
        setOrderId(jasonObj.optString("orderId"));
        setOrderDetailId(jasonObj.optString("orderDetailId"));
        setShiftNumber(jasonObj.optString("shiftNumber"));
        setSendDate(jasonObj.optString("sendDate"));
        setSendTime(jasonObj.optString("sendTime"));
        setCompanyName(jasonObj.optString("companyName"));
        setBusType(jasonObj.optString("busType"));
        setVia(jasonObj.optString("via"));
        setPrice(jasonObj.optString("price"));
        setKilometer(jasonObj.optString("kilometer"));
        setRunTime(jasonObj.optString("runTime"));
        setIsExpressway(jasonObj.optString("isExpressway"));
        setIsPassby(jasonObj.optString("isPassby"));
        setTicketNo(jasonObj.optString("ticketNo"));
        setSeatStr(jasonObj.optString("seatStr"));
        setSeatNo(jasonObj.optString("seatNo"));
        setChangeTime(jasonObj.optString("changeTime"));
        setRemarks(jasonObj.optString("remarks"));
    }

    public String getBusType() {
        return busType;
    }

    public String getChangeTime() {
        return changeTime;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getId() {
        return id;
    }

    public String getIsExpressway() {
        return isExpressway;
    }

    public String getIsPassby() {
        return isPassby;
    }

    public String getKilometer() {
        return kilometer;
    }

    public String getOrderDetailId() {
        return orderDetailId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPrice() {
        return price;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getRunTime() {
        return runTime;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public String getSeatStr() {
        return seatStr;
    }

    public String getSendDate() {
        return sendDate;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getShiftNumber() {
        return shiftNumber;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public String getVia() {
        return via;
    }

    /**
     * Setters here store the argument as given, null included, with no validation.
     */
    public void setBusType(String busType) {
        this.busType = busType;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsExpressway(String isExpressway) {
        this.isExpressway = isExpressway;
    }

    public void setIsPassby(String isPassby) {
        this.isPassby = isPassby;
    }

    public void setKilometer(String kilometer) {
        this.kilometer = kilometer;
    }

    public void setOrderDetailId(String orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRunTime(String runTime) {
        this.runTime = runTime;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    public void setSeatStr(String seatStr) {
        this.seatStr = seatStr;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setShiftNumber(String shiftNumber) {
        this.shiftNumber = shiftNumber;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public void setVia(String via) {
        this.via = via;
    }
    
}
