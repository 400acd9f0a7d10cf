/*
 * Thrown by verifyInput when the compliance id is null or does not parse as an int.
 */
package com.velvera.ssm.usecase.fwmgt.compliance;

public class ComplianceIdFormatException extends GetFwComplianceException {

    private static final long serialVersionUID = 1L;
    
}
