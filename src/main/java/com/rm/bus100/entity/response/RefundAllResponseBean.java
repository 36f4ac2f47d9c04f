/*
 * Declares no fields of its own, so it holds only what BaseResponseBean defines.
 */
package com.rm.bus100.entity.response;

public class RefundAllResponseBean extends BaseResponseBean {


}
