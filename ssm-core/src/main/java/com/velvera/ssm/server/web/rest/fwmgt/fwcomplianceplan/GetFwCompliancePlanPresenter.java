/*
 * Receives a page of domain plans from the get-plans use case through the
 * GetFwCompliancePlansOutput port, then turns it into a page of REST beans on request.
 * setFwCompliancePlans must be called before getFwCompliancePlanRestBeans, or the stored page is
 * still null and the getter throws NullPointerException.
 */
package com.velvera.ssm.server.web.rest.fwmgt.fwcomplianceplan;

import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.usecase.fwmgt.getcomplianceplans.GetFwCompliancePlansOutput;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;

public class GetFwCompliancePlanPresenter implements GetFwCompliancePlansOutput {

    private Page<FwCompliancePlan> fwCompliancePlans;
    private final Pageable pageable;

    public GetFwCompliancePlanPresenter(Pageable pageable){
        this.pageable = pageable;
    }

    @Override
    public void setFwCompliancePlans(Page<FwCompliancePlan> fwCompliancePlans) {
        this.fwCompliancePlans = fwCompliancePlans;
    }

    public Page<FwCompliancePlanRestBean> getFwCompliancePlanRestBeans() {
        List<FwCompliancePlanRestBean> fwCompliancePlanRestBeans =
                fwCompliancePlans.getContent()
                        .stream()
                        .map(this::convert)
                        .collect(Collectors.toList());
        // The total comes from the source page, not from the converted list. For example, page 2
        // of size 10 over 25 plans reports 25 in total, with 10 items. Paging metadata uses the
        // Pageable given to the constructor.
        return new PageImpl<>(fwCompliancePlanRestBeans, pageable, fwCompliancePlans.getTotalElements());
    }

    private FwCompliancePlanRestBean convert(FwCompliancePlan fwCompliancePlan) {
        return GetFwComplianceByPlanIDPresenter.convert(fwCompliancePlan);
    }
}
