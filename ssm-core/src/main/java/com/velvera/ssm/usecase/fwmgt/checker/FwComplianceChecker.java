package com.velvera.ssm.usecase.fwmgt.checker;

import com.google.common.collect.ImmutableList;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.domain.fwmgt.FwInventory;
import com.velvera.ssm.domain.fwmgt.FwPackageSearchService;
import com.velvera.ssm.domain.fwmgt.FwRepository;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.fwmgt.FwInventoryRepository;
import com.velvera.ssm.repository.fwmgt.FwRepoRepository;
import com.velvera.ssm.usecase.fwmgt.checker.strategy.FwComplianceCheckStrategy;
import com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances.CheckHostFwCompliancesInput;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;

/**
 * A facade that check the compliance status by current host firmware status(FwInventory) between the default repository.
 * 
 */
public class FwComplianceChecker {

    /** The fw inventory repository. */
    private final FwInventoryRepository fwInventoryRepository;

    /** The fw repository repository. */
    private final FwRepoRepository fwRepoRepository;

    /** The fw package search service. */
    private final FwPackageSearchService fwPackageSearchService;

    /**
     * Defaults to the shared factory. setStrategyFactory lets code in this package swap it out.
     */
    private FwComplianceCheckStrategyFactory strategyFactory = FwComplianceCheckStrategyFactory.get();

    /**
     * Construct a new Fw compliance checker.
     * 
     * @param fwInventoryRepository the fw inventory repository
     * @param fwRepoRepository the fw repository repositor
     * @param fwPackageSearchService instance of package search service
     */
    public FwComplianceChecker(FwInventoryRepository fwInventoryRepository, FwRepoRepository fwRepoRepository,
            FwPackageSearchService fwPackageSearchService) {
        this.fwInventoryRepository = fwInventoryRepository;
        this.fwRepoRepository = fwRepoRepository;
        this.fwPackageSearchService = fwPackageSearchService;
    }

    void setStrategyFactory(final FwComplianceCheckStrategyFactory strategyFactory) {
        this.strategyFactory = strategyFactory;
    }

    /**
     * Checks firmware compliance for the target hosts.
     *
     * @param hostOidsByPlan the host oids by plan
     * @param checkType the compliance check type, such as bios, bmc or both
     * @return the map of firmware compliances that had been checked, the key is firmware compliance plan
     */
    public Map<FwCompliancePlan, List<FwCompliance>> check(Map<FwCompliancePlan, List<Integer>> hostOidsByPlan,
            CheckHostFwCompliancesInput.CheckType checkType) {
        // A host listed under several plans is checked only once.
        List<Integer> hostOids = arrangeHostOids(hostOidsByPlan);

        // If no hosts can be checked, return with empty result.
        if (hostOids.isEmpty())
            return constructResult(hostOidsByPlan, Collections.emptyList());

        // One "id" query pair is built per host oid.
        QueryRequest findInventoryRequest = makeQueryByHostOids(hostOids);
        Page<FwInventory> pageCurrentHostsInventory = fwInventoryRepository.findAll(findInventoryRequest);
        List<FwInventory> currentHostsInventory = pageCurrentHostsInventory.getContent();
        FwRepository fwRepository = fwRepoRepository.getDefaultFwRepository();
        FwComplianceCheckStrategy checkStrategy = strategyFactory.createStrategy(fwPackageSearchService, checkType);
        List<FwCompliance> fwCompliances = checkStrategy.check(currentHostsInventory, fwRepository);
        return constructResult(hostOidsByPlan, fwCompliances);
    }

    /**
     * Arrange the request host IDs and remove duplicates.
     *
     * @param hostsOidByPlan the hosts oid that classified by plan
     * @return the list of purified host OIDs (ensures each item in the list is unique)
     */
    private static List<Integer> arrangeHostOids(Map<FwCompliancePlan, List<Integer>> hostsOidByPlan) {
        Set<Integer> hostOidsSet = hostsOidByPlan.values().stream()
                .flatMap(Collection::stream)
                .collect(Collectors.toSet());
        return ImmutableList.copyOf(hostOidsSet);
    }

    /**
     * Constructs the check result which classified by firmware compliance plan.
     *
     * @param hostOidsByPlan the host OIDs classified by plan 
     * @param fwCompliances the list of fw compliance
     * @return the map fw compliances which classified by firmware compliance plan
     */
    private static Map<FwCompliancePlan, List<FwCompliance>> constructResult(
            Map<FwCompliancePlan, List<Integer>> hostOidsByPlan, List<FwCompliance> fwCompliances) {
        // Collectors.toMap throws IllegalStateException on a duplicate key. The strategy must
        // therefore return at most one compliance per host oid.
        Map<Integer, FwCompliance> fwCompliancesMap = fwCompliances.stream()
                .collect(Collectors.toMap(FwCompliance::getHostOid, fwCompliance -> fwCompliance));

        // Set each corresponding fw compliance into the result.
        Map<FwCompliancePlan, List<FwCompliance>> result = new HashMap<>();
        Set<FwCompliancePlan> plans = hostOidsByPlan.keySet();
        plans.stream().forEach(plan -> {
            List<FwCompliance> allCompliancesInPlan = new ArrayList<>();
            List<Integer> allHostsOidInPlan = hostOidsByPlan.get(plan);
            // Hosts without a checked compliance are left out of their plan's list. A host in two
            // plans puts the same FwCompliance instance into both lists.
            allHostsOidInPlan.stream().forEach(hostOid -> {
                FwCompliance fwCompliance = fwCompliancesMap.get(hostOid);
                if (fwCompliance != null)
                    allCompliancesInPlan.add(fwCompliance);
            });
            result.put(plan, allCompliancesInPlan);
        });
        return result;
    }

    /**
     * Make query by host object Ids.
     *
     * @param hostOids the list of host object IDs
     * @return the query request
     */
    private static QueryRequest makeQueryByHostOids(List<Integer> hostOids) {
        QueryRequest queryRequest = new QueryRequest();
        List<Pair<String, Object>> queries = hostOids.stream()
                .map(hostOid -> new Pair<String, Object>("id", hostOid))
                .collect(Collectors.toList());
        queryRequest.addQueries(queries);
        // A single first page sized Integer.MAX_VALUE so that every matching inventory fits in one
        // page.
        Pageable pageable = new PageRequest(0, Integer.MAX_VALUE);
        queryRequest.setPageable(pageable);
        return queryRequest;
    }
}
