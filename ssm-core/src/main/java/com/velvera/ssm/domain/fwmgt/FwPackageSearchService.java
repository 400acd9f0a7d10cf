/*
 * Search contract that returns either bundles or single firmware packages for a SearchParameter,
 * and reports failure with a checked SearchFwPackageFailedException.
 */
package com.velvera.ssm.domain.fwmgt;

import java.util.List;

public interface FwPackageSearchService {

    List<BundlePackage> searchBundles(SearchParameter searchParams) throws SearchFwPackageFailedException;

    public List<FwPackage> searchFirmwares(SearchParameter searchParams) throws SearchFwPackageFailedException;
}
