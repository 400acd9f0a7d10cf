/*
 * Carries to the notification use case the compliance results to report, keyed by plan, with each
 * plan mapped to the list of its host compliance results.
 */
package com.velvera.ssm.server.notification.fwmgt.usecase;

import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;
import com.velvera.ssm.domain.usecase.Input;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendFwComplianceNotificationInput implements Input {
  private static final long serialVersionUID = 1L;

  private Map<FwCompliancePlan, List<FwCompliance>> fwComplianceOfPlans = new HashMap<>();

  public Map<FwCompliancePlan, List<FwCompliance>> getFwComplianceOfPlans() {
    return fwComplianceOfPlans;
  }

  /**
   * Stores the given map itself rather than a copy, replacing the empty default.
   */
  public void setFwComplianceOfPlans(Map<FwCompliancePlan, List<FwCompliance>> fwComplianceOfPlans) {
    this.fwComplianceOfPlans = fwComplianceOfPlans;
  }
}
