/*
 * Read-only Jackson mapping of a certificate reply: fields are filled directly through their
 * @JsonProperty names, there are no setters, and properties not listed here are dropped while
 * absent ones stay null.
 */
package com.velvera.ssm.redfish.certificate;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A Redfish Certificate (e.g. the BMC's HTTPS certificate or a boot certificate).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CertificateResource {
    @JsonProperty("Id")
    private String id;

    @JsonProperty("Name")
    private String name;

    /**
     * The certificate text exactly as the service returns it; nothing here parses or checks it.
     */
    @JsonProperty("CertificateString")
    private String certificateString;

    @JsonProperty("CertificateType")
    private String certificateType;

    /**
     * Both validity bounds stay strings as sent, so comparing them with a clock needs parsing
     * first.
     */
    @JsonProperty("ValidNotBefore")
    private String validNotBefore;

    @JsonProperty("ValidNotAfter")
    private String validNotAfter;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCertificateString() {
        return certificateString;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public String getValidNotBefore() {
        return validNotBefore;
    }

    public String getValidNotAfter() {
        return validNotAfter;
    }
}
