/*
 * No payload fields; the outcome is read from the inherited status fields.
 */
package com.rm.bus100.entity.response;

public class GiveUpOrderResponseBean extends BaseResponseBean{

}
