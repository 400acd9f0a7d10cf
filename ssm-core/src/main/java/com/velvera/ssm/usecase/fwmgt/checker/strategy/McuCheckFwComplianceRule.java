/*
 * Search step for MCU capsule checks. It accepts exactly one BIOS entry and one MCU capsule entry
 * in either order, and sends them to the searcher as one merged MCU search. Any other shape of
 * input throws.
 */
package com.velvera.ssm.usecase.fwmgt.checker.strategy;

import com.velvera.ssm.domain.fwmgt.FwInfo;
import com.velvera.ssm.domain.fwmgt.FwPackageSearchService;
import com.velvera.ssm.domain.fwmgt.FwRepository;
import com.velvera.ssm.domain.fwmgt.FwType;
import com.velvera.ssm.domain.fwmgt.SearchFwPackageFailedException;
import com.velvera.ssm.domain.fwmgt.compliance.PackageDescription;

import java.util.List;

/**
 * The rule is used to implement search mcu packages behavior.
 * */
public class McuCheckFwComplianceRule extends AbstractCheckFwComplianceRule {
    public McuCheckFwComplianceRule(FwPackageSearchService fwPackageSearchService, String checkType) {
        super(fwPackageSearchService, checkType);
    }

    @Override
    protected List<PackageDescription> searchPackage(List<FwInfo> fwInfos, FwRepository repo) throws SearchFwPackageFailedException {
        // Exactly two entries are required. For example, [MCU_CAPSULE, BIOS] searches, but [BIOS,
        // BIOS] or three entries fall through to the throw.
        if (fwInfos.size() == 2) {
            FwInfo biosInfo = fwInfos.stream().filter(i -> i.getFwType().equals(FwType.BIOS)).findFirst().orElse(null);
            FwInfo mcuInfo = fwInfos.stream().filter(i -> i.getFwType().equals(FwType.MCU_CAPSULE)).findFirst().orElse(null);

            if (biosInfo != null && mcuInfo != null) {
                return packageSearcher.searchMcuFwPackageDescriptions(mcuInfo, biosInfo, repo);
            }
        }

        // IllegalStateException is unchecked, so it is not reported as
        // SearchFwPackageFailedException.
        throw new IllegalStateException();
    }
}
