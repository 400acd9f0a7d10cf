/*
 * Selects the inventories accepted by OnlyBundleFw and groups them by their combined BIOS and BMC
 * entries. It checks each group with a default rule labelled "Bundle" and returns the inventories
 * that got a status.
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

class BundleInventoryProcessor {
    private final CheckFwComplianceRule checkRule;

    public BundleInventoryProcessor(FwPackageSearchService fwPackageSearchService) {
        checkRule = new DefaultCheckFwComplianceRule(fwPackageSearchService, "Bundle");
    }

    public List<FwInventory> process(List<FwCompliance> fwCompliances,
                                     List<FwInventory> handlingInventories,
                                     FwRepository repo) {
        final List<FwInventory> bundleInventories =  handlingInventories.stream()
                .filter(new OnlyBundleFw())
                .collect(Collectors.toList());
        final Map<List<FwInfo>, List<FwInventory>> bundleInventoryMap = bundleInventories.stream()
                .collect(Collectors.groupingBy(this::bundleFwInfo));
        return checkRule.check(fwCompliances, bundleInventoryMap, repo);
    }

    /**
     * Keeps BIOS and BMC entries in the order they appear in the inventory, so hosts listing the
     * same entries in a different order form separate groups. With one BIOS and one BMC entry the
     * key has two elements and the rule runs a bundle search; with only one of them it runs a
     * single-firmware search.
     */
    private List<FwInfo> bundleFwInfo(FwInventory inventory) {
        return inventory.getFwInfos().stream()
                .filter(info -> info.getFwType() == FwType.BIOS || info.getFwType() == FwType.BMC)
                .collect(Collectors.toList());
    }

    void setSearcher(FwPackageSearcher searcher) {
        checkRule.setSearcher(searcher);
    }
}
