/*
 * Builds one compliance per input inventory, each stamped with the current time, then runs two
 * steps over a shrinking working copy of the inventories. First, hosts with no MCU capsule entry
 * carrying a version are marked NOT_SUPPORTED. Then the MCU capsule processor checks the rest.
 * Each step's returned inventories are removed before the next step, and whatever is left at the
 * end is marked OK. Compliances and inventories are linked only by host id.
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

/**
 * The strategy is mainly used to check fw compliance based on
 * MCU Capsule firmware package.
 * 1. find mcu capsule not support firmware inventory
 * 2. if inventory is support mcu capsule, find mcu capsule compliance firmware inventory
 * */
public class FwComplianceCheckMCUCapsuleStrategy implements FwComplianceCheckStrategy {

    private final FwComplianceFactory complianceFactory = FwComplianceFactory.getInstance();
    private final NotSupportInventoryProcessor notSupportInventoryProcessor = new NotSupportInventoryProcessor();
    private final McuCapsuleInventoryProcessor mcuCapsuleInventoryProcessor;

    public FwComplianceCheckMCUCapsuleStrategy(FwPackageSearchService fwPackageSearchService) {
        this.mcuCapsuleInventoryProcessor = new McuCapsuleInventoryProcessor(fwPackageSearchService);
    }

    @Override
    public List<FwCompliance> check(List<FwInventory> fwInventories, FwRepository repo) {
        List<FwInventory> handlingInventories = new ArrayList<>(fwInventories);
        // Compliances are built from the caller's list, not the working copy, so every input host
        // gets one, in input order, whichever step later fills it.
        List<FwCompliance> fwCompliances = createEmptyCompliances(fwInventories);

        List<FwInventory> notSupportFwInventories = notSupportInventoryProcessor.processMCUCapsuleNotSupport(fwCompliances, handlingInventories);
        // removeAll drops every element equal to a returned inventory, so the MCU step never sees
        // hosts already marked NOT_SUPPORTED.
        handlingInventories.removeAll(notSupportFwInventories);

        List<FwInventory> mcuCapsuleInventories = mcuCapsuleInventoryProcessor.process(fwCompliances, handlingInventories, repo);
        handlingInventories.removeAll(mcuCapsuleInventories);

        // Passing null queues no package descriptions. OK is given to every inventory the MCU
        // processor did not return, with its firmware snapshots added.
        complianceFactory.setupCompliances(fwCompliances, handlingInventories, null, FwComplianceStatus.OK);
        return fwCompliances;
    }

    private static List<FwCompliance> createEmptyCompliances(List<FwInventory> fwInventories) {
        return fwInventories.stream().map(inventory -> {
            FwCompliance fwCompliance = new FwCompliance(inventory.getHostOid());
            fwCompliance.setLastUpdate(new Date());
            return fwCompliance;
        }).collect(Collectors.toList());
    }

    /**
     * Package-private hook that passes a searcher down to the processor's rule; it affects only
     * searches made after the call.
     */
    void setSearcher(FwPackageSearcher searcher) {
        mcuCapsuleInventoryProcessor.setSearcher(searcher);
    }
}
