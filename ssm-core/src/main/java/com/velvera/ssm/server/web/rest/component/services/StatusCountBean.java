/*
 * Holds how many items are in each health status and serializes them under the keys OK, Warning
 * and Critical, with the "fieldsFilter" Jackson filter applied.
 */
package com.velvera.ssm.server.web.rest.component.services;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonFilter("fieldsFilter")
public class StatusCountBean {

    private Integer OKCount;
    private Integer WarningCount;
    private Integer CriticalCount;

    /**
     * All three counts start at zero, so a count that is never set serializes as 0 rather than
     * null; the setters still accept null.
     */
    public StatusCountBean() {
        OKCount = 0;
        WarningCount = 0;
        CriticalCount = 0;
    }

    @JsonProperty("OK")
    public Integer getOKCount() {
        return OKCount;
    }

    public void setOKCount(Integer OKCount) {
        this.OKCount = OKCount;
    }

    @JsonProperty("Warning")
    public Integer getWarningCount() {
        return WarningCount;
    }

    public void setWarningCount(Integer warningCount) {
        WarningCount = warningCount;
    }

    @JsonProperty("Critical")
    public Integer getCriticalCount() {
        return CriticalCount;
    }

    public void setCriticalCount(Integer criticalCount) {
        CriticalCount = criticalCount;
    }
}
