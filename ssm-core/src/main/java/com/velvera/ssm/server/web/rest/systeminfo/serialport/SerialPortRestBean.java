/*
 * Carries one serial port record out of the REST layer, using Jackson property names that begin
 * with a capital, such as "Name" and "LastCheck". Because of the @JsonFilter id, Jackson needs a
 * filter provider registered under "fieldsFilter" to serialize it, and that filter decides which
 * properties are written.
 */
package com.velvera.ssm.server.web.rest.systeminfo.serialport;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

@JsonFilter("fieldsFilter")
public class SerialPortRestBean  implements Serializable{

    private static final long serialVersionUID = 1L;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("ProviderType")
    private String providerType;

    /**
     * A boxed Boolean, so it can hold null as well as true or false; it is filled from
     * StringUtil.getBooleanValue.
     */
    @JsonProperty("OSAutoDiscovered")
    private Boolean osAutoDiscovered;

    @JsonProperty("LastCheck")
    private Date lastCheck;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getOsAutoDiscovered() {
        return osAutoDiscovered;
    }

    public void setOsAutoDiscovered(Boolean osAutoDiscovered) {
        this.osAutoDiscovered = osAutoDiscovered;
    }

    public String getProviderType() {
        return providerType;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

}
