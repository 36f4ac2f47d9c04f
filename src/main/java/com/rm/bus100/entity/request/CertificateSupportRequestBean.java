/*
 * Asks which certificate types the given station accepts.
 */
package com.rm.bus100.entity.request;

public class CertificateSupportRequestBean extends BaseRequestBean {
    public String stationId;
}
