/*
 * Base for strategies that check bundle, BIOS, BMC and MCU capsule firmware. It builds one
 * processor per kind from the same search service and gives subclasses a helper that creates empty
 * compliance records. The order of the checks is left to each subclass's check method, which
 * shares these processors and the factory.
 */
package com.velvera.ssm.usecase.fwmgt.checker.strategy;

import com.velvera.ssm.domain.fwmgt.FwInventory;
import com.velvera.ssm.domain.fwmgt.FwPackageSearchService;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public abstract class FwComplianceCheckDefaultStrategy implements FwComplianceCheckStrategy{
    protected final FwComplianceFactory complianceFactory = FwComplianceFactory.getInstance();

    protected final NotSupportInventoryProcessor notSupportInventoryProcessor = new NotSupportInventoryProcessor();

    protected final BundleInventoryProcessor bundleInventoryProcessor;
    protected final BIOSInventoryProcessor biosInventoryProcessor;
    protected final BMCInventoryProcessor bmcInventoryProcessor;
    protected final McuCapsuleInventoryProcessor mcuCapsuleInventoryProcessor;

    protected FwComplianceCheckDefaultStrategy(FwPackageSearchService fwPackageSearchService) {
        this.bundleInventoryProcessor = new BundleInventoryProcessor(fwPackageSearchService);
        this.biosInventoryProcessor = new BIOSInventoryProcessor(fwPackageSearchService);
        this.bmcInventoryProcessor = new BMCInventoryProcessor(fwPackageSearchService);
        this.mcuCapsuleInventoryProcessor = new McuCapsuleInventoryProcessor(fwPackageSearchService);
    }

    /**
     * Returns one record per inventory, in input order, holding the host oid and the current time;
     * subclasses fill in the status afterwards.
     */
    protected static List<FwCompliance> createEmptyCompliances(List<FwInventory> fwInventories) {
        return fwInventories.stream()
                    .map(inventory -> {
                        FwCompliance fwCompliance = new FwCompliance(inventory.getHostOid());
                        fwCompliance.setLastUpdate(new Date());
                        return fwCompliance;
                    })
                    .collect(Collectors.toList());
    }

    /**
     * Passes one searcher to all four rule processors so every search in a check uses it; the
     * not-support processor takes none.
     */
    void setSearcher(FwPackageSearcher searcher) {
        bundleInventoryProcessor.setSearcher(searcher);
        biosInventoryProcessor.setSearcher(searcher);
        bmcInventoryProcessor.setSearcher(searcher);
        mcuCapsuleInventoryProcessor.setSearcher(searcher);
    }
}
