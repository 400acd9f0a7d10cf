/*
 * Collects the compliance summaries handed over by the listing and exposes them as a page. Setting
 * appends to the held list rather than replacing it, so repeated calls accumulate. The getter
 * wraps the list in an unpaged PageImpl whose total equals the list size, so the repository's
 * paging is not carried over.
 */
package com.velvera.ssm.usecase.fwmgt.getcompliance;

import com.velvera.ssm.domain.fwmgt.compliance.FwComplianceSummary;

import java.util.ArrayList;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;

public class GetHostCompliancesByPlanInteractorOutput implements GetHostCompliancesByPlanOutput {
    private List<FwComplianceSummary> fwComplianceSummaries;

    public GetHostCompliancesByPlanInteractorOutput() {
        fwComplianceSummaries = new ArrayList<>();
    }

    public Page<FwComplianceSummary> getFwComplianceSummaries() {
        return new PageImpl<>(fwComplianceSummaries);
    }

    @Override
    public void setFwComplianceSummaries(List<FwComplianceSummary> fwComplianceSummaries) {
        this.fwComplianceSummaries.addAll(fwComplianceSummaries);
    }
}
