/*
 * Handles a refresh request for host firmware compliance across a set of plans and broadcasts the
 * results over a websocket topic. For each plan id in the request body, it queries the compliance
 * interactor and converts the found records to websocket beans, merging all plans into one list. A
 * non-empty list is sent as a single CheckHostFwComplianceEventPayload. The HTTP caller gets the
 * fixed success message even when a plan's query failed or nothing was found.
 */
package com.velvera.ssm.server.web.rest.fwmgt;

import com.google.common.collect.ImmutableMap;
import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.aspect.PostResourceOutputDataLinkBuilder;
import com.velvera.ssm.usecase.fwmgt.getcompliance.GetHostCompliancesByPlanException;
import com.velvera.ssm.usecase.fwmgt.getcompliance.GetHostCompliancesByPlanInteractor;
import com.velvera.ssm.usecase.fwmgt.getcompliance.GetHostCompliancesByPlanInteractorInput;
import com.velvera.ssm.web.websocket.fwcompliance.HostFwComplianceBeanConverter;
import com.velvera.ssm.web.websocket.fwcompliance.UpdateHostFwComplianceRestBean;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class FwCheckResultController extends AbstractController {
    private static Logger logger = LoggerFactory.getLogger(FwCheckResultController.class);
    private static final String PLAN_ID = "planId";
    private static final String WS_FW_NOTIFICATION_EVENT_URL = "/topic/FwNotification/Events";
    private static final String SUCCESS_MESSAGE = "Send Host Fw Compliances successfully.";

    @Autowired
    private SimpMessagingTemplate simpMessagingTemplate;
    @Autowired
    private GetHostCompliancesByPlanInteractor getHostComplianceByPlanInteractor;

    /**
     * Only callers holding the Administrator or OAUTH2_USER authority may trigger the refresh.
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @PostMapping(value = "/fwCompliancePlans/commands/refreshHostFwCompliances",
            produces = {"application/json", "application/xml"})
    public ResponseEntity<OutputData<ExecuteResultRestBean>> sendHostFwCompliances(HttpServletRequest request,
                                                                                   HttpServletResponse response,
                                                                                   @RequestBody FwCheckResultRestBean restBean) {
        // Plans are processed in request order; each yields a possibly empty list, and these are
        // flattened into one list. With plan ids ["3", "5"] returning two and zero records, result
        // holds two beans.
        List<UpdateHostFwComplianceRestBean> result = restBean.getPlanIds().stream()
                .map(this::getHostComplianceData)
                .flatMap(Collection::stream)
                .map(HostFwComplianceBeanConverter::convert)
                .collect(Collectors.toList());

        // No websocket message is sent when nothing was found, so subscribers only see events that
        // carry at least one compliance.
        if (!result.isEmpty()) {
            CheckHostFwComplianceEventPayload payload = new CheckHostFwComplianceEventPayload(result);
            simpMessagingTemplate.convertAndSend(WS_FW_NOTIFICATION_EVENT_URL, payload);
            logger.debug("FwCheckResultController end to send websocket event.");
        }

        return createOkResponseEntity(request, generateSuccessOutput(SUCCESS_MESSAGE), new HashMap<>());
    }

    /**
     * Loads every compliance record of one plan. A plan id that is not a decimal integer makes
     * parseInt throw NumberFormatException, which is not caught here and aborts the whole request.
     */
    private List<HostFwComplianceRestBean> getHostComplianceData(String planIdString) {
        Integer planID = Integer.parseInt(planIdString);
        QueryRequest request = new QueryRequest();
        // First page with size Integer.MAX_VALUE, so all matching rows come back in one page.
        request.setPageable(new PageRequest(0, Integer.MAX_VALUE));
        request.addQueries(ImmutableMap.of(PLAN_ID, planID));

        GetHostCompliancesByPlanInteractorInput input = new GetHostCompliancesByPlanInteractorInput();
        input.setQueryRequest(request);
        GetHostFwCompliancesByPlanPresenter output = new GetHostFwCompliancesByPlanPresenter();

        try {
            getHostComplianceByPlanInteractor.execute(input, output);
            return output.convertToHostFwComplianceRestBeanList();
        } catch (GetHostCompliancesByPlanException e) {
            logger.error("", e);
            return Collections.emptyList();
        }
    }

    private OutputData<ExecuteResultRestBean> generateSuccessOutput(String resultBeanMsg) {
        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
        resultBean.setMessage(resultBeanMsg);
        // Success body uses HTTP 200 with the literal "success" status text.
        return new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
    }

    /**
     * Wraps the output in a 200 response after the link builder applies the given links; the
     * caller here passes an empty map.
     */
    private <T> ResponseEntity<OutputData<T>> createOkResponseEntity(HttpServletRequest request, OutputData<T> outputData, Map<String, String> links) {
        return new ResponseEntity(
                //decorate REST output data with the given links
                new PostResourceOutputDataLinkBuilder()
                        .setOutput(outputData)
                        .setResolver(resolver)
                        .createLinks(links)
                        .setRequest(request)
                        .build(),
                HttpStatus.OK);
    }
}
