/*
 * Guava EventBus subscriber that turns firmware-compliance update task events into WebSocket
 * messages, sent through a Spring SimpMessagingTemplate to one topic. Each handler reads the
 * task's "selectedHosts" list and uses only its first host; a missing or empty list logs a warning
 * and sends nothing. The started event sends one bean marked "Updating" with the task id. Done and
 * canceled events reload that host's compliance rows across every plan from the plan view
 * repository, convert them, and send nothing when none are found. The @AllowConcurrentEvents
 * annotations let the bus call these methods concurrently rather than one at a time.
 */
package com.velvera.ssm.web.websocket.fwcompliance;

import com.google.common.collect.ImmutableMap;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.domain.fwmgt.listener.UpdateFwByComplianceResultCanceledEvent;
import com.velvera.ssm.domain.fwmgt.listener.UpdateFwByComplianceResultDoneEvent;
import com.velvera.ssm.domain.fwmgt.listener.UpdateFwByComplianceResultStartedEvent;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.repository.fwmgt.FwCompliancePlanViewPoRepository;
import com.velvera.ssm.repository.fwmgt.po.FwCompliancePlanViewPo;
import com.velvera.ssm.server.web.rest.fwmgt.GetHostFwCompliancesByPlanPresenter;
import com.velvera.ssm.server.web.rest.fwmgt.HostFwComplianceRestBean;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.usecase.fwmgt.getcompliance.GetHostCompliancesByPlanException;
import com.velvera.ssm.usecase.fwmgt.getcompliance.GetHostCompliancesByPlanInteractor;
import com.velvera.ssm.usecase.fwmgt.getcompliance.GetHostCompliancesByPlanInteractorInput;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.PageRequest;
import org.springframework.messaging.simp.SimpMessagingTemplate;

public class UpdateFwComplianceEventHandler {

    private static Logger logger = LoggerFactory.getLogger(UpdateFwComplianceEventHandler.class);

    /**
     * Query keys used to filter compliance rows by plan and host.
     */
    private static final String PLAN_ID = "planId";
    private static final String HOST_OID = "hostOid";
    private static final String UPDATING = "Updating";
    /**
     * Single destination used by all three handlers, so subscribers tell events apart by the
     * payload's event type.
     */
    private static final String WS_FW_NOTIFICATION_EVENT_URL = "/topic/FwNotification/Events";
    private static final String WARN_MSG = "There are no selected hosts in the task. Please ensure that hosts are selected and try again.";

    /**
     * Dependencies are passed in through the constructor and never reassigned afterwards.
     */
    private SimpMessagingTemplate simpMessagingTemplate;
    private FwCompliancePlanViewPoRepository fwCompliancePlanViewPoRepository;
    private GetHostCompliancesByPlanInteractor getHostCompliancesByPlanInteractor;

    public UpdateFwComplianceEventHandler(SimpMessagingTemplate simpMessagingTemplate,
                                          FwCompliancePlanViewPoRepository fwCompliancePlanViewPoRepository,
                                          GetHostCompliancesByPlanInteractor getHostCompliancesByPlanInteractor) {
        this.simpMessagingTemplate = simpMessagingTemplate;
        this.fwCompliancePlanViewPoRepository = fwCompliancePlanViewPoRepository;
        this.getHostCompliancesByPlanInteractor = getHostCompliancesByPlanInteractor;
    }

    @AllowConcurrentEvents
    @Subscribe
    public void handle(UpdateFwByComplianceResultStartedEvent updateFwByComplianceResultStartEvent) {
        logger.debug("UpdateFwComplianceEventHandler start to send websocket event.");
        IStatusFutureTask<?> task = updateFwByComplianceResultStartEvent.getTask();

        // Unchecked cast: a list holding some other element type fails only when an element is
        // read.
        List<SsmViewHostdetail> hosts =
                (List<SsmViewHostdetail>) task.getData("selectedHosts");

        if (hosts == null || hosts.isEmpty()) {
            logger.warn(WARN_MSG);
            return;
        }

        UpdateHostFwComplianceRestBean bean = new UpdateHostFwComplianceRestBean();
        // Only the first selected host is reported, even when the task holds several.
        bean.setHostObjectId(hosts.get(0).getHostObjectId());
        bean.setUpdateState(UPDATING);
        bean.setTaskID(String.valueOf(task.getTaskId()));

        // The started payload always carries exactly one bean.
        UpdateFwComplianceEventPayload payload = new UpdateFwComplianceEventPayload(UpdateFwComplianceEventType.START, Arrays.asList(bean));
        simpMessagingTemplate.convertAndSend(WS_FW_NOTIFICATION_EVENT_URL, payload);
        logger.debug("UpdateFwComplianceEventHandler end to send websocket event.");
    }

    @AllowConcurrentEvents
    @Subscribe
    public void handle(UpdateFwByComplianceResultDoneEvent updateFwByComplianceResultDoneEvent) {
        List<SsmViewHostdetail> hosts =
                (List<SsmViewHostdetail>) updateFwByComplianceResultDoneEvent.getTask().getData("selectedHosts");

        if (hosts == null || hosts.isEmpty()) {
            logger.warn(WARN_MSG);
            return;
        }

        // Done events report the host's current state from storage rather than data from the
        // event.
        List<UpdateHostFwComplianceRestBean> result = queryLatestCompliancesByHost(hosts.get(0));

        // No compliance rows for the host means no message is sent.
        if (result.isEmpty())
            return;

        UpdateFwComplianceEventPayload payload = new UpdateFwComplianceEventPayload(UpdateFwComplianceEventType.DONE, result);
        simpMessagingTemplate.convertAndSend(WS_FW_NOTIFICATION_EVENT_URL, payload);
    }

    @AllowConcurrentEvents
    @Subscribe
    public void handle(UpdateFwByComplianceResultCanceledEvent updateFwByComplianceResultCanceledEvent) {
        List<SsmViewHostdetail> hosts =
                (List<SsmViewHostdetail>) updateFwByComplianceResultCanceledEvent.getTask().getData("selectedHosts");

        if (hosts == null || hosts.isEmpty()) {
            logger.warn(WARN_MSG);
            return;
        }

        List<UpdateHostFwComplianceRestBean> result = queryLatestCompliancesByHost(hosts.get(0));

        if (result.isEmpty())
            return;

        // Same lookup as the done handler, tagged CANCEL instead.
        UpdateFwComplianceEventPayload payload = new UpdateFwComplianceEventPayload(UpdateFwComplianceEventType.CANCEL, result);
        simpMessagingTemplate.convertAndSend(WS_FW_NOTIFICATION_EVENT_URL, payload);
    }

    private List<UpdateHostFwComplianceRestBean> queryLatestCompliancesByHost(SsmViewHostdetail host) {
        // Runs one interactor query per plan, so 3 plans in which the host has one row in two of
        // them give 3 queries and 2 beans.
        Iterable<FwCompliancePlanViewPo> planViews = fwCompliancePlanViewPoRepository.findAll();
        List<Integer> planIDs = StreamSupport.stream(planViews.spliterator(), false)
                .map(planViewPo -> planViewPo.getPlanId()).collect(Collectors.toList());

        // flatMap merges the per-plan lists into one list, in plan order.
        return planIDs.stream().map(planID -> getHostComplianceData(host, planID))
                .flatMap(Collection::stream)
                .map(HostFwComplianceBeanConverter::convert)
                .collect(Collectors.toList());
    }

    private List<HostFwComplianceRestBean> getHostComplianceData(SsmViewHostdetail host, Integer planID) {
        QueryRequest request = new QueryRequest();
        // Page 0 sized Integer.MAX_VALUE asks for all matching rows in a single page.
        request.setPageable(new PageRequest(0, Integer.MAX_VALUE));
        // ImmutableMap.of rejects null values, so a null host object id would throw here.
        request.addQueries(ImmutableMap.of(PLAN_ID, planID, HOST_OID, host.getHostObjectId()));

        GetHostCompliancesByPlanInteractorInput input = new GetHostCompliancesByPlanInteractorInput();
        input.setQueryRequest(request);

        // The presenter collects what the interactor produces and is read only after execute
        // returns.
        GetHostFwCompliancesByPlanPresenter output = new GetHostFwCompliancesByPlanPresenter();

        try {
            getHostCompliancesByPlanInteractor.execute(input, output);
            return output.convertToHostFwComplianceRestBeanList();
        } catch (GetHostCompliancesByPlanException e) {
            logger.error("", e);
            return Collections.emptyList();
        }
    }
}
