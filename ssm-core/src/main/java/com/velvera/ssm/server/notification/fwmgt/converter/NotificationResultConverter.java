/*
 * Defines how firmware compliance results, grouped by compliance plan, are turned into a single
 * notification text.
 */
package com.velvera.ssm.server.notification.fwmgt.converter;

import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;

import java.util.List;
import java.util.Map;

public interface NotificationResultConverter {
    String convert(final Map<FwCompliancePlan, List<FwCompliance>> fwCompliancesByPlan);
}
