/*
 * Accepts an inventory as soon as any MCU_CAPSULE entry has a version that StringUtil.isEmpty does
 * not flag; empty inventories and capsules without versions are rejected.
 */
package com.velvera.ssm.usecase.fwmgt.checker.strategy;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.domain.fwmgt.FwInfo;
import com.velvera.ssm.domain.fwmgt.FwInventory;
import com.velvera.ssm.domain.fwmgt.FwType;

import java.util.function.Predicate;

public class OnlyMCUCapsuleFw implements Predicate<FwInventory> {
    @Override
    public boolean test(FwInventory inventory) {
        if (inventory.getFwInfos().isEmpty()) {
            return false;
        } else {
            // Returns on the first match, so other firmware types never affect the result.
            for (FwInfo info: inventory.getFwInfos()) {
                if (info.getFwType() == FwType.MCU_CAPSULE) {
                    if (!StringUtil.isEmpty(info.getVersion())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
