/*
 * Adds no fields, so callers rely only on the inherited status fields.
 */
package com.rm.bus100.entity.response;

public class DeleteOrderResponseBean extends BaseResponseBean{

}
