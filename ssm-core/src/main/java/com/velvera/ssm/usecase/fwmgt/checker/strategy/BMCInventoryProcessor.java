/*
 * Selects the inventories accepted by the OnlyBMCFw filter and groups them by their BMC firmware
 * entries. It hands the groups to a default rule labelled "BMC" and returns the inventories that
 * rule marked.
 */
package com.velvera.ssm.usecase.fwmgt.checker.strategy;

import com.velvera.ssm.domain.fwmgt.FwInfo;
import com.velvera.ssm.domain.fwmgt.FwInventory;
import com.velvera.ssm.domain.fwmgt.FwPackageSearchService;
import com.velvera.ssm.domain.fwmgt.FwRepository;
import com.velvera.ssm.domain.fwmgt.FwType;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class BMCInventoryProcessor {
    private final CheckFwComplianceRule checkRule;

    public BMCInventoryProcessor(FwPackageSearchService fwPackageSearchService) {
        checkRule = new DefaultCheckFwComplianceRule(fwPackageSearchService, "BMC");
    }

    public List<FwInventory>  process(List<FwCompliance> fwCompliances,
                                      List<FwInventory> handlingInventories,
                                      FwRepository repo) {
        final List<FwInventory> bmcInventories =  handlingInventories.stream()
                .filter(new OnlyBMCFw())
                .collect(Collectors.toList());
        // Inventories whose BMC entry lists are equal element by element, in order, share one key
        // and one search; two hosts with the same BMC entry give one key holding both hosts.
        final Map<List<FwInfo>, List<FwInventory>> bmcInventoryMap = bmcInventories.stream()
                .collect(Collectors.groupingBy(this::bmcFwInfo));
        return checkRule.check(fwCompliances, bmcInventoryMap, repo);
    }

    /**
     * Keeps only BMC entries; an inventory with several BMC entries yields a multi-entry key,
     * which the default rule searches as a bundle.
     */
    private List<FwInfo> bmcFwInfo(FwInventory inventory) {
        return inventory.getFwInfos().stream()
                .filter(info -> info.getFwType() == FwType.BMC)
                .collect(Collectors.toList());
    }

    void setSearcher(FwPackageSearcher searcher) {
        checkRule.setSearcher(searcher);
    }
}
