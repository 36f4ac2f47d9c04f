/*
 * Response bean that carries a list of Ad records next to the inherited status fields.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.Ad;

import java.util.List;

public class AdResponseBean extends BaseResponseBean{

	public List<Ad> data;
    
}
