/*
 * Requests a global value by key; the constructor is the only way to set the key.
 */
package com.rm.bus100.entity.request;

public class GlobalRequestBean extends BaseRequestBean {

    public String key;

    public GlobalRequestBean(String key) {
        super();
        this.key = key;
    }
}
