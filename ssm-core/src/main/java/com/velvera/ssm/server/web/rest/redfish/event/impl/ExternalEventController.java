/*
 * Accepts raw event payloads posted for a host over REST and hands them to the
 * ExternalEventReceiver. The request body is read whole as UTF-8 text and combined with the host
 * oid from the path into an ExternalEvent. The event goes to the receiver, and the caller gets a
 * 200 success envelope. The path lies under /api/redfishEventReceiver, which RateLimitInterceptor
 * exempts from rate limiting.
 */
package com.velvera.ssm.server.web.rest.redfish.event.impl;

import com.velvera.ssm.externalevent.ExternalEvent;
import com.velvera.ssm.externalevent.ExternalEventReceiver;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.web.util.LoggerUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller to receive external events from Redfish.
 */
@RestController
@RequestMapping("/api")
public class ExternalEventController extends AbstractController {

    private static Logger logger = LoggerFactory.getLogger(ExternalEventController.class);

    @Autowired
    private ExternalEventReceiver receiver;

    /**
     * Receive external events from Redfish. The external event, posted in the body of the request, may have arbitrary
     * message body.
     *
     * @param request the http servlet request.
     * @param response the http servlet response.
     * @param hostOid the oid of the host.
     * @return the result of receiving the event.
     */
    @PostMapping(value = "/redfishEventReceiver/hosts/{oid:[A-Za-z0-9]+}/events",
            produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public ResponseEntity<OutputData<ExecuteResultRestBean>> receiveHostEvent(
            HttpServletRequest request, HttpServletResponse response,
            @PathVariable("oid") String hostOid) {
        // The path pattern already limits the oid to letters and digits; the log line shows the
        // form converted by LoggerUtil rather than the raw value.
        String hidForLog = LoggerUtil.convertForLogging(hostOid);
        logger.info("Receive Host Event - Post /redfishEventReceiver/hosts/{}/events ", hidForLog);

        try {
            // The payload may have any format, so it is read as one plain string with no parsing
            // or binding.
            String requestBody = IOUtils.toString(request.getInputStream(), StandardCharsets.UTF_8);

            ExternalEvent event = new ExternalEvent();
            event.setOid(hostOid);
            event.setMessage(requestBody);

            // Runtime exceptions from the receiver are not caught here; they leave the method
            // before any success response is built.
            receiver.receive(event);

            ExecuteResultRestBean bean = new ExecuteResultRestBean();
            bean.setMessage("Receive event successfully");
            // No extra headers are set; the empty HttpHeaders only fills the ResponseEntity
            // constructor argument.
            HttpHeaders headers = new HttpHeaders();
            OutputData<ExecuteResultRestBean> outputData = new OutputData<>(HttpStatus.OK.value(), "success", bean);

            return new ResponseEntity<OutputData<ExecuteResultRestBean>>(outputData, headers, HttpStatus.OK);
        } catch (IOException e) {
            logger.error("Failed to get request body:", e);
            // Only a failure to read the body is handled here, turned into a 500 whose message is
            // the IOException's message.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }
}
