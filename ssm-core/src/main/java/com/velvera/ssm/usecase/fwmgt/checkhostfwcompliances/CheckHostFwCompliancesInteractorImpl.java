/*
 * Runs a firmware compliance check. It validates the request, loads the plans by id or all of
 * them, and records requested ids that were not found. It then resolves each plan's managed hosts,
 * checks them and saves the results. One ErrorPlansCollector is shared by every step, and the
 * saver receives it as well. Whatever happens, the finally block names unnamed error plans, drops
 * error plans from the results and posts a CheckHostFwComplianceDone event, so subscribers also
 * hear about invalid or failed runs.
 */
package com.velvera.ssm.usecase.fwmgt.checkhostfwcompliances;

import com.google.common.base.Strings;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.eventbus.EventBus;
import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.domain.fwmgt.PlanTaskInfo;
import com.velvera.ssm.domain.fwmgt.compliance.FwCompliance;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.fwmgt.FwCompliancePlanRepository;
import com.velvera.ssm.usecase.fwmgt.ErrorPlansCollector;
import com.velvera.ssm.usecase.fwmgt.FwComplianceResultSaver;
import com.velvera.ssm.usecase.fwmgt.PlanManagedHostResolver;
import com.velvera.ssm.usecase.fwmgt.checker.FwComplianceChecker;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;

public class CheckHostFwCompliancesInteractorImpl implements CheckHostFwCompliancesInteractor {
    private static Logger logger =
            LoggerFactory.getLogger(CheckHostFwCompliancesInteractorImpl.class);

    private final FwCompliancePlanRepository fwCompliancePlanRepository;
    private final PlanManagedHostResolver planManagedHostResolver;
    private final FwComplianceChecker fwComplianceChecker;
    private final FwComplianceResultSaver fwComplianceResultSaver;
    private final EventBus eventBus;

    /**
     * Message of the InvalidInputException raised when a request neither sets checkAll nor names
     * any plan.
     */
    public static final String FAILED_TO_GET_INPUT_DATA = "Failed to get input data.";

    public CheckHostFwCompliancesInteractorImpl(FwCompliancePlanRepository fwCompliancePlanRepository,
                                                PlanManagedHostResolver planManagedHostResolver,
                                                FwComplianceChecker fwComplianceChecker,
                                                FwComplianceResultSaver fwComplianceResultSaver,
                                                EventBus eventBus) {
        this.fwCompliancePlanRepository = fwCompliancePlanRepository;
        this.planManagedHostResolver = planManagedHostResolver;
        this.fwComplianceChecker = fwComplianceChecker;
        this.fwComplianceResultSaver = fwComplianceResultSaver;
        this.eventBus = eventBus;
    }

    @Override
    public void execute(CheckHostFwCompliancesInput input, CheckHostFwCompliancesOutput output)
            throws CheckHostFwCompliancesException {
        // Start time for the duration logged in the finally block, so the logged time includes
        // failed runs.
        long before = System.currentTimeMillis();
        logger.debug("start running check FW compliances, planIds : {}, checkAll : {}, checkType : {}",
                input.getPlanIDs(), input.getCheckAll().or(false), input.getCheckType());
        ErrorPlansCollector errorPlansCollector = new ErrorPlansCollector();
        // Starts empty so the finally block has a map to post even when a step throws before any
        // result exists.
        Map<FwCompliancePlan, List<FwCompliance> > fwCompliancesByPlan = Collections.emptyMap();
        try {
            // An invalid request still reaches the finally block, which posts an event with empty
            // results before the exception propagates.
            if (!validateInput(input)) {
                throw new InvalidInputException(
                        FAILED_TO_GET_INPUT_DATA);
            } else {
                // Get plans by planIds, or all plans when checkAll is set
                QueryRequest findPlansRequest = makeQueryRequest(input);
                // The page size is Integer.MAX_VALUE, so a single page holds every matching plan.
                Page<FwCompliancePlan> pagePlans = fwCompliancePlanRepository.findAll(findPlansRequest);
                List<FwCompliancePlan> lsPlans = pagePlans.getContent();
                // Must run before checking, because requested ids absent from the loaded plans
                // become error plans here.
                checkPlansNotExistedAndCollect(input.getCheckAll().or(false), input.getPlanIDs(), lsPlans,
                        errorPlansCollector);
                // Get Hosts need to check by plans managed hosts
                Map<FwCompliancePlan, List<Integer>> hostOidsByPlan = planManagedHostResolver.resolve(lsPlans);
                // Do checking process
                fwCompliancesByPlan = fwComplianceChecker
                        .check(hostOidsByPlan, input.getCheckType());
                // Save results
                fwComplianceResultSaver
                        .save(fwCompliancesByPlan, errorPlansCollector);
            }
        } finally {
            // The finally block runs after success or failure, so the event always carries the
            // request's task infos and check type.
            List<PlanTaskInfo> planTaskInfos = input.getPlanTaskInfoList();
            // Must precede the post, so subscribers see names on the error plans that were built
            // from bare ids.
            setupPlanNameforErrorPlanWithoutPlanName(planTaskInfos, errorPlansCollector);
            // Removes every error plan's key from the result map, so a plan appears in the event
            // as a result or as an error.
            filterErrorPlans(fwCompliancesByPlan, errorPlansCollector);
            // Posted on every run; any exception thrown earlier still propagates to the caller
            // after this block.
            eventBus.post(new CheckHostFwComplianceDone(fwCompliancesByPlan,
                    errorPlansCollector.getErrorPlans(), planTaskInfos, input.getCheckType()));
            logger.info("The duration of check host fw compliance: {}ms",
                        System.currentTimeMillis()-before);
        }
    }

    /**
     * Maps plan id to plan name, keeping the first name seen for each id. Every error plan whose
     * name is null or empty then gets the mapped name. For example, tasks ("5","Gold") and
     * ("5","Silver") give "Gold" to an unnamed error plan "5". An id with no task gets a null
     * name.
     */
    private void setupPlanNameforErrorPlanWithoutPlanName(List<PlanTaskInfo> planTaskInfos,
                                                          ErrorPlansCollector errorPlansCollector) {
        Map<String, String> planNameOfPlanIdMap =
                planTaskInfos.stream()
                        .collect(HashMap::new, (m, t) -> m.putIfAbsent(t.getPlanId(), t.getPlanName()),
                                Map::putAll);
        errorPlansCollector
                .getErrorPlans()
                .entrySet()
                .stream()
                .filter(e -> Strings.isNullOrEmpty(e.getKey().getName()))
                .forEach(e -> e.getKey().setName(planNameOfPlanIdMap.get(e.getKey().getId())));

    }

    /**
     * Changes the given map in place instead of returning a filtered copy.
     */
    private void filterErrorPlans(Map<FwCompliancePlan, List<FwCompliance>> fwComplianceOfPlan,
                          ErrorPlansCollector errorPlansCollector) {
        errorPlansCollector
                .getErrorPlans()
                .keySet()
                .stream()
                .forEach(fwComplianceOfPlan::remove);
    }

    /**
     * With checkAll nothing is compared, because no ids were requested.
     */
    private void checkPlansNotExistedAndCollect(boolean isCheckAll, List<String> allPlanIds,
                                                List<FwCompliancePlan> foundPlans,
                                                ErrorPlansCollector errorCollector) {
        if (isCheckAll) {
            return;
        }
        Set<String> notFoundPlanIds = filterFoundPlanIds(allPlanIds, foundPlans);
        addNotFoundPlanIntoCollector(notFoundPlanIds, errorCollector);
    }

    /**
     * Placeholder that carries only the id, so an unknown plan can be reported; its name is filled
     * in later from the task infos.
     */
    private FwCompliancePlan genAEmptyPlan(String planId) {
        FwCompliancePlan plan = new FwCompliancePlan();
        plan.setId(planId);
        return plan;
    }

    /**
     * Returns the requested ids minus the ids of the loaded plans, with duplicates collapsed:
     * requesting ["1","2","2"] when plan "1" is found gives {"2"}.
     */
    private Set<String> filterFoundPlanIds(List<String> planIds, List<FwCompliancePlan> findPlans) {
        Set<String> notFoundPlanIds = planIds.stream().collect(Collectors.toSet());
        findPlans.stream()
                .map(FwCompliancePlan::getId)
                .forEach(notFoundPlanIds::remove);
        return notFoundPlanIds;
    }

    /**
     * Each missing id is paired with a PlanNotFoundException whose message names that id.
     */
    private void addNotFoundPlanIntoCollector(Set<String> notFoundPlanIds,
                                              ErrorPlansCollector errorCollector) {
        notFoundPlanIds.forEach(notFoundPlanId -> errorCollector
                .addAnErrorPlan(genAEmptyPlan(notFoundPlanId),
                        new PlanNotFoundException(
                                String.format("The plan was not found, planId: %s", notFoundPlanId))));
    }

    /**
     * Valid when checkAll is true or when at least one non-null plan id exists.
     */
    private static boolean validateInput(CheckHostFwCompliancesInput input) {
        if (input.getCheckAll().or(false)) {
            return true;
        }
        return validatePlanId(input);
    }

    /**
     * Branches on the same flag as validateInput, so a valid id-based request never yields an
     * empty id query.
     */
    private static QueryRequest makeQueryRequest(CheckHostFwCompliancesInput input) {
        if (input.getCheckAll().or(false)) {
            return makeQueryFindAll();
        }
        return makeQueryByPlanIds(input.getPlanIDs());
    }

    private static boolean validatePlanId(CheckHostFwCompliancesInput input) {
        return !input.getPlanIDs().isEmpty();
    }

    private static QueryRequest makeQueryFindAll() {
        QueryRequest queryRequest = new QueryRequest();
        Pageable pageable = new PageRequest(0, Integer.MAX_VALUE);
        queryRequest.setPageable(pageable);
        return queryRequest;
    }

    private static QueryRequest makeQueryByPlanIds(List<String> planIDs) {
        QueryRequest queryRequest = new QueryRequest();
        // Builds one ("planId", id) query pair for each requested id, keeping duplicates.
        List<Pair<String, Object>> queries = planIDs.stream()
                .map(planID -> new Pair<String, Object>("planId", planID))
                .collect(Collectors.toList());
        queryRequest.addQueries(queries);
        Pageable pageable = new PageRequest(0, Integer.MAX_VALUE);
        queryRequest.setPageable(pageable);
        return queryRequest;
    }
}
