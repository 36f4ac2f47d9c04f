/*
 * Groups EndPort entries under one prefix; both fields are public and start null.
 */
package com.rm.bus100.entity;

import java.util.List;

/**
 * 包名 com.rm.bus100.entity
 */
public class EndPortNew extends BaseBean {
    public String prefix;
    public List<EndPort> portList;
}
