/*
 * Receives the compliance record found by the lookup, once for each successful execute.
 */
package com.velvera.ssm.usecase.fwmgt.compliance;

import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;
import com.velvera.ssm.domain.usecase.Output;

public interface GetFwComplianceOutput extends Output {

    public void setFwCompliance(FwCompliance compliance);
    
}
