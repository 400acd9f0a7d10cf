/*
 * Selects the inventories accepted by the OnlyBIOSFw filter and groups them by their BIOS firmware
 * entries. It hands the groups to a default rule labelled "BIOS" and returns the inventories that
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

class BIOSInventoryProcessor {
    private final CheckFwComplianceRule checkRule;

    public BIOSInventoryProcessor(FwPackageSearchService fwPackageSearchService) {
        checkRule = new DefaultCheckFwComplianceRule(fwPackageSearchService, "BIOS");
    }

    public List<FwInventory>  process(List<FwCompliance> fwCompliances,
                                      List<FwInventory> handlingInventories,
                                      FwRepository repo) {
        final List<FwInventory> biosInventories =  handlingInventories.stream()
                .filter(new OnlyBIOSFw())
                .collect(Collectors.toList());
        // Inventories whose BIOS entry lists are equal element by element, in order, share one key
        // and one search; two hosts with the same BIOS entry give one key holding both hosts.
        final Map<List<FwInfo>, List<FwInventory>> biosInventoryMap = biosInventories.stream()
                .collect(Collectors.groupingBy(this::biosFwInfo));
        return checkRule.check(fwCompliances, biosInventoryMap, repo);
    }

    /**
     * Keeps only BIOS entries; an inventory with several BIOS entries yields a multi-entry key,
     * which the default rule searches as a bundle.
     */
    private List<FwInfo> biosFwInfo(FwInventory inventory) {
        return inventory.getFwInfos().stream()
                .filter(info -> info.getFwType() == FwType.BIOS)
                .collect(Collectors.toList());
    }

    void setSearcher(FwPackageSearcher searcher) {
        checkRule.setSearcher(searcher);
    }
}
