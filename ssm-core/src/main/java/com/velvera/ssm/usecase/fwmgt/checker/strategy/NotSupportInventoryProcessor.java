/*
 * Four entry points, one per kind of check, share one pattern. Each selects unsupported
 * inventories through FwInventoryFilter and marks their compliances NOT_SUPPORTED, adding firmware
 * snapshots but no package descriptions. It then logs them at info level and returns them, so the
 * caller can remove them before later steps.
 */
package com.velvera.ssm.usecase.fwmgt.checker.strategy;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.domain.fwmgt.FwInventory;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;
import com.velvera.ssm.domain.fwmgt.compliance.FwComplianceStatus;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The processor is used to process not support firmware inventory
 * */
class NotSupportInventoryProcessor {

    /**
     * Holds no state, so one instance per processor is enough.
     */
    private final FwInventoryFilter fwInventoryFilter = new FwInventoryFilter();
    private static final Logger logger = LoggerFactory.getLogger(NotSupportInventoryProcessor.class);

    public List<FwInventory> processDefaultNotSupport(List<FwCompliance> fwCompliances, List<FwInventory> handlingInventories) {
        List<FwInventory> notSupportFwInventories = fwInventoryFilter.findDefaultNotSupportFwInventory(handlingInventories);
        // Compliances are found by host id. Collectors.toMap in the factory throws
        // IllegalStateException if two compliances share a host id.
        setupCompliances(fwCompliances, notSupportFwInventories);
        // Logs even when nothing was selected; the message then has only the prefix and an empty
        // body.
        logInfo("Not support bundle fw compliance check", notSupportFwInventories);
        return notSupportFwInventories;
    }

    public List<FwInventory> processBIOSNotSupport(List<FwCompliance> fwCompliances, List<FwInventory> handlingInventories) {
        List<FwInventory> notSupportFwInventories = fwInventoryFilter.findBIOSNotSupportFwInventory(handlingInventories);
        setupCompliances(fwCompliances, notSupportFwInventories);
        logInfo("Not support bios fw compliance check", notSupportFwInventories);
        return notSupportFwInventories;
    }

    public List<FwInventory> processBMCNotSupport(List<FwCompliance> fwCompliances, List<FwInventory> handlingInventories) {
        List<FwInventory> notSupportFwInventories = fwInventoryFilter.findBMCNotSupportFwInventory(handlingInventories);
        setupCompliances(fwCompliances, notSupportFwInventories);
        logInfo("Not support bmc fw compliance check", notSupportFwInventories);
        return notSupportFwInventories;
    }

    /**
     * Selects hosts with no MCU capsule entry that has a non-empty version, as used by
     * FwComplianceCheckMCUCapsuleStrategy.
     */
    public List<FwInventory> processMCUCapsuleNotSupport(List<FwCompliance> fwCompliances, List<FwInventory> handlingInventories) {
        List<FwInventory> notSupportFwInventories = fwInventoryFilter.findMCUCapsuleNotSupportFwInventory(handlingInventories);
        setupCompliances(fwCompliances, notSupportFwInventories);
        logInfo("Not support mcu capsule fw compliance check", notSupportFwInventories);
        return notSupportFwInventories;
    }

    /**
     * The null argument means no package descriptions are queued for unsupported hosts.
     */
    private void setupCompliances(List<FwCompliance> fwCompliances, List<FwInventory> notSupportFwInventories) {
        FwComplianceFactory.getInstance().setupCompliances(fwCompliances, notSupportFwInventories, null, FwComplianceStatus.NOT_SUPPORTED);
    }

    private static void logInfo(String prefix, List<FwInventory> inventories) {
        // One text line per inventory, holding its hostname and firmware entries, joined with the
        // platform line separator.
        String fwInventory = inventories.stream().map(inventory -> StringUtil.apendStrings("hostName: ", inventory.getHostname(), ", fwInfo: ", inventory.getFwInfos())).collect(Collectors.joining(System.lineSeparator()));
        // The prefix comes first, then the inventory lines start on the next line.
        logger.info("{}:\n{}", prefix, fwInventory);
    }
}
