package com.velvera.ssm.usecase.fwmgt.getcompliance;

import com.velvera.ssm.domain.fwmgt.compliance.FwComplianceSummary;
import com.velvera.ssm.domain.usecase.Output;

import java.util.List;

/**
 * The interactor calls the setter once per execution, passing the summaries of the requested page.
 */
public interface GetHostCompliancesByPlanOutput extends Output {

    /**
     * Set the firmware compliance summary.
     * @param fwComplianceSummaries the firmware compliance summary list.
     */
    void setFwComplianceSummaries(List<FwComplianceSummary> fwComplianceSummaries);
}
