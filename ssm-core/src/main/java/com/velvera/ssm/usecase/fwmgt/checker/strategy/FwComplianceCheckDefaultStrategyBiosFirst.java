/*
 * Runs the default strategy's checks with BIOS before BMC: not-supported, then bundle, BIOS, BMC
 * and MCU capsule. Each step gets only the inventories that earlier steps did not return, and
 * whatever is left at the end is marked OK.
 */
package com.velvera.ssm.usecase.fwmgt.checker.strategy;

import com.velvera.ssm.domain.fwmgt.FwInventory;
import com.velvera.ssm.domain.fwmgt.FwPackageSearchService;
import com.velvera.ssm.domain.fwmgt.FwRepository;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;
import com.velvera.ssm.domain.fwmgt.compliance.FwComplianceStatus;

import java.util.ArrayList;
import java.util.List;

public class FwComplianceCheckDefaultStrategyBiosFirst extends FwComplianceCheckDefaultStrategy {
    public FwComplianceCheckDefaultStrategyBiosFirst(FwPackageSearchService fwPackageSearchService) {
        super(fwPackageSearchService);
    }

    @Override
    public List<FwCompliance> check(List<FwInventory> fwInventories, FwRepository repo) {
        // Copy so that removing handled inventories leaves the caller's list unchanged.
        final List<FwInventory> handlingInventories = new ArrayList<>(fwInventories);

        final List<FwCompliance> fwCompliances = createEmptyCompliances(fwInventories);

        // check not support items
        final List<FwInventory> notSupportFwInventories = notSupportInventoryProcessor
                .processDefaultNotSupport(fwCompliances, handlingInventories);
        handlingInventories.removeAll(notSupportFwInventories);

        // check bundle items
        final List<FwInventory> bundleInventories =  bundleInventoryProcessor.process(fwCompliances,
                handlingInventories, repo);
        // A host whose bundle search found no package stays pending and is checked next for BIOS
        // alone.
        handlingInventories.removeAll(bundleInventories);

        // check BIOS items
        final List<FwInventory> biosInventories =  biosInventoryProcessor.process(fwCompliances,
                handlingInventories, repo);
        handlingInventories.removeAll(biosInventories);

        // check BMC items
        final List<FwInventory> bmcInventories =  bmcInventoryProcessor.process(fwCompliances,
                handlingInventories, repo);
        handlingInventories.removeAll(bmcInventories);

        // check mcu capsule items
        final List<FwInventory> mcuCapsuleInventories = mcuCapsuleInventoryProcessor.process(fwCompliances,
                handlingInventories, repo);
        handlingInventories.removeAll(mcuCapsuleInventories);

        // else all ok
        complianceFactory.setupCompliances(fwCompliances, handlingInventories, null, FwComplianceStatus.OK);

        return fwCompliances;
    }
}
