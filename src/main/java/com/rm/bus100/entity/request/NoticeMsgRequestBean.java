/*
 * Asks for a single notice message by its id.
 */
package com.rm.bus100.entity.request;

public class NoticeMsgRequestBean extends BaseRequestBean {

    public String msgId;
}
