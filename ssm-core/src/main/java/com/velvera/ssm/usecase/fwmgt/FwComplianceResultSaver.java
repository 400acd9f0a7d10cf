/*
 * Persists compliance results grouped by plan, giving each plan its own transaction. For each plan
 * it first checks that the plan still exists. It then prunes the incoming compliances to hosts
 * that already have a stored record and copies those records' ids onto the incoming objects.
 * Finally it saves them and saves a plan status whose last check time is the current time. Plans
 * that are missing, or whose save throws inside the transaction, are reported to the supplied
 * ErrorPlansCollector and do not stop the remaining plans.
 */
package com.velvera.ssm.usecase.fwmgt;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.dao.util.TransactionUtil;
import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.domain.fwmgt.FwCompliancePlanStatus;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.fwmgt.FwCompliancePlanRepository;
import com.velvera.ssm.repository.fwmgt.FwComplianceRepository;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class FwComplianceResultSaver {
    private static Logger logger = LoggerFactory.getLogger(FwComplianceResultSaver.class);

    private final FwComplianceRepository fwComplianceRepository;

    private final FwCompliancePlanRepository fwCompliancePlanRepository;

    private final PlatformTransactionManager txManager;

    public FwComplianceResultSaver(FwComplianceRepository fwComplianceRepository,
                                   FwCompliancePlanRepository fwCompliancePlanRepository,
                                   PlatformTransactionManager txManager) {

        this.fwComplianceRepository = fwComplianceRepository;
        this.fwCompliancePlanRepository = fwCompliancePlanRepository;
        this.txManager = txManager;
    }

    /**
     * Returns at once for an empty map; otherwise it handles the entries one by one in the map's
     * iteration order.
     */
    public void save(Map<FwCompliancePlan, List<FwCompliance>> fwComplianceOfPlan,
                     ErrorPlansCollector errorPlansCollector) {

        if (fwComplianceOfPlan.isEmpty()) {
            return;
        }

        for (Map.Entry<FwCompliancePlan, List<FwCompliance>> entry : fwComplianceOfPlan.entrySet()) {

            saveByPlan(entry.getKey(), entry.getValue(), errorPlansCollector);
        }
    }

    private void saveByPlan(FwCompliancePlan fwCompliancePlan,
                            List<FwCompliance> fwCompliances,
                            ErrorPlansCollector errorPlansCollector) {

        String planId = fwCompliancePlan.getId();

        // The lookup happens before any transaction opens and outside the try, so an exception
        // here reaches the caller and stops the remaining plans.
        FwCompliancePlan plan = fwCompliancePlanRepository.findById(planId);

        // A removed plan is recorded as a PlanNotFoundException, and none of its compliances or
        // status are written.
        if (plan == null) {
            logger.warn("Plan is removed, planID: {}", planId);

            errorPlansCollector.addAnErrorPlan(fwCompliancePlan,
                    new PlanNotFoundException(String.format(FwComplianceConsts.PLAN_NOT_FOUND, planId)));

            return;
        }

        TransactionDefinition def = TransactionUtil.newDefaultTransactionDefinition();
        // Null until getTransaction succeeds; the catch block passes it to rollback either way.
        TransactionStatus status = null;

        try {
            status = txManager.getTransaction(def);

            // Save or update the compliances
            pruneCompliances(fwCompliances);
            // At this point the list holds only hosts that have a stored record, each carrying
            // that record's id.
            fwComplianceRepository.save(fwCompliances);

            List<FwCompliancePlanStatus> fwCompliancePlanStatuses
                = toFwComplianceStatuses(fwCompliancePlan, new Date());

            // Saved in the same transaction as the compliances, so a failure in either one rolls
            // back both.
            fwCompliancePlanRepository.save(fwCompliancePlanStatuses);

            TransactionUtil.commit(txManager, status);

        } catch (Exception ex) {

            TransactionUtil.rollback(txManager, status);
            logger.warn("Failed to save compliance, planID: {}", planId, ex);

            // Wraps the original exception as the cause, so the collector keeps the underlying
            // error.
            errorPlansCollector.addAnErrorPlan(fwCompliancePlan,
                    new SaveFwCompliancePlanException(
                            String.format(FwComplianceConsts.FAILED_TO_SAVE_FW_COMPLIANCE_PLAN, planId),
                            ex));
        }
    }

    /**
     * Drops incoming compliances whose host has no stored record, changing the caller's list in
     * place, so that list must support removal. For example, with incoming hosts 1, 2 and 3 and
     * stored records for 1 and 3, the map holds 2 entries against 3, so host 2 is logged and
     * removed, leaving hosts 1 and 3. When the sizes are equal, the method returns without
     * checking individual hosts.
     */
    private void removeCompliancesIfNotExisted(List<FwCompliance> compliances,
            Map<Integer, FwCompliance> mapExistedCompliances) {

        if (mapExistedCompliances.size() == compliances.size()) {
            return;
        }

        List<FwCompliance> notExistedCompliances = compliances.stream()
                .filter(compliance -> !mapExistedCompliances.containsKey(compliance.getHostOid()))
                .collect(Collectors.toList());

        logger.warn("Ignored to save compliances for these hosts : {}, because there were not existed in database.",
                notExistedCompliances.stream().map(FwCompliance::getHostOid).collect(Collectors.toList()));

        compliances.removeAll(notExistedCompliances);
    }

    /**
     * Builds a single status carrying the plan id and check time, and also sets that time on the
     * given plan object.
     */
    private List<FwCompliancePlanStatus> toFwComplianceStatuses(FwCompliancePlan fwCompliancePlan, Date lastCheckTime) {
        FwCompliancePlanStatus status = new FwCompliancePlanStatus();
        status.setPlanId(fwCompliancePlan.getId());
        status.setLastCheckTime(lastCheckTime);

        fwCompliancePlan.setFwLastCheckTime(lastCheckTime);

        return Arrays.asList(status);
    }

    /**
     * Collects the host oids, fetches the matching stored records, and keys them by host oid. If
     * two stored records share a host oid, toMap throws IllegalStateException, which saveByPlan
     * catches and records as a save failure. Removal runs before id assignment, so only remaining
     * entries receive ids.
     */
    private void pruneCompliances(List<FwCompliance> compliances) {
        List<Integer> hostOids = compliances.stream()
                .map(FwCompliance::getHostOid)
                .collect(Collectors.toList());

        List<FwCompliance> existedCompliances = findExistedCompliances(hostOids);
        Map<Integer, FwCompliance> mapExistedCompliances = existedCompliances.stream()
                .collect(Collectors.toMap(FwCompliance::getHostOid, compliance -> compliance));

        removeCompliancesIfNotExisted(compliances, mapExistedCompliances);
        assignCompliancesId(compliances, mapExistedCompliances);
    }

    /**
     * An empty host list returns an empty result without running a query.
     */
    private List<FwCompliance> findExistedCompliances(List<Integer> hostOids) {
        if (hostOids.isEmpty()) {
            return Collections.emptyList();
        }

        QueryRequest queryRequest = new QueryRequest();
        // A single page of size Integer.MAX_VALUE fetches every matching record in one call.
        queryRequest.setPageable(new PageRequest(0, Integer.MAX_VALUE));
        queryRequest.addQuery(new Pair<>("hostObjectId", hostOids));

        Page<FwCompliance> pageOfCompliance = fwComplianceRepository.findAll(queryRequest);

        return pageOfCompliance.getContent();
    }

    /**
     * Copies the stored id onto each incoming compliance with the same host oid. The return inside
     * the lambda moves on to the next element, so an unmatched entry keeps its current id.
     */
    private void assignCompliancesId(List<FwCompliance> curCompliances,
            Map<Integer, FwCompliance> mapExistedCompliances) {

        curCompliances.stream().forEach(curCompliance -> {
            FwCompliance existedCompliance = mapExistedCompliances.get(curCompliance.getHostOid());

            if (existedCompliance == null) {
                return;
            }

            curCompliance.setId(existedCompliance.getId());
        });
    }
}
