/*
 * Request carrier for the single-service lookup; the OID arrives as text and
 * GetServiceInteractorImpl parses it into an integer.
 */
package com.velvera.ssm.usecase.service.getService;

import com.velvera.ssm.domain.usecase.Input;

public class GetServiceInput implements Input {
    private static final long serialVersionUID = 1L;

    private String serviceOID;

    public String getServiceOID() {
        return serviceOID;
    }

    public void setServiceOID(String serviceOID) {
        this.serviceOID = serviceOID;
    }
}
