/*
 * Tests a firmware inventory by counting its BMC and BIOS entries whose firmware id
 * StringUtil.isEmpty does not flag, and accepts only when that count is exactly two; an empty
 * inventory is rejected at once.
 */
package com.velvera.ssm.usecase.fwmgt.checker.strategy;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.domain.fwmgt.FwInfo;
import com.velvera.ssm.domain.fwmgt.FwInventory;
import com.velvera.ssm.domain.fwmgt.FwType;

import java.util.List;
import java.util.function.Predicate;

public class OnlyBundleFw implements Predicate<FwInventory> {
    /**
     * Required count: one BMC plus one BIOS id gives 2 and passes, while adding a second BIOS with
     * an id gives 3 and fails.
     */
    private static final int FW_INFO_SIZE = 2;

    @Override
    public boolean test(FwInventory inventory) {
        int totalFwId = 0;
        List<FwInfo> fwInfos = inventory.getFwInfos();
        if (fwInfos.isEmpty()) {
            return false;
        } else {
            for (FwInfo info: fwInfos) {
                // Two BMC entries with ids and no BIOS also reach 2, because both types add to the
                // same counter.
                if (info.getFwType().equals(FwType.BMC)) {
                    if (!StringUtil.isEmpty(info.getFwId())) {
                        totalFwId++;
                    }
                }
                if (info.getFwType().equals(FwType.BIOS)) {
                    if (!StringUtil.isEmpty(info.getFwId())) {
                        totalFwId++;
                    }
                }
            }
            if (totalFwId == FW_INFO_SIZE) {
                return true;
            }
        }
        return false;
    }
}
