/*
 * Adds no fields, so the outcome is read only from the inherited status fields.
 */
package com.rm.bus100.entity.response;

public class CancelOrderResponseBean extends BaseResponseBean{
	
}
