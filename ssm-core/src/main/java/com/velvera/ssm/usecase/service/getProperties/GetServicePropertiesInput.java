/*
 * Request carrier for the properties lookup; it holds the service OID as text, which the
 * interactor parses into an integer.
 */
package com.velvera.ssm.usecase.service.getProperties;

import com.velvera.ssm.domain.usecase.Input;

public class GetServicePropertiesInput implements Input {
    private static final long serialVersionUID = 1L;

    private String serviceOID;

    public String getServiceOID() {
        return serviceOID;
    }

    public void setServiceOID(String serviceOID) {
        this.serviceOID = serviceOID;
    }
}
