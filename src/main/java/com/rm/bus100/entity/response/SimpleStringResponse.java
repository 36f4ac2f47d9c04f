/*
 * Holds one public string value, readable directly or through its getter and setter.
 */
package com.rm.bus100.entity.response;

public class SimpleStringResponse {

    public String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
