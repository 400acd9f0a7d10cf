/*
 * Wraps a single message string about a certificate under the JSON key "Message", written through
 * the "fieldsFilter" Jackson filter.
 */
package com.velvera.ssm.server.web.rest.cert;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of certificate, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class CertificateRestBean {
    @JsonProperty("Message")
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
