/*
 * Paged message list. Its entries are NoticeMsgResponseBean objects, so each entry also inherits
 * the status fields.
 */
package com.rm.bus100.entity.response;

import java.util.List;

public class NoticeResponseBean extends BaseResponseBean{

    public int total;
    public int pageNo;
    public int pageCount;
    public List<NoticeMsgResponseBean> msgList;

}
