/*
 * Asks for refund details for the given seats of an order on behalf of a member.
 */
package com.rm.bus100.entity.request;

public class GetRefundInfoRequestBean extends BaseRequestBean {
    public String orderId;

    public String seatNos;

    public String mId;

    /**
     * The text shows orderId and seatNos only; mId and the inherited fields are left out.
     */
    @Override
    public String toString() {
        return "GetRefundInfoRequestBean [orderId=" + orderId + ", seatNos=" + seatNos + "]";
    }
}
