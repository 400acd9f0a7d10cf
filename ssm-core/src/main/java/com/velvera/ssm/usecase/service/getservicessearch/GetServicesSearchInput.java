/*
 * Search criteria made of a list of host OIDs as text plus a display-name fragment, both given
 * through the constructor.
 */
package com.velvera.ssm.usecase.service.getservicessearch;

import com.velvera.ssm.domain.usecase.Input;

import java.util.List;

public class GetServicesSearchInput implements Input {
    private static final long serialVersionUID = 1L;

    /**
     * Each entry must parse as an integer, or the search throws InvalidHostOidException; a null
     * list surfaces as GetServicesSearchException.
     */
    private List<String> hostOID;

    private String serviceName;

    public GetServicesSearchInput(List<String> hostOID, String serviceName) {
        this.hostOID = hostOID;
        this.serviceName = serviceName;
    }

    public List<String> getHostOID() {
        return hostOID;
    }

    public void setHostOID(List<String> serviceOID) {
        this.hostOID = serviceOID;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
