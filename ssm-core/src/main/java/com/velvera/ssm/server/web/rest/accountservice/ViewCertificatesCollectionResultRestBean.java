/*
 * JSON wrapper holding the per-host certificate results under the Certificates key;
 * ViewCertificatesPresenter fills it.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * With no NON_NULL setting, a null list is written as JSON null, and serializing needs a filter
 * registered as fieldsFilter.
 */
@JsonFilter("fieldsFilter")
public class ViewCertificatesCollectionResultRestBean implements Serializable {
    private static final long serialVersionUID = 1L;
    
    @JsonProperty(value = "Certificates")
    private List<ViewCertificatesResultRestBean> certificates;

    public ViewCertificatesCollectionResultRestBean() {

    }

    public List<ViewCertificatesResultRestBean> getCertificates() {
        return certificates;
    }

    public void setCertificates(List<ViewCertificatesResultRestBean> certificates) {
        this.certificates = certificates;
    }
}
