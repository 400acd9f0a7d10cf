/*
 * Chooses the kind of package search from the size of a group's firmware list: more than one entry
 * means a bundle search over all of them, and exactly one means a search for that single firmware.
 */
package com.velvera.ssm.usecase.fwmgt.checker.strategy;

import com.velvera.ssm.domain.fwmgt.FwInfo;
import com.velvera.ssm.domain.fwmgt.FwPackageSearchService;
import com.velvera.ssm.domain.fwmgt.FwRepository;
import com.velvera.ssm.domain.fwmgt.SearchFwPackageFailedException;
import com.velvera.ssm.domain.fwmgt.compliance.PackageDescription;

import java.util.List;

public class DefaultCheckFwComplianceRule extends AbstractCheckFwComplianceRule {

    public DefaultCheckFwComplianceRule(FwPackageSearchService fwPackageSearchService , String checkType) {
        super(fwPackageSearchService, checkType);
    }

    @Override
    protected List<PackageDescription> searchPackage(List<FwInfo> fwInfos, FwRepository repo)
            throws SearchFwPackageFailedException {
        // An empty list throws IllegalStateException, which check catches as a generic exception,
        // so the group is marked NOT_CONNECTED.
        if (fwInfos.isEmpty()) {
            throw new IllegalStateException();
        }
        if (fwInfos.size() > 1) {
            return packageSearcher.searchBundlePackageDescriptions(fwInfos, repo);
        } else {
            return packageSearcher.searchFwPackageDescriptions(fwInfos.get(0), repo);
        }
    }
}
