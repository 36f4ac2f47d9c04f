/*
 * Queries the shifts an existing order seat can be changed to, with the same filters as a normal
 * shift search. The toString below reports only the fields of this class. The inherited device and
 * location fields are not shown, which keeps log lines short but hides them when a request is
 * debugged.
 */
package com.rm.bus100.entity.request;

public class ChangeShiftRequestBean extends BaseRequestBean {

    public String orderId;

    public String subOrderId;

    public String sendDate;

    public String seatNo;

    public String sendTimes;

    public String companyNames;

    public String isExpressway;// 是否只看高速

    public String showRemainOnly;// 是否只显示剩余票数

    /**
     * Builds its text from this class's eight fields only; any field added here must be added to
     * this string by hand.
     */
    @Override
    public String toString() {
        return "ChangeShiftRequestBean [orderId=" + orderId + ", subOrderId=" + subOrderId + ", sendDate=" + sendDate
                + ", seatNo=" + seatNo + ", sendTimes=" + sendTimes + ", companyNames=" + companyNames
                + ", isExpressway=" + isExpressway + ", showRemainOnly=" + showRemainOnly + "]";
    }
}
