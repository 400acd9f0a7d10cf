/*
 * Reports that no matching release-note URL was found, and puts both ids into the message.
 */
package com.velvera.ssm.usecase.fwmgt.compliance;

public class ReleaseNoteNotFoundException extends GetFwComplianceException {

    private static final long serialVersionUID = 1L;
    /**
     * For example, complianceId 7 and fwId "x" give "...complianceId:7 & fwId:x".
     */
    private static final String MSG = "Failed to find the release note in FW compliance: "
            + "complianceId:%s & fwId:%s";

    public ReleaseNoteNotFoundException(Integer complianceId, String fwId) {
        super(String.format(MSG, complianceId, fwId));
    }
    
}
