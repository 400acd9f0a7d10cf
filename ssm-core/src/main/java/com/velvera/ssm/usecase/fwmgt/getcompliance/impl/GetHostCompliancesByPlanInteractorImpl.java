/*
 * Answers a request for the per-host firmware compliance of one plan by filling the output with
 * enriched summaries. execute first checks that the request names an integer planId that matches a
 * stored plan. It then fetches one page of summary rows, filtered by the injected specification
 * and paged by the request. Each row becomes a summary whose firmware snapshots are parsed from
 * JSON. Pack descriptions, the host's update state and the next scheduled fire time are then
 * attached before the list is handed to the output.
 */
package com.velvera.ssm.usecase.fwmgt.getcompliance.impl;

import com.google.common.base.Strings;
import com.google.gson.JsonArray;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.domain.fwmgt.compliance.FwComplianceSummary;
import com.velvera.ssm.domain.fwmgt.compliance.FwUpdateState;
import com.velvera.ssm.domain.fwmgt.compliance.PackDescView;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.fwmgt.FwCompliancePlanRepository;
import com.velvera.ssm.repository.fwmgt.FwComplianceViewRepository;
import com.velvera.ssm.repository.fwmgt.FwUpdateStateRepository;
import com.velvera.ssm.repository.fwmgt.PackDescViewRepository;
import com.velvera.ssm.repository.fwmgt.po.FwComplianceSummaryPo;
import com.velvera.ssm.repository.fwmgt.po.FwInfoPo;
import com.velvera.ssm.repository.fwmgt.po.PackDescViewPo;
import com.velvera.ssm.specification.ISpecification;
import com.velvera.ssm.usecase.fwmgt.getcompliance.FwCompliancePlanNotFoundException;
import com.velvera.ssm.usecase.fwmgt.getcompliance.GetHostCompliancesByPlanException;
import com.velvera.ssm.usecase.fwmgt.getcompliance.GetHostCompliancesByPlanInteractor;
import com.velvera.ssm.usecase.fwmgt.getcompliance.GetHostCompliancesByPlanInteractorInput;
import com.velvera.ssm.usecase.fwmgt.getcompliance.GetHostCompliancesByPlanOutput;
import com.velvera.ssm.usecase.fwmgt.getcompliance.InvalidPlanIdException;
import com.velvera.ssm.usecase.scheduler.TaskScheduler;
import com.velvera.ssm.usecase.scheduler.TaskSchedulerException;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;

public class GetHostCompliancesByPlanInteractorImpl implements GetHostCompliancesByPlanInteractor {

    private static final Logger LOGGER = LoggerFactory.getLogger(GetHostCompliancesByPlanInteractorImpl.class);

    /**
     * Keys read from each object in a row's firmware-info JSON array.
     */
    private static final String NAME = "Name";
    private static final String VERSION = "Version";
    /**
     * Query key that must carry the plan id; it is used both to validate the request and to build
     * the existence query.
     */
    private static final String PLAN_ID_KEY = "planId";

    private final FwComplianceViewRepository fwComplianceViewRepository;
    private final PackDescViewRepository packDescViewRepository;
    private final FwCompliancePlanRepository fwCompliancePlanRepository;
    private final FwUpdateStateRepository fwUpdateStateRepository;
    /**
     * Turns the incoming QueryRequest into the JPA filter applied to the compliance view.
     */
    private final ISpecification<FwComplianceSummaryPo> complianceSpec;
    /**
     * Consulted once per summary for the next fire time of its scheduled setting.
     */
    private final TaskScheduler taskScheduler;

    public GetHostCompliancesByPlanInteractorImpl(FwComplianceViewRepository fwComplianceViewRepository,
                                                  PackDescViewRepository packDescViewRepository,
                                                  FwCompliancePlanRepository fwCompliancePlanRepository,
                                                  FwUpdateStateRepository fwUpdateStateRepository,
                                                  ISpecification<FwComplianceSummaryPo> complianceSpec,
                                                  TaskScheduler taskScheduler) {
        this.fwComplianceViewRepository = fwComplianceViewRepository;
        this.packDescViewRepository = packDescViewRepository;
        this.fwCompliancePlanRepository = fwCompliancePlanRepository;
        this.fwUpdateStateRepository = fwUpdateStateRepository;
        this.complianceSpec = complianceSpec;
        this.taskScheduler = taskScheduler;
    }

    @Override
    public void execute(GetHostCompliancesByPlanInteractorInput input, GetHostCompliancesByPlanOutput output)
            throws GetHostCompliancesByPlanException {
        QueryRequest planReq = input.getQueryRequest();
        // Validation runs before any data query, so a missing, non-integer or unknown plan id
        // fails without touching the compliance view.
        verifyPlan(planReq);

        Specification<FwComplianceSummaryPo> spec = complianceSpec.createSpec(planReq);
        // Throws NullPointerException when the request has no pageable, so every call must be
        // paged.
        Pageable requestPagable = processPageable(planReq);

        Page<FwComplianceSummaryPo> page = fwComplianceViewRepository.findAll(spec, requestPagable);

        // load all pack descriptions once and group them by compliance id
        Map<Integer, List<PackDescView>> packDescOfComplianceId =
                StreamSupport.stream(packDescViewRepository.findAll().spliterator(), true)
                        .map(GetHostCompliancesByPlanInteractorImpl::toPackDescView)
                        .collect(Collectors.groupingBy(PackDescView::getComplianceId));

        // The pack-description map above covers every row in that repository, not only this page;
        // compliance ids with no descriptions have no key. Mapping parses each row's firmware JSON
        // here, so an fwInfo value that is not a JSON array makes getAsJsonArray throw and fails
        // the request.
        List<FwComplianceSummary> summaries = page.getContent()
                .stream()
                .map(GetHostCompliancesByPlanInteractorImpl::toFwComplianceSummary)
                .collect(Collectors.toList());

        // Host oids of this page only, so the update-state lookup is limited to the hosts being
        // returned.
        List<Integer> hostOidList = summaries.parallelStream()
                .map(FwComplianceSummary::getHostOid)
                .collect(Collectors.toList());
        // Collectors.toMap throws IllegalStateException if two states share a host OID, so at most
        // one state per host is expected. Hosts with no state are simply absent from the map.
        Map<Integer, FwUpdateState> updateStateOfHostMap = fwUpdateStateRepository.findByHostOIDs(hostOidList)
                .stream().collect(Collectors.toMap(FwUpdateState::getHostOID, Function.identity()));

        // Each parallel task mutates only its own summary and only reads the two maps. The
        // scheduler is therefore queried concurrently, once per summary.
        summaries.parallelStream()
                .forEach(summary -> settingData(packDescOfComplianceId, updateStateOfHostMap, summary));

        // The list is handed over only after enrichment, and the output appends it to whatever it
        // already holds.
        output.setFwComplianceSummaries(summaries);
    }

    /**
     * Attaches derived data to one summary. It sets the pack descriptions for the summary's
     * compliance id, using an empty list when there are none. It sets the update state name and
     * task reference id when the host has a state. It also sets the formatted next fire time.
     */
    private void settingData(Map<Integer, List<PackDescView>> packDescOfComplianceId,
                             Map<Integer, FwUpdateState> updateStateOfHostMap,
                             FwComplianceSummary summary){
        List<PackDescView> packDescs = packDescOfComplianceId.getOrDefault(
                summary.getComplianceId(), Collections.emptyList());
        summary.setUpdateQueue(packDescs);

        // When the host has no update state, the summary's state and task id stay as
        // toFwComplianceSummary left them, which is unset.
        if (updateStateOfHostMap.containsKey(summary.getHostOid())) {
            FwUpdateState fwUpdateState = updateStateOfHostMap.get(summary.getHostOid());
            summary.setUpdateState(fwUpdateState.getName());
            summary.setTaskID(fwUpdateState.getReferenceID());
        }

        String scheduleTime = genNextFireTime(summary.getScheduledSettingID());
        summary.setScheduleTime(scheduleTime);
    }

    /**
     * Returns the next fire time of a scheduled setting as text at minute precision. It returns an
     * empty string when there is no setting id, when there is no upcoming fire time, or when the
     * scheduler fails.
     */
    private String genNextFireTime(String taskSettingId) {
        if (Strings.isNullOrEmpty(taskSettingId)) {
            return "";
        }
        try {
            Optional<Date> nextFireTimeOpt = taskScheduler.getNextFireTime(taskSettingId);
            if (!nextFireTimeOpt.isPresent()) {
                return "";
            }
            return DateUtil.toDateTimeString(nextFireTimeOpt.get(), "yyyy-MM-dd HH:mm");
        } catch (TaskSchedulerException ex) {
            // The failure is logged and swallowed, so one failing setting yields an empty time
            // instead of failing the whole listing.
            LOGGER.warn("Failed to get next fire time by setting id: {}. error: {}", taskSettingId, ex.getMessage());
            return "";
        }
    }

    /**
     * Checks the plan id and then checks that the plan exists. The existence query is a fresh
     * request that carries only the planId values, so other filters and the paging in the caller's
     * request cannot hide the plan.
     */
    private void verifyPlan(QueryRequest planReq) throws GetHostCompliancesByPlanException {
        verifyPlanId(planReq);

        QueryRequest queryRequest = new QueryRequest();
        queryRequest.addQuery(new Pair<>(PLAN_ID_KEY, planReq.getQueries().get(PLAN_ID_KEY)));
        Page<FwCompliancePlan> plans;

        try {
            // Any repository exception, checked or unchecked, is wrapped in the base use-case
            // exception with its cause kept.
            plans = fwCompliancePlanRepository.findAll(queryRequest);
        } catch (Exception e) {
            throw new GetHostCompliancesByPlanException(e);
        }

        // An empty result means no plan has that id, which is reported with the fixed not-found
        // message.
        if (plans.getContent().isEmpty()) {
            throw new FwCompliancePlanNotFoundException();
        }
    }

    /**
     * A missing planId key is reported as not found, while a present but non-integer value is
     * reported as invalid. Only the first value is checked, so ["7", "x"] passes.
     */
    private void verifyPlanId(QueryRequest planReq) throws GetHostCompliancesByPlanException {
        Map<String, List<Object>> queries = planReq.getQueries();
        if (!queries.containsKey(PLAN_ID_KEY)) {
            throw new FwCompliancePlanNotFoundException();
        }

        try {
            // The value is parsed only to validate it and the result is discarded. For example,
            // "12a" or a value beyond the int range throws NumberFormatException.
            Integer.valueOf(queries.get(PLAN_ID_KEY).get(0).toString());
        } catch (NumberFormatException e) {
            throw new InvalidPlanIdException(e);
        }
    }

    private Pageable processPageable(QueryRequest planReq) {
        Objects.requireNonNull(planReq.getPageable(), "Pageable shouldn't be null.");
        return planReq.getPageable();
    }

    /**
     * Copies the four view fields a summary needs; the compliance id is the key that the grouping
     * in execute uses.
     */
    private static PackDescView toPackDescView(PackDescViewPo po) {
        PackDescView packDesc = new PackDescView();
        packDesc.setComplianceId(po.getComplianceId());
        packDesc.setBuiltDate(po.getBuiltDate());
        packDesc.setFwType(po.getFwType());
        packDesc.setVersion(po.getVersion());
        return packDesc;
    }

    /**
     * Builds a summary from a view row by copying its scalar fields and expanding the JSON text in
     * fwInfo into snapshots.
     */
    private static FwComplianceSummary toFwComplianceSummary(FwComplianceSummaryPo po) {
        FwComplianceSummary summary = new FwComplianceSummary();

        summary.setPlanId(po.getPlanId());
        summary.setComplianceId(po.getComplianceId());
        summary.setHostOid(po.getHostOid());
        summary.setHostName(po.getHostName());
        summary.setFwStatus(po.getFwStatus());
        summary.setLastCheck(po.getLastCheck());
        summary.setMbModelName(po.getMbModelName());
        summary.setSysModelName(po.getSysModelName());
        summary.setHostGroupName(po.getHostGroupName());
        summary.setHostGroupOid(po.getHostGroupOid());

        // fwInfo must hold a JSON array of objects with Name and Version string fields. For
        // example, [{"Name":"BMC","Version":"2.1"}] adds one snapshot, BMC/2.1. If a key is
        // missing, get returns null and the following getAsString call throws.
        JsonArray fwinfo = JsonUtil.parse(po.getFwInfo()).getAsJsonArray();
        fwinfo.forEach(element -> {
            String fwName = element.getAsJsonObject().get(NAME).getAsString();
            String version = element.getAsJsonObject().get(VERSION).getAsString();
            summary.addFwInfoSnapshot(new FwInfoPo(fwName, version));
        });

        // The setting id copied here is what settingData later resolves to a schedule time.
        summary.setScheduledSettingID(po.getScheduledSettingID());

        return summary;
    }
}
