/*
 * Accepts an inventory when at least one entry is BMC and has a non-empty fwId. This is the exact
 * opposite of findBMCNotSupportFwInventory.
 */
package com.velvera.ssm.usecase.fwmgt.checker.strategy;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.domain.fwmgt.FwInfo;
import com.velvera.ssm.domain.fwmgt.FwInventory;
import com.velvera.ssm.domain.fwmgt.FwType;

import java.util.function.Predicate;

/**
 * This filter only filter bmc firmware
 * */
public class OnlyBMCFw implements Predicate<FwInventory> {

    @Override
    public boolean test(FwInventory inventory) {
        if (!inventory.getFwInfos().isEmpty()) {
            for (FwInfo info : inventory.getFwInfos()) {
                // equals is called on the entry's type, so an entry with a null type throws here.
                if (info.getFwType().equals(FwType.BMC) && !StringUtil.isEmpty(info.getFwId())) {
                    return true;
                }
            }
        }

        return false;
    }
}
