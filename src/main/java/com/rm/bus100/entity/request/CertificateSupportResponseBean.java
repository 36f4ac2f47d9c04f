/*
 * Holds one certificate type from the certificate-support reply: its code and its display name.
 * Both fields are private and are reached only through the getters and setters below. The setters
 * overwrite the values as given and do no checks.
 */
package com.rm.bus100.entity.request;

import com.rm.bus100.entity.response.BaseResponseBean;

public class CertificateSupportResponseBean extends BaseResponseBean {
    private String idcardType;

    private String idcardTypeName;

    public String getIdcardType() {
        return idcardType;
    }

    public String getIdcardTypeName() {
        return idcardTypeName;
    }

    public void setIdcardType(String idcardType) {
        this.idcardType = idcardType;
    }

    public void setIdcardTypeName(String idcardTypeName) {
        this.idcardTypeName = idcardTypeName;
    }
}
