/*
 * Four filters that each pick out the inventories one kind of check cannot use, returning them in
 * a new list in input order. An inventory is picked when none of its firmware entries has the data
 * that check needs. An inventory with no firmware entries at all is picked by every filter.
 */
package com.velvera.ssm.usecase.fwmgt.checker.strategy;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.domain.fwmgt.FwInfo;
import com.velvera.ssm.domain.fwmgt.FwInventory;
import com.velvera.ssm.domain.fwmgt.FwType;

import java.util.List;
import java.util.stream.Collectors;

class FwInventoryFilter {



    /**
     * Picks an inventory only if every entry has an empty fwId. For example, an inventory with two
     * entries where just one has an fwId is not picked.
     */
    List<FwInventory> findDefaultNotSupportFwInventory(List<FwInventory> hostsFwInventory) {
        return hostsFwInventory.stream().filter(fwInventory -> {
            boolean isNotSupport = true;

            for(FwInfo fwInfo : fwInventory.getFwInfos()) {
                if (!StringUtil.isEmpty(fwInfo.getFwId())) {
                    isNotSupport = false;
                    break;
                }
            }

            return isNotSupport;
        }).collect(Collectors.toList());
    }

    List<FwInventory> findBIOSNotSupportFwInventory(List<FwInventory> hostsFwInventory) {
        return hostsFwInventory.stream().filter(fwInventory -> {
            boolean isNotSupport = true;

            for (FwInfo fwInfo : fwInventory.getFwInfos()) {
                // Both conditions must hold on the same entry. A BMC entry with an fwId does not
                // count here.
                if (fwInfo.getFwType() == FwType.BIOS && !StringUtil.isEmpty(fwInfo.getFwId())) {
                    isNotSupport = false;
                    break;
                }
            }

            return isNotSupport;
        }).collect(Collectors.toList());
    }

    List<FwInventory> findBMCNotSupportFwInventory(List<FwInventory> hostsFwInventory) {
        return hostsFwInventory.stream().filter(fwInventory -> {
            boolean isNotSupport = true;

            for (FwInfo fwInfo : fwInventory.getFwInfos()) {
                if (fwInfo.getFwType() == FwType.BMC && !StringUtil.isEmpty(fwInfo.getFwId())) {
                    isNotSupport = false;
                    break;
                }
            }

            return isNotSupport;
        }).collect(Collectors.toList());
    }

    List<FwInventory> findMCUCapsuleNotSupportFwInventory(List<FwInventory> hostsFwInventory) {
        return hostsFwInventory.stream().filter(fwInventory -> {
            boolean isNotSupport = true;

            for (FwInfo fwInfo : fwInventory.getFwInfos()) {
                // Unlike the other filters, this tests the version rather than the fwId. The MCU
                // search takes its fwId from the BIOS entry, not from the MCU entry.
                if (fwInfo.getFwType() == FwType.MCU_CAPSULE && !StringUtil.isEmpty(fwInfo.getVersion())) {
                    isNotSupport = false;
                    break;
                }
            }

            return isNotSupport;
        }).collect(Collectors.toList());
    }
}
