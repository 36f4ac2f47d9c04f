/*
 * Groups destination ports under one shared prefix; both fields start unset.
 */
package com.rm.bus100.entity;

import java.util.List;

/**
 * Description: 目的地对象
 */
public class EndPortInfo extends BaseBean {

    public String prefix;
    
    public List<EndPort> portList;
    
}
