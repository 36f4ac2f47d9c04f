package com.rm.bus100.entity;

/**
 * 票型价格与保险（只由 Gson 填充）
 */
public class PriceAndInsuranceInfo extends BaseBean {
}
