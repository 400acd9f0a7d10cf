/*
 * Checks groups of host inventories that share the same firmware list against package searches,
 * and records a compliance status for the hosts in each group. The check method runs one search
 * per group in parallel on a shared fork-join pool. It then marks the group's hosts according to
 * the search result or the exception thrown, and returns only the hosts it marked. Subclasses
 * supply the search itself through searchPackage. The package searcher is built from the search
 * service in the constructor, and setSearcher can replace it before check runs.
 */
package com.velvera.ssm.usecase.fwmgt.checker.strategy;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.concurrent.SharedThreadPoolProvider;
import com.velvera.ssm.domain.fwmgt.FwInfo;
import com.velvera.ssm.domain.fwmgt.FwInventory;
import com.velvera.ssm.domain.fwmgt.FwPackageSearchService;
import com.velvera.ssm.domain.fwmgt.FwRepository;
import com.velvera.ssm.domain.fwmgt.InvalidFwIdException;
import com.velvera.ssm.domain.fwmgt.SearchFwPackageFailedException;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;
import com.velvera.ssm.domain.fwmgt.compliance.FwComplianceStatus;
import com.velvera.ssm.domain.fwmgt.compliance.PackageDescription;
import com.velvera.ssm.exception.Errors;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ForkJoinPool;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractCheckFwComplianceRule implements CheckFwComplianceRule {
    private static Logger logger = LoggerFactory.getLogger(AbstractCheckFwComplianceRule.class);

    /**
     * Used by subclass searches; setSearcher replaces this whole object.
     */
    protected FwPackageSearcher packageSearcher;

    /**
     * Label used only in the debug log, so the log shows which kind of check produced the result.
     */
    private final String checkType;

    protected AbstractCheckFwComplianceRule(FwPackageSearchService fwPackageSearchService , String checkType) {
        packageSearcher = new FwPackageSearcher(fwPackageSearchService);
        this.checkType = checkType;
    }

    private static void logDebugCheckResult(Map<List<FwInfo>, List<FwInventory>> innventoryGroups,
                                            List<FwInventory> doneInventories,
                                            String checkType) {
        // Returns early so the joined strings are built only when debug logging is on.
        if (!logger.isDebugEnabled()) {
            return;
        }

        String fwInfosJoinStr = innventoryGroups.keySet().stream()
                .map(Object::toString)
                .collect(Collectors.joining("\n"));
        String fwInventory = doneInventories.stream().map(inventory -> StringUtil.apendStrings("hostName: ", inventory.getHostname(), ", fwInfo: ", inventory.getFwInfos()))
                .collect(Collectors.joining("\n"));
        logger.debug("Check {} fw compliance result:\nfwinfos: {}\ndoneInventories: {}", checkType, fwInfosJoinStr, fwInventory);
    }

    @Override
    public List<FwInventory> check(List<FwCompliance> fwCompliances,
                                   Map<List<FwInfo>, List<FwInventory>> innventoryGroups,
                                   FwRepository repo) {
        FwComplianceFactory complianceFactory = FwComplianceFactory.getInstance();
        // The stream runs inside a task submitted to this pool, so its parallel work runs on the
        // shared pool's threads; join waits for every group and returns the combined list.
        final ForkJoinPool sharedPool = SharedThreadPoolProvider.get().getForkJoinPool();
        final List<FwInventory> doneInventories = sharedPool.submit(() ->
                innventoryGroups.entrySet().parallelStream()
                .map(entry -> {
                    // Each entry is one group: the key is the firmware list and the value is every
                    // inventory with that list, so one search covers all of them.
                    List<FwInfo> targetFw = entry.getKey();
                    List<FwInventory> sameFwInventories = entry.getValue();
                    try {
                        // Outcomes per group: packages found gives NOT_COMPLIANT and returns the
                        // hosts; no packages returns an empty list, so the hosts stay pending for
                        // later steps; an invalid firmware id gives NOT_SUPPORTED; any other
                        // exception, runtime ones included, gives NOT_CONNECTED. Those last two
                        // also return the hosts. Example: for groups [v1]→[h1,h2] and [v2]→[h3],
                        // if v1 yields packages and v2 yields none, the result is [h1,h2] and h3's
                        // compliance is left untouched.
                        List<PackageDescription> packageDescriptions = searchPackage(targetFw, repo);
                        if (!packageDescriptions.isEmpty()){
                            complianceFactory.setupCompliances(fwCompliances, sameFwInventories, packageDescriptions, FwComplianceStatus.NOT_COMPLIANT);
                            return sameFwInventories;
                        }
                        return Collections.<FwInventory>emptyList();
                    } catch (InvalidFwIdException e) {
                        complianceFactory.setupCompliances(fwCompliances, sameFwInventories, null, FwComplianceStatus.NOT_SUPPORTED);
                        logger.error("Request data to FWProtal : {}, hosts : {}", e.getInvalidInput(), extractHostsName(sameFwInventories));
                        logger.error("Error message from FWProtal : {}", Errors.getRootMessage(e));
                        return sameFwInventories;
                    } catch (Exception e){
                        complianceFactory.setupCompliances(fwCompliances, sameFwInventories, null, FwComplianceStatus.NOT_CONNECTED);
                        logger.warn("Failed to check compliance : {}", Errors.getRootMessage(e));
                    }
                    return sameFwInventories;
                })
                .flatMap(Collection::parallelStream)
                .collect(Collectors.toList())
        ).join();
        logDebugCheckResult(innventoryGroups, doneInventories, checkType);
        return doneInventories;
    }

    protected abstract List<PackageDescription> searchPackage(List<FwInfo> fwInfos, FwRepository repo)
            throws SearchFwPackageFailedException;

    /**
     * Comma-joined hostnames for the error log, e.g. "h1,h2".
     */
    private String extractHostsName(List<FwInventory> sameFwInventories) {
        return sameFwInventories.stream()
                .map(FwInventory::getHostname)
                .collect(Collectors.joining(","));
    }

    @Override
    public void setSearcher(FwPackageSearcher searcher) {
        this.packageSearcher = searcher;
    }
}
