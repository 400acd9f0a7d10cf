/*
 * Holds the outcome of looking up a certificate for one host and port: a status and message and,
 * for the certificate found, its issuer, subject, validity window and text form. The fields are
 * filled through setters and written as JSON under capitalized keys, filtered by the
 * "fieldsFilter" Jackson filter. No field depends on another, so a caller that sets a status must
 * set the matching details itself.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body of the REST API: view certificates result, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class ViewCertificatesResultRestBean {
    @JsonProperty("CertificateStatus")
    private String certificateStatus;

    @JsonProperty("Host")
    private String host;

    /**
     * Primitive int, so an unset port is written as 0 rather than null.
     */
    @JsonProperty("Port")
    private int port;

    @JsonProperty("Message")
    private String message;

    @JsonProperty("IssuedBy")
    private String issuedBy;

    @JsonProperty("IssuedTo")
    private String issuedTo;

    /**
     * How both dates appear in JSON depends on the ObjectMapper's date settings; Jackson's default
     * writes epoch milliseconds.
     */
    @JsonProperty("ValidFrom")
    private Date validFrom;

    @JsonProperty("ValidTo")
    private Date validTo;

    /**
     * Kept as an opaque string; this bean does not parse or check it.
     */
    @JsonProperty("CertificateString")
    private String certificateString;

    public String getCertificateStatus() {
        return certificateStatus;
    }

    public void setCertificateStatus(String certificateStatus) {
        this.certificateStatus = certificateStatus;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public Date getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public Date getValidTo() {
        return validTo;
    }

    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }

    public String getCertificateString() {
        return certificateString;
    }

    public void setCertificateString(String certificateString) {
        this.certificateString = certificateString;
    }
}
