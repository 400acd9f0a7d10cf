package com.velvera.ssm.usecase.fwmgt.checker.strategy;

import com.velvera.ssm.domain.fwmgt.FwInventory;
import com.velvera.ssm.domain.fwmgt.FwPackageSearchService;
import com.velvera.ssm.domain.fwmgt.FwRepository;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;
import com.velvera.ssm.domain.fwmgt.compliance.FwComplianceStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * The strategy is mainly used to check fw compliance based on
 * bundle, bmc, bios, mcu capsule firmware order.
 * 1. find bundle not support firmware inventory
 * 2. if inventory is support bundle, find bundle compliance firmware inventory
 * 3. if inventory is not support bundle, find bmc, bios and mcu capsule firmware compliance
 * */
public class FwComplianceCheckDefaultStrategyBmcFirst extends FwComplianceCheckDefaultStrategy {

    public FwComplianceCheckDefaultStrategyBmcFirst(FwPackageSearchService fwPackageSearchService) {
        super(fwPackageSearchService);
    }

    /**
     * Order matters: bundle runs before bmc, bios and mcu capsule, and each step only sees
     * inventories no earlier step claimed, so an inventory matched by a bundle is never checked
     * per firmware type.
     */
    @Override
    public List<FwCompliance> check(List<FwInventory> fwInventories, FwRepository repo) {
        // Works on a copy so the removals below leave the caller's list unchanged.
        List<FwInventory> handlingInventories = new ArrayList<>(fwInventories);
        List<FwCompliance> fwCompliances = createEmptyCompliances(fwInventories);

        // Inventories with no fw id at all are marked NOT_SUPPORTED here and never reach a package
        // search.
        List<FwInventory> notSupportFwInventories = notSupportInventoryProcessor.processDefaultNotSupport(fwCompliances, handlingInventories);
        handlingInventories.removeAll(notSupportFwInventories);

        List<FwInventory> bundleInventories = bundleInventoryProcessor.process(fwCompliances, handlingInventories, repo);
        handlingInventories.removeAll(bundleInventories);

        List<FwInventory> bmcInventories = bmcInventoryProcessor.process(fwCompliances, handlingInventories, repo);
        handlingInventories.removeAll(bmcInventories);

        List<FwInventory> biosInventories = biosInventoryProcessor.process(fwCompliances, handlingInventories, repo);
        handlingInventories.removeAll(biosInventories);

        List<FwInventory> mcuCapsuleInventories = mcuCapsuleInventoryProcessor.process(fwCompliances, handlingInventories, repo);
        handlingInventories.removeAll(mcuCapsuleInventories);

        // Whatever no step claimed is marked OK with no package descriptions.
        complianceFactory.setupCompliances(fwCompliances, handlingInventories, null, FwComplianceStatus.OK);

        return fwCompliances;
    }
}
