/*
 * One message entry whose sender, brand, timing, title and text fields are all strings.
 */
package com.rm.bus100.entity.response;

public class NoticeMsgResponseBean extends BaseResponseBean{

    public String sender;
    public String brandId;
    public String sendTime;
    public String msgId;
    public String title;
    public String content;
    public String brandName;
    public String isShow;
    public String lastReadTime;

    /**
     * 是否显示
     */
    public boolean getIsShow(){

        // Only "1" shows the message; null or any other value hides it. No null check is needed
        // because the literal is the receiver of equals.
        if("1".equals(isShow)){
            return true;
        }
        return false;
    }
}
