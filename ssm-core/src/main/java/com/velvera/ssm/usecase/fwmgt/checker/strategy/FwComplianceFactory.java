package com.velvera.ssm.usecase.fwmgt.checker.strategy;

import com.velvera.ssm.domain.fwmgt.FwInventory;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;
import com.velvera.ssm.domain.fwmgt.compliance.FwComplianceStatus;
import com.velvera.ssm.domain.fwmgt.compliance.PackageDescription;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The factory is used to setup attribute of compliances.
 * */
class FwComplianceFactory {

    /**
     * Private, so the only instance is the one from getInstance.
     */
    private FwComplianceFactory() {

    }

    public static FwComplianceFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final FwComplianceFactory INSTANCE = new FwComplianceFactory();
    }

    /**
     * Setup attribute of compliances
     * @param fwCompliances compliance list will be setup attribute
     * @param fwInventories the data provider to setup compliance
     * @param packageDescriptions the description will check
     * @param status        compliance status
     */
    void setupCompliances(List<FwCompliance> fwCompliances, List<FwInventory> fwInventories, List<PackageDescription> packageDescriptions, FwComplianceStatus status) {
        // toMap throws IllegalStateException on a repeated host oid, so every compliance must have
        // a distinct one.
        Map<Integer, FwCompliance> mapFwCompliances = fwCompliances.stream()
                .collect(Collectors.toMap(FwCompliance::getHostOid, fwCompliance -> fwCompliance));

        fwInventories.stream().forEach(inventory -> {
            // An inventory whose host oid has no compliance is skipped without error.
            FwCompliance fwCompliance = mapFwCompliances.get(inventory.getHostOid());

            if (fwCompliance != null) {
                fwCompliance.setOverallStatus(status);
                inventory.getFwInfos().stream().forEach(fwCompliance::addFwInfoSnapshot);

                // Null means only status and firmware snapshots are set.
                if (packageDescriptions != null) {
                    packageDescriptions.stream().forEach(fwCompliance::addPackageDescriptionToQueue);
                }
            }
        });
    }
}
