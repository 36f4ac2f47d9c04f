/*
 * Paged response of Discount items with a discountremarks string. Unlike the other paged beans, it
 * has no total field.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.Discount;

import java.util.List;

public class DiscountResponseBean extends BaseResponseBean{

    public int pageNo;
    public int pageCount;
    public String discountremarks;
    public List<Discount> data;
    
}
