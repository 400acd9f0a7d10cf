/*
 * Turns firmware entries plus a repository into SearchParameter objects and sends them to the
 * search service. The returned bundle or firmware packages are converted into PackageDescription
 * objects. Bundle search sends all given entries in one request. Single-firmware search sends one
 * entry and skips the service when that entry has no fwId. MCU search sends one entry merged from
 * an MCU entry and a BIOS entry. Bundle descriptions hold nested firmware descriptions made by the
 * same converter used for single packages.
 */
package com.velvera.ssm.usecase.fwmgt.checker.strategy;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.domain.fwmgt.BundlePackage;
import com.velvera.ssm.domain.fwmgt.FwInfo;
import com.velvera.ssm.domain.fwmgt.FwPackage;
import com.velvera.ssm.domain.fwmgt.FwPackageSearchService;
import com.velvera.ssm.domain.fwmgt.FwRepository;
import com.velvera.ssm.domain.fwmgt.SearchFwPackageFailedException;
import com.velvera.ssm.domain.fwmgt.SearchParameter;
import com.velvera.ssm.domain.fwmgt.compliance.BundleDescription;
import com.velvera.ssm.domain.fwmgt.compliance.FwDescription;
import com.velvera.ssm.domain.fwmgt.compliance.PackageDescription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The searcher is used for searching bundle/fw packages.
 * */
public class FwPackageSearcher {
    /**
     * The only state; every search goes through this service.
     */
    private final FwPackageSearchService fwPackageSearchService;

    /**
     * Package-private, so only classes in this package can create a searcher with a given service.
     */
    FwPackageSearcher(FwPackageSearchService fwPackageSearchService) {
        this.fwPackageSearchService = fwPackageSearchService;
    }

    /**
     * Search bundle packages
     * @param fwInfos this param provides to search package module
     * @param repo this param provides to search package module
     * @return bundle packages
     * @throws SearchFwPackageFailedException search packages failed
     * */
    List<PackageDescription> searchBundlePackageDescriptions(List<FwInfo> fwInfos, FwRepository repo) throws SearchFwPackageFailedException {
        // All entries go into one parameter, so the service sees the host's whole firmware set in
        // a single search.
        SearchParameter parameter = buildSearchParameter(fwInfos, repo);

        // A SearchFwPackageFailedException from the service is not caught here and reaches the
        // caller.
        List<BundlePackage> bundlePackages = fwPackageSearchService.searchBundles(parameter);

        // Each bundle becomes a BundleDescription. An empty result from the service gives an empty
        // list.
        return bundlePackages.stream().map(FwPackageSearcher::convertBundlePackageToDescription).collect(Collectors.toList());
    }

    /**
     * Search fw package
     * @param fwInfo  this param provides to search package module
     * @param repo    this param provides to search package module
     * @return        fw packages
     * @throws SearchFwPackageFailedException search packages failed
     * */
    List<PackageDescription> searchFwPackageDescriptions(FwInfo fwInfo, FwRepository repo) throws SearchFwPackageFailedException {
        List<PackageDescription> packageDescriptions = new ArrayList<>();

        // An entry with an empty fwId returns the empty ArrayList without calling the service.
        if (!StringUtil.isEmpty(fwInfo.getFwId())) {
            // Wraps the single entry in a one-element list, because the parameter takes a list of
            // entries.
            SearchParameter parameter = buildSearchParameter(Arrays.asList(fwInfo), repo);
            List<FwPackage> fwPackages = fwPackageSearchService.searchFirmwares(parameter);
            packageDescriptions = fwPackages.stream().map(FwPackageSearcher::convertFwPackageToDescription).collect(Collectors.toList());
        }

        return packageDescriptions;
    }

    /**
     * Search mcu fw package
     * @param mcuFwInfo  this param provides to search package module
     * @param biosFwInfo this param provides to search package module
     * @param repo    this param provides to search package module
     * @return        fw packages
     * @throws SearchFwPackageFailedException search packages failed
     * */
    List<PackageDescription> searchMcuFwPackageDescriptions(FwInfo mcuFwInfo, FwInfo biosFwInfo, FwRepository repo) throws SearchFwPackageFailedException {
        // Sends one search whose single entry merges the two given entries.
        SearchParameter parameter = buildMcuSearchParameter(mcuFwInfo, biosFwInfo, repo);
        List<FwPackage> fwPackages = fwPackageSearchService.searchFirmwares(parameter);
        return fwPackages.stream().map(FwPackageSearcher::convertFwPackageToDescription).collect(Collectors.toList());
    }

    private static SearchParameter buildSearchParameter(List<FwInfo> fwInfos, FwRepository repo) {
        SearchParameter parameter = new SearchParameter();
        parameter.setFwRepository(repo);
        parameter.setFwInfos(fwInfos);
        return parameter;
    }

    private static SearchParameter buildMcuSearchParameter(FwInfo mcuFwInfo, FwInfo biosFwInfo, FwRepository repo) {
        SearchParameter parameter = new SearchParameter();
        parameter.setFwRepository(repo);
        // The merged entry takes its version and type from the MCU entry and its fwId from the
        // BIOS entry. For example, MCU (version v, MCU_CAPSULE) with BIOS fwId f gives one entry
        // (v, MCU_CAPSULE, f).
        FwInfo info = new FwInfo(mcuFwInfo.getVersion(), mcuFwInfo.getFwType(), biosFwInfo.getFwId());
        parameter.setFwInfos(Arrays.asList(info));
        return parameter;
    }

    /**
     * Copies the bundle's own fields field by field, storing its hashcode as the digest.
     */
    private static PackageDescription convertBundlePackageToDescription(BundlePackage bundlePackage) {
        PackageDescription packageDescription = new BundleDescription();
        packageDescription.setType(bundlePackage.getType());
        packageDescription.setBuiltDate(bundlePackage.getBuiltDate());
        packageDescription.setFileName(bundlePackage.getFileName());
        packageDescription.setImageUrl(bundlePackage.getImageUrl());
        packageDescription.setNote(bundlePackage.getNote());
        packageDescription.setVersion(bundlePackage.getVersion());
        packageDescription.setReleaseNoteUrl(bundlePackage.getReleaseNoteUrl());
        packageDescription.setDigest(bundlePackage.getHashcode());

        // Each firmware package in the bundle is converted and added as a nested description. A
        // bundle with no contents yields a description with none.
        List<FwPackage> fwPackages = bundlePackage.getContents();
        fwPackages.stream().forEach(fwPackage -> {
            PackageDescription fwDescription = convertFwPackageToDescription(fwPackage);
            packageDescription.addContents(fwDescription);
        });

        return packageDescription;
    }

    /**
     * Copies every listed package field into a new FwDescription one to one. The package hashcode
     * becomes the digest.
     */
    private static PackageDescription convertFwPackageToDescription(FwPackage fwPackage) {
        PackageDescription fwDescription = new FwDescription();
        fwDescription.setType(fwPackage.getType());
        fwDescription.setBuiltDate(fwPackage.getBuiltDate());
        fwDescription.setFileName(fwPackage.getFileName());
        fwDescription.setFwId(fwPackage.getFwId());
        fwDescription.setDesignation(fwPackage.getDesignation());
        fwDescription.setImageUrl(fwPackage.getImageUrl());
        fwDescription.setNote(fwPackage.getNote());
        fwDescription.setPath(fwPackage.getPath());
        fwDescription.setPlatform(fwPackage.getPlatform());
        fwDescription.setReleaseNoteUrl(fwPackage.getReleaseNoteUrl());
        fwDescription.setSize(fwPackage.getSize());
        fwDescription.setVersion(fwPackage.getVersion());
        fwDescription.setDigest(fwPackage.getHashcode());
        return fwDescription;
    }
}
