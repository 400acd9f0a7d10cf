/*
 * Names one release note by compliance id and firmware id. The compliance id must parse as an int.
 */
package com.velvera.ssm.usecase.fwmgt.compliance;

import com.velvera.ssm.domain.usecase.Input;

public class GetReleaseNoteInput implements Input {

    private static final long serialVersionUID = 1L;

    private String complianceId;
    /**
     * Matched exactly, with equals, against each package's fwId in the compliance's update queue.
     */
    private String fwId;
    
    public String getComplianceId() {
        return complianceId;
    }
    
    public void setComplianceId(String complianceId) {
        this.complianceId = complianceId;
    }
    
    public String getFwId() {
        return fwId;
    }
    
    public void setFwId(String fwId) {
        this.fwId = fwId;
    }
    
}
