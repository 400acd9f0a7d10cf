/*
 * Carries the compliance id as raw text. The interactor's verifyInput parses it and rejects null
 * or non-integer values.
 */
package com.velvera.ssm.usecase.fwmgt.compliance;

import com.velvera.ssm.domain.usecase.Input;

public class GetFwComplianceInput implements Input {

    private static final long serialVersionUID = 1L;

    private String complianceId;

    public String getComplianceId() {
        return complianceId;
    }

    public void setComplianceId(String complianceId) {
        this.complianceId = complianceId;
    }

}
