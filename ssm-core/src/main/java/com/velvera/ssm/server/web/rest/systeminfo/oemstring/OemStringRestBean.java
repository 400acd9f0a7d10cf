/*
 * Carries one host's two OEM strings and its last check time as the response body, under the fixed
 * JSON keys OEMString1, OEMString2 and LastCheck. Because of the fieldsFilter annotation, Jackson
 * can write it only when the ObjectMapper's filter provider supplies a filter with that id.
 */
package com.velvera.ssm.server.web.rest.systeminfo.oemstring;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * Define oem string Information data format
 */
@JsonFilter("fieldsFilter")
public class OemStringRestBean implements Serializable {

    private static final long serialVersionUID = 1L;
    
    @JsonProperty("OEMString1")
    private String oemString1;
    
    @JsonProperty("OEMString2")
    private String oemString2;
    
    /**
     * Filled from the persisted row's last check time by the OEM string controller.
     */
    @JsonProperty("LastCheck")
    private Date lastCheck;

    public String getOemString1() {
        return oemString1;
    }

    public String getOemString2() {
        return oemString2;
    }
    
    public Date getLastCheck() {
        return lastCheck;
    }

    public void setOemString1(String oemString1) {
        this.oemString1 = oemString1;
    }

    public void setOemString2(String oemString2) {
        this.oemString2 = oemString2;
    }
    
    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }
   

}
