/*
 * Adds no fields, so the result is known only from the inherited status fields.
 */
package com.rm.bus100.entity.response;

public class ModifyUserInfoResponseBean extends BaseResponseBean {
}
