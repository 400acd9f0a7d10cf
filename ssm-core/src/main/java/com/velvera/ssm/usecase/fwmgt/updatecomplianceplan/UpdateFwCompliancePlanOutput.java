package com.velvera.ssm.usecase.fwmgt.updatecomplianceplan;

import com.velvera.ssm.domain.usecase.Output;

/**
 * The UpdateFwCompliancePlanOutput class represents the output data for a successful update operation.
 */
public class UpdateFwCompliancePlanOutput implements Output
{
    private static final long serialVersionUID = 1L;
    /**
     * This single shared instance is the only one, because the constructor is private. A
     * successful update returns no data.
     */
    public static final UpdateFwCompliancePlanOutput NO_OUTPUT = new UpdateFwCompliancePlanOutput();

    private UpdateFwCompliancePlanOutput() {

    }
}
