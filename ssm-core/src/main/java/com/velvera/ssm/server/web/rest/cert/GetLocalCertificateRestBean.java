/*
 * Describes a locally held certificate: its status, validity window, issuer, subject and alias,
 * under capitalized JSON keys and written through the "fieldsFilter" Jackson filter. The status
 * string is stored as given and is not derived from the dates, so a caller must keep them
 * consistent.
 */
package com.velvera.ssm.server.web.rest.cert;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of get local certificate, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class GetLocalCertificateRestBean {
    @JsonProperty("Status")
    private String status;

    @JsonProperty("ValidFrom")
    private Date validFrom;

    /**
     * Named ValidUntil here but ValidTo in ViewCertificatesResultRestBean, so clients reading both
     * must expect different keys; the date format follows the ObjectMapper's settings.
     */
    @JsonProperty("ValidUntil")
    private Date validUntil;

    @JsonProperty("IssuedBy")
    private String issuedBy;

    @JsonProperty("IssuedTo")
    private String issuedTo;

    @JsonProperty("CertAlias")
    private String certAlias;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public Date getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(Date validUntil) {
        this.validUntil = validUntil;
    }

    public String getIssuedBy() {
        return issuedBy;
    }

    public void setIssuedBy(String issuedBy) {
        this.issuedBy = issuedBy;
    }

    public String getIssuedTo() {
        return issuedTo;
    }

    public void setIssuedTo(String issuedTo) {
        this.issuedTo = issuedTo;
    }

    public String getCertAlias() {
        return certAlias;
    }

    public void setCertAlias(String certAlias) {
        this.certAlias = certAlias;
    }
}
