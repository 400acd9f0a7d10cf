/*
 * Checked base exception for the host-compliance listing use case, built from either a cause or a
 * message.
 */
package com.velvera.ssm.usecase.fwmgt.getcompliance;

public class GetHostCompliancesByPlanException extends Exception {
    private static final long serialVersionUID = 1L;

    public GetHostCompliancesByPlanException(Throwable t) {
        super(t);
    }

    public GetHostCompliancesByPlanException(String message) {
        super(message);
    }
}
