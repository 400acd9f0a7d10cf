/*
 * Contract for checking grouped inventories: check marks hosts in the given compliance records and
 * returns the inventories it handled, and setSearcher replaces the package searcher used for those
 * searches.
 */
package com.velvera.ssm.usecase.fwmgt.checker.strategy;

import com.velvera.ssm.domain.fwmgt.FwInfo;
import com.velvera.ssm.domain.fwmgt.FwInventory;
import com.velvera.ssm.domain.fwmgt.FwRepository;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;

import java.util.List;
import java.util.Map;

public interface CheckFwComplianceRule {
    List<FwInventory> check(List<FwCompliance> fwCompliances,
                            Map<List<FwInfo>, List<FwInventory>> innventoryGroups,
                            FwRepository repo);

    void setSearcher(FwPackageSearcher searcher);
}
