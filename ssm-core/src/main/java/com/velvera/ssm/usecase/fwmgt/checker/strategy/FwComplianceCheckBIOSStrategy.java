/*
 * Produces one compliance record per inventory by running checks in a fixed order and narrowing a
 * working list after each step. Not-supported inventories are settled first, then bundle groups,
 * then BIOS groups. Each step receives only the inventories that no earlier step returned, so a
 * host handled earlier is not searched again. Whatever remains after all three steps is marked OK.
 */
package com.velvera.ssm.usecase.fwmgt.checker.strategy;

import com.velvera.ssm.domain.fwmgt.FwInventory;
import com.velvera.ssm.domain.fwmgt.FwPackageSearchService;
import com.velvera.ssm.domain.fwmgt.FwRepository;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;
import com.velvera.ssm.domain.fwmgt.compliance.FwComplianceStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class FwComplianceCheckBIOSStrategy implements FwComplianceCheckStrategy{
    private final FwComplianceFactory complianceFactory = FwComplianceFactory.getInstance();

    private final NotSupportInventoryProcessor notSupportInventoryProcessor = new NotSupportInventoryProcessor();

    private final BundleInventoryProcessor bundleInventoryProcessor;
    private final BIOSInventoryProcessor biosInventoryProcessor;

    public FwComplianceCheckBIOSStrategy(FwPackageSearchService fwPackageSearchService) {
        this.bundleInventoryProcessor = new BundleInventoryProcessor(fwPackageSearchService);
        this.biosInventoryProcessor = new BIOSInventoryProcessor(fwPackageSearchService);
    }

    @Override
    public List<FwCompliance> check(List<FwInventory> fwInventories, FwRepository repo) {
        // Works on a copy so that removeAll leaves the caller's list unchanged.
        final List<FwInventory> handlingInventories = new ArrayList<>(fwInventories);

        // One record per input inventory, in input order, each keyed by host oid and stamped with
        // the current time; every step writes into these same records.
        final List<FwCompliance> fwCompliances = createEmptyCompliances(fwInventories);

        // check not support items
        final List<FwInventory> notSupportFwInventories = notSupportInventoryProcessor
                .processBIOSNotSupport(fwCompliances, handlingInventories);
        handlingInventories.removeAll(notSupportFwInventories);

        // check bundle items
        final List<FwInventory> bundleInventories = bundleInventoryProcessor.process(fwCompliances,
                handlingInventories, repo);
        // A host whose bundle search found no package is not returned, so it stays in the list and
        // is checked again for BIOS alone.
        handlingInventories.removeAll(bundleInventories);

        // check BIOS items
        final List<FwInventory> biosInventories = biosInventoryProcessor.process(fwCompliances,
                handlingInventories, repo);
        handlingInventories.removeAll(biosInventories);

        // else all ok
        complianceFactory.setupCompliances(fwCompliances, handlingInventories, null, FwComplianceStatus.OK);

        return fwCompliances;
    }

    private static List<FwCompliance> createEmptyCompliances(List<FwInventory> fwInventories) {
        return fwInventories.stream()
                    .map(inventory -> {
                        FwCompliance fwCompliance = new FwCompliance(inventory.getHostOid());
                        fwCompliance.setLastUpdate(new Date());
                        return fwCompliance;
                    })
                    .collect(Collectors.toList());
    }

    /**
     * Gives both rule processors the same searcher; the not-support processor takes none.
     */
    void setSearcher(FwPackageSearcher searcher) {
        bundleInventoryProcessor.setSearcher(searcher);
        biosInventoryProcessor.setSearcher(searcher);
    }
}
