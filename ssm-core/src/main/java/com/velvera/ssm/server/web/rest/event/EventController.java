/*
 * Serves system events over REST for a host, either as a filtered, paged list or as a single
 * event, in JSON or XML. For the list, the host's services are looked up first so that events
 * targeting the host or any of its services match. The query string is then translated by one
 * shared BiFunction, handled by RestRequestParamHandler and turned into a specification by
 * RestSpecifications before the paged repository query runs. Results are converted to
 * RestEventBean objects by RestBeanConvert.
 */
package com.velvera.ssm.server.web.rest.event;

import com.velvera.ssm.dao.persistent.po.SsmSystemEvents;
import com.velvera.ssm.dao.persistent.po.SsmViewServicedetail;
import com.velvera.ssm.repository.ServicesRepository;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.interactor.host.Duration;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.server.web.rest.RestRequestParamHandler;
import com.velvera.ssm.server.web.rest.SinceUntil;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.repository.SystemEventRepository;
import com.velvera.ssm.server.web.rest.specification.RestSpecifications;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;
import com.velvera.ssm.web.util.LoggerUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BiFunction;

import javax.servlet.http.HttpServletRequest;

import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api")
public class EventController extends AbstractController {

    private static Logger logger = LoggerFactory.getLogger(EventController.class);


    @Autowired
    private HttpServletRequest mRequest;

    @Autowired
    private SystemEventRepository mEventRepository;

    @Autowired
    private ServicesRepository mServiceRepository;

    /**
     * Pages default to newest first by eventTime, and the since/until duration is applied to the
     * same eventTime field.
     */
    @RequestMapping(value = {"/hosts/{oid:[A-Za-z0-9]+}/events"}, method = RequestMethod.GET, produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    @SuppressWarnings("rawtypes")
    public Page<RestEventBean> getHostEvents(@PathVariable(value = "oid") String aHostObjId,
            @PageableDefault(sort = "eventTime", direction = Sort.Direction.DESC) Pageable pageable,
            @SinceUntil(fieldName = "eventTime") Duration duration) {
        String hoidForLog = LoggerUtil.convertForLogging(aHostObjId);
        logger.info("Get Events APIs - /hosts/{}/events from {}", hoidForLog, mRequest.getRemoteAddr());

        validateHostOid(aHostObjId);

        List<Integer> targetIdList = new ArrayList<>();
        // Integer.parseInt runs here, outside the try, so a parse failure here is not mapped by
        // the catch clauses below.
        List<SsmViewServicedetail> serivceList = this.mServiceRepository
                .findById_HostObjectId(Integer.parseInt(aHostObjId));
        for (Iterator iterator = serivceList.iterator(); iterator.hasNext();) {
            SsmViewServicedetail service = (SsmViewServicedetail) iterator.next();

            targetIdList.add(service.getId().getServiceObjectId());
            logger.debug("serivice id {}", service.getId().getServiceObjectId());
        }
        // The host's own id joins its service ids: for host 12 with services 40 and 41, the
        // targetId filter becomes 40, 41, 12.
        targetIdList.add(Integer.parseInt(aHostObjId));

        try {

            final QueryRequest queryReq = setupQueryRequest("getHostEvents", duration, targetIdList);

            // The same translation function goes to both the parameter handler and the
            // specification, so query keys are treated the same way in both steps.
            final BiFunction<String, String, Object[]> function = createTranslateQueryStringFunction();

            RestRequestParamHandler paramHandler = new RestRequestParamHandler();
            paramHandler.setTranslateQueryStringBiFunction(function);

            // Runs before the specification is built, and both steps work from the same
            // QueryRequest.
            paramHandler.handleRequestParam(queryReq);

            RestSpecifications<SsmSystemEvents> spec = new RestSpecifications<>();
            spec.setTranslateQueryStringBiFunction(function);

            Page<SsmSystemEvents> pageEvents = this.mEventRepository
                    .findAll(spec.createSpec(queryReq), pageable);

            return RestBeanConvert.convertToSystemEventsRestBean(pageEvents, pageable);

        } catch (RuntimeException e) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", e);
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    @RequestMapping(value = { "/hosts/{oid:[A-Za-z0-9]+}/events/{eventid}" }, method = RequestMethod.GET, produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public OutputData<RestEventBean> getHostEvent(@PathVariable(value = "oid") String aHostObjId,
            @PathVariable(value = "eventid") String aEventID) {
        String hoidForLog = LoggerUtil.convertForLogging(aHostObjId);
        String eventidForLog = LoggerUtil.convertForLogging(aEventID);
        logger.info("Get Events APIs - /hosts/{}/events/{} from {}", hoidForLog, eventidForLog, mRequest.getRemoteAddr());

        validateHostOid(aHostObjId);
        validateEventId(aEventID);

        SsmSystemEvents event = null;
        try {
            event = this.mEventRepository.findByEventId(Integer.parseInt(aEventID));
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        if (null == event) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown EventID)", null);
        }

        RestEventBean eventBean = null;
        try {
            eventBean = RestBeanConvert.convertToSystemEventRestBean(event);
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        return new OutputData<>(HttpStatus.OK.value(), "success", eventBean);

    }

    /**
     * Bundles the target id list under the targetId key with the prefix, the duration, the current
     * request and the inherited restDisplayMap into one QueryRequest.
     */
    private QueryRequest setupQueryRequest(String prefix, Duration duration, List<Integer> targetIds) {
        final QueryRequest queryReq = new QueryRequest();
        queryReq.setObjectId("targetId", targetIds);
        queryReq.setRestPrefix(prefix);
        queryReq.setDuration(duration);
        queryReq.setRequest(mRequest);
        queryReq.setRestDisplayMap(restDisplayMap);
        return queryReq;
    }

    /*
     * The method is used to translate Rest query string to column field of
     * database.
     */
    private BiFunction<String, String, Object[]> createTranslateQueryStringFunction() {
        // Keys are compared case-insensitively and each result is a one-element array: a Time
        // value is parsed as an ISO 8601 date-time in UTC into a java.util.Date, while any other
        // key passes its string through unchanged.
        return (key, value) -> {
            if (key.equalsIgnoreCase("Message")) {
                // querying by Message is rejected as a bad request
                throw new RuntimeException("Bad request");
            }
            if (key.equalsIgnoreCase("Time")) {
                return new Object[]{ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC).parseDateTime(value).toDate()};
            }
            return new Object[]{value};
        };
    }
}
