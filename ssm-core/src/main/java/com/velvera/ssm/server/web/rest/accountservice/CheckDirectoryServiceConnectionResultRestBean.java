/*
 * Mutable bean reporting a connection check: status, host, port and message under capitalized JSON
 * keys, written through the "fieldsFilter" filter.
 */
package com.velvera.ssm.server.web.rest.accountservice;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body of the REST API: check directory service connection result, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class CheckDirectoryServiceConnectionResultRestBean {
    @JsonProperty("Status")
    private String status;

    @JsonProperty("Host")
    private String host;

    /**
     * A primitive int, so an unset port reads as 0 and is written as the number 0 rather than as
     * null.
     */
    @JsonProperty("Port")
    private int port;

    @JsonProperty("Message")
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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
}
