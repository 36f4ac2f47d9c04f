/*
 * Pairs an order-type code with its display name.
 */
package com.rm.bus100.entity;

/**
 * 包名 com.rm.bus100.entity
 */
public class OrderFilter extends BaseBean {
    public String orderType;

    public String orderName;

    /**
     * Arguments come type first, then name, so swapping them at a call site still compiles.
     */
    public OrderFilter(String orderType, String orderName){
        this.orderName = orderName;
        this.orderType = orderType;
    }
}
