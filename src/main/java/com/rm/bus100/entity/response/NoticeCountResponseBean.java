/*
 * Response bean whose only payload is an integer count.
 */
package com.rm.bus100.entity.response;

public class NoticeCountResponseBean extends BaseResponseBean{

    public int count;

}
