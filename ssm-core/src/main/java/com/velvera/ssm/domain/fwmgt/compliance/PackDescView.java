/*
 * Flat view of one queued package tied to a compliance id, holding its version, firmware type and
 * build date as plain strings.
 */
package com.velvera.ssm.domain.fwmgt.compliance;

public class PackDescView {
    private Integer complianceId;
    private String version;
    private String fwType;
    /**
     * Kept as text with no parsing or validation, so its format is whatever the producer supplies.
     */
    private String builtDate;

    public Integer getComplianceId() {
        return complianceId;
    }

    public void setComplianceId(Integer complianceId) {
        this.complianceId = complianceId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFwType() {
        return fwType;
    }

    public void setFwType(String fwType) {
        this.fwType = fwType;
    }

    public String getBuiltDate() {
        return builtDate;
    }

    public void setBuiltDate(String builtDate) {
        this.builtDate = builtDate;
    }
}
