/*
 * Declares an empty configuration class with no fields or methods.
 */
package com.rm.bus100.utils.request;

public class RequestConfig {
}
