/*
 * Selects the inventories that OnlyMCUCapsuleFw accepts and groups them by their BIOS and MCU
 * capsule entries. The groups go to an MCU rule, which searches packages and fills compliances.
 * The inventories that rule returns are passed back to the caller.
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

/**
 * The processor is used to process MCU Capsule inventory
 * */
class McuCapsuleInventoryProcessor {

    /**
     * Created with the check type "MCU_CAPSULE". It uses McuCheckFwComplianceRule's search, which
     * needs a BIOS and MCU entry pair.
     */
    private final CheckFwComplianceRule checkRule;

    public McuCapsuleInventoryProcessor(FwPackageSearchService fwPackageSearchService) {
        this.checkRule = new McuCheckFwComplianceRule(fwPackageSearchService, "MCU_CAPSULE");
    }

    public List<FwInventory> process(List<FwCompliance> fwCompliances, List<FwInventory> handlingInventories, FwRepository repo) {
        List<FwInventory> mcuInventories = handlingInventories.stream().filter(new OnlyMCUCapsuleFw()).collect(Collectors.toList());
        // The grouping key is the list of BIOS and MCU capsule entries in inventory order. Hosts
        // whose lists are equal element by element share one group, and so one map entry for the
        // rule.
        Map<List<FwInfo>, List<FwInventory>> mcuInventoryMap = mcuInventories.stream().collect(Collectors.groupingBy(McuCapsuleInventoryProcessor::biosAndMcuFwInfo));
        return checkRule.check(fwCompliances, mcuInventoryMap, repo);
    }

    private static List<FwInfo> biosAndMcuFwInfo(FwInventory inventory) {
        // Entries of any other type are dropped from the key, so hosts that differ only in those
        // entries still land in the same group.
        return inventory.getFwInfos().stream().filter(info -> info.getFwType() == FwType.MCU_CAPSULE || info.getFwType() == FwType.BIOS).collect(Collectors.toList());
    }

    void setSearcher(FwPackageSearcher searcher) {
        this.checkRule.setSearcher(searcher);
    }
}
