/*
 * Serves REST endpoints for monitored services: the services of one host, of a host group, or of
 * all hosts, one service, one service's properties, and a search by host oids and service name.
 * The list endpoints build a QueryRequest from the HTTP request, turn its parameters into filter
 * pairs with RestRequestParamHandler, build a query specification with RestSpecifications, and
 * page through ServicesRepository. Both helper objects must be given the same value-translation
 * function so that date filters and forbidden filters behave alike in each step. The
 * single-service, properties and search endpoints instead fill an input object, run an interactor
 * that writes into an output object, and read the result back. Errors raised inside the guarded
 * blocks are rethrown as RestControllerException carrying the HTTP status to report.
 */
package com.velvera.ssm.server.web.rest.service;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.SetUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.persistent.po.SsmViewServicedetail;
import com.velvera.ssm.repository.ServicesRepository;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.server.web.rest.RestRequestParamHandler;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.specification.RestSpecifications;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;
import com.velvera.ssm.usecase.service.getProperties.GetServicePropertiesInput;
import com.velvera.ssm.usecase.service.getProperties.GetServicePropertiesInteractor;
import com.velvera.ssm.usecase.service.getProperties.GetServicePropertiesOutput;
import com.velvera.ssm.usecase.service.getService.GetServiceException;
import com.velvera.ssm.usecase.service.getService.GetServiceInput;
import com.velvera.ssm.usecase.service.getService.GetServiceInteractor;
import com.velvera.ssm.usecase.service.getService.GetServiceOutput;
import com.velvera.ssm.usecase.service.getService.ServiceNotFoundException;
import com.velvera.ssm.usecase.service.getservicessearch.GetServicesSearchInput;
import com.velvera.ssm.usecase.service.getservicessearch.GetServicesSearchInteractor;
import com.velvera.ssm.usecase.service.getservicessearch.GetServicesSearchOutput;
import com.velvera.ssm.usecase.service.getservicessearch.InvalidHostOidException;
import com.velvera.ssm.web.util.LoggerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * All routes sit under /api, and each handler can produce JSON or XML.
 */
@RestController
@RequestMapping("/api")
public class ServiceController extends AbstractController {
    private static final String QUERY_REQUEST_PREFIX = "getServices";
    private static final String SERVICE_TOTAL_ELEMENTS = "service total elements = {}";
    /**
     * Query key for the host oid filter. setObjectId is called with it, and intersectQueryReq
     * looks for it among the parsed query pairs, so both uses must keep the same string.
     */
    private static final String HOST_OID = "id.hostObjectId";
    private static Logger logger = LoggerFactory.getLogger(ServiceController.class);

    /**
     * Used directly by the three list endpoints and by the host-scoped single-service lookup; the
     * other endpoints go through interactors.
     */
    @Autowired
    ServicesRepository servicesRepository;
    
    @Autowired
    GetServiceInteractor getServiceInteractor;

    @Autowired
    private GetServicePropertiesInteractor getServicePropertiesInteractor;

    @Autowired
    private GetServicesSearchInteractor getServicesSearchInteractor;

    /**
     * get all services of a host.
     * 
     * @param aHostObjId host object ID.
     * @param aRequest {@link HttpServletRequest}
     * @param pageable {@link Pageable}
     * 
     * @return Page of ServiceRestBean.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/services", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public Page<ServiceRestBean> getServices(@PathVariable("oid") String aHostObjId, HttpServletRequest aRequest, @PageableDefault(sort = "Id.serviceDescription") Pageable pageable) {
        // Only the logged copy goes through LoggerUtil.convertForLogging; the raw path value is
        // still the one validated and parsed below.
        String hoidForLog = LoggerUtil.convertForLogging(aHostObjId);
        logger.info("Get Services APIs - /hosts/{}/services from {}", hoidForLog, aRequest.getRemoteAddr());
        // Runs before the try block, so whatever it throws is not turned into the 400 or 500
        // responses below.
        validateHostOid(aHostObjId);
        // Integer.parseInt inside setupQueryRequest also runs outside the try, so a value it
        // cannot parse raises NumberFormatException directly instead of a RestControllerException.
        QueryRequest queryReq = setupQueryRequest(QUERY_REQUEST_PREFIX, aHostObjId, aRequest);
        // One function is created per request and handed to both the parameter handler and the
        // specification, so filter values are converted the same way when they are parsed and when
        // they become query predicates.
        BiFunction<String, String, Object[]> function = createTranslateQueryStringFunction();
        RestSpecifications<SsmViewServicedetail> spec = new RestSpecifications<>();
        spec.setTranslateQueryStringBiFunction(function);
        try {
            // Handle request params to wrap them into Pair objects.
            RestRequestParamHandler paramHandler = new RestRequestParamHandler();
            paramHandler.setTranslateQueryStringBiFunction(function);
            // Must run before spec.createSpec, which builds its predicate from the pairs this step
            // adds to queryReq.
            paramHandler.handleRequestParam(queryReq);

            // The client's page number, size and sort are used unchanged here, with
            // Id.serviceDescription as the default sort; the all-services and host-group lists
            // widen the size instead.
            Page<SsmViewServicedetail> pageServices = servicesRepository.findAll(spec.createSpec(queryReq), pageable);
            logger.debug(SERVICE_TOTAL_ELEMENTS, pageServices.getTotalElements());
            return RestBeanConvert.convertToServiceRestBean(pageServices, pageable);
        } catch (RuntimeException e) {
            // Wrong query request from the user.
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", e);
        } catch (Exception e) {
            // Only checked exceptions reach this branch. RuntimeException is caught first, so any
            // unchecked error in the try block is reported as 400, for example a StatusInformation
            // filter or a date that does not parse.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    /**
     * Get service summary of a host group.
     *
     * @param aHostGrouppOId The parameter should be hostgroup's ObjectId, we can get all host_member_projection by this id.
     * @param aRequest {@link HttpServletRequest}
     * @param pageable {@link Pageable}
     * @return Page of ServiceRestBean.
     */
    @GetMapping(value = "/hostGroups/{hostGroupOid}/serviceSummaries", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    public Page<ServiceRestBean> getServicesSummary(@PathVariable("hostGroupOid") String aHostGrouppOId, HttpServletRequest aRequest, @PageableDefault(sort = "Id.serviceDescription") Pageable pageable) {
        String aHostGrouppOIdForLog = LoggerUtil.convertForLogging(aHostGrouppOId);
        logger.info("Get HostGroup Services APIs - /hosts/{}/services from {}", aHostGrouppOIdForLog, aRequest.getRemoteAddr());
        // No host oid is set here; intersectQueryReq supplies the host filter later from the
        // group's members.
        QueryRequest queryReq = setupQueryRequest(QUERY_REQUEST_PREFIX, aRequest);
        // Only this endpoint registers id.statusValue with addDisableLikeSearchKey; the host and
        // all-services lists do not.
        queryReq.addDisableLikeSearchKey("id.statusValue");
        BiFunction<String, String, Object[]> function = createTranslateQueryStringFunction();
        RestSpecifications<SsmViewServicedetail> spec = new RestSpecifications<>();
        spec.setTranslateQueryStringBiFunction(function);

        // Resolved before the try block, so an exception from it is not wrapped into a
        // RestControllerException.
        List<String> hostOidList = getHostOids(aHostGrouppOId);

        try {
            // Handle request params to wrap them into Pair objects.
            RestRequestParamHandler paramHandler = new RestRequestParamHandler();
            paramHandler.setTranslateQueryStringBiFunction(function);
            paramHandler.handleRequestParam(queryReq);
            // Intersect request param's host oids and hostgroup's ids.
            intersectQueryReq(queryReq, hostOidList);

            // The id list is empty when the request's own host filter shares no host with the
            // group, or when the group has no hosts. In either case an empty page with total 0 is
            // returned and the repository is not queried.
            if (queryReq.getObjectIdList().isEmpty()) {
                // Both exits of this endpoint go through generateDataOutputWithoutSearchLink,
                // whereas the host and all-services lists return the converted page directly.
                return generateDataOutputWithoutSearchLink(aRequest, new PageImpl(Collections.emptyList(), pageable, 0));
            }

            // Fetch all matching services in a single page.
            pageable = new PageRequest(pageable.getPageNumber(), Integer.MAX_VALUE, pageable.getSort());
            Page<SsmViewServicedetail> pageServices = servicesRepository.findAll(spec.createSpec(queryReq), pageable);
            logger.debug(SERVICE_TOTAL_ELEMENTS, pageServices.getTotalElements());
            Page<ServiceRestBean> resultPage = RestBeanConvert.convertToServiceRestBean(pageServices, pageable);
            return generateDataOutputWithoutSearchLink(aRequest, resultPage);
        } catch (Exception e) {
            // A single catch maps every exception here, checked or not, to 500. As a result a
            // StatusInformation filter or a bad date gives 500 on this endpoint, not the 400 that
            // the other list endpoints give.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    /**
     * Builds the query request for one host. The parsed host oid becomes the id.hostObjectId
     * object-id filter, set alongside the prefix, the raw request and the inherited
     * restDisplayMap.
     */
    private QueryRequest setupQueryRequest(String prefix, String hostObjId, HttpServletRequest request) {
        QueryRequest queryReq = new QueryRequest();
        // Integer.parseInt throws NumberFormatException for anything but an optionally signed
        // decimal int, such as abc or 3000000000.
        queryReq.setObjectId(HOST_OID, Integer.parseInt(hostObjId));
        queryReq.setRestPrefix(prefix);
        queryReq.setRequest(request);
        queryReq.setRestDisplayMap(restDisplayMap);
        return queryReq;
    }

    /**
     * Get the function which converts ISO date-time query values to {@link java.util.Date} objects for services list
     * and summary.
     */
    private BiFunction<String, String, Object[]> createTranslateQueryStringFunction() {

        // Keys are compared case-insensitively, so lastcheck or LASTCHECK is treated like
        // LastCheck. These keys are the JSON names used by ServiceRestBean.
        return (key, value) -> {
            if (key.equalsIgnoreCase("StatusInformation")) {
                // Status Information field cannot be filtered.
                throw new RuntimeException("Bad request");
            }

            // Values must use the full ISO date-time form with milliseconds and an offset,
            // yyyy-MM-dd'T'HH:mm:ss.SSSZZ; any other form throws IllegalArgumentException. The
            // offset in the text fixes the instant, and withZone(UTC) only sets the zone of the
            // parsed DateTime, which toDate drops.
            if (key.equalsIgnoreCase("LastCheck") || key.equalsIgnoreCase("LastStateChange")) {
                return new Object[] { ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC).parseDateTime(value).toDate() };
            }
            // Every other value passes through unchanged as a one-element array.
            return new Object[] { value };
        };
    }

    /**
     * Variant without a host filter, used by the host-group and all-services lists; the host-group
     * endpoint adds its host ids afterwards.
     */
    private QueryRequest setupQueryRequest(String prefix, HttpServletRequest request) {
        QueryRequest queryReq = new QueryRequest();
        queryReq.setRestPrefix(prefix);
        queryReq.setRequest(request);
        queryReq.setRestDisplayMap(restDisplayMap);
        return queryReq;
    }

    /**
     * Lists services across all hosts; every endpoint in this controller requires one of the same
     * four authorities.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/services", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public Page<ServiceRestBean> getServices(HttpServletRequest aRequest, @PageableDefault(sort = "Id.serviceDescription") Pageable pageable) {

        // The whole body, query setup included, sits inside the try, so any unchecked error here
        // is reported as 400.
        try {
            QueryRequest queryReq = setupQueryRequest(QUERY_REQUEST_PREFIX, aRequest);
            BiFunction<String, String, Object[]> function = createTranslateQueryStringFunction();
            // Handle request params to wrap them into Pair objects.
            RestRequestParamHandler paramHandler = new RestRequestParamHandler();
            paramHandler.setTranslateQueryStringBiFunction(function);
            paramHandler.handleRequestParam(queryReq);

            RestSpecifications<SsmViewServicedetail> spec = new RestSpecifications<>();
            spec.setTranslateQueryStringBiFunction(function);
            // The page size is widened to Integer.MAX_VALUE so one page holds every matching
            // service. The client's page number and sort are kept, but its size is ignored.
            pageable = new PageRequest(pageable.getPageNumber(), Integer.MAX_VALUE, pageable.getSort());
            Page<SsmViewServicedetail> pageServices = servicesRepository.findAll(spec.createSpec(queryReq), pageable);
            logger.debug(SERVICE_TOTAL_ELEMENTS, pageServices.getTotalElements());
            return RestBeanConvert.convertToServiceRestBean(pageServices, pageable);
        } catch (RuntimeException e) {
            // Wrong query request from the user.
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", e);
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    /**
     * get a service.
     * 
     * @param aHostObjId host object ID.
     * @param aServiceObjId service object ID.
     * @param aRequest {@link HttpServletRequest}
     * @return OutputData which has ServiceRestBean
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/services/{soid:^(?!search$).*$}", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public OutputData<ServiceRestBean> getService(@PathVariable("oid") String aHostObjId, @PathVariable("soid") String aServiceObjId, HttpServletRequest aRequest) {
        // The soid pattern's negative lookahead excludes only the exact segment search, so a GET
        // on .../services/search does not bind here as a service oid.
        String hoidForLog = LoggerUtil.convertForLogging(aHostObjId);
        String soidForLog = LoggerUtil.convertForLogging(aServiceObjId);
        logger.info("Get Services APIs - /hosts/{}/services/{} from {}", hoidForLog, soidForLog, aRequest.getRemoteAddr());
        // Both validations run before the try blocks, so their exceptions pass through unchanged.
        validateHostOid(aHostObjId);
        validateServiceOid(aServiceObjId);

        ServiceRestBean bean = new ServiceRestBean();
        SsmViewServicedetail service;
        try {
            // The row is looked up by service oid alone. A NumberFormatException from parsing the
            // oid is reported as 500, the same as a repository failure.
            service = servicesRepository.findById_ServiceObjectId(Integer.parseInt(aServiceObjId));
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
        // A missing row gives 404 with no cause attached.
        if (null == service) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown ServiceOID)", null);
        }
        // Checks the host in the path. For example, a request for host 5 naming a service that
        // belongs to host 7 gets 404 Unknown HostOID, even though the service exists.
        if (service.getId().getHostObjectId() != Integer.parseInt(aHostObjId)) {
            // The service does not belong to the requested host.
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown HostOID)", null);
        }
        try {
            // Fills the bean created above from the row's id component, so the bean must exist
            // before this call.
            RestBeanConvert.convertToRestBean(bean, service.getId());
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        return new OutputData<>(HttpStatus.OK.value(), "success", bean);
    }

    /**
     * get a service.
     * 
     * @param aRequest {@link HttpServletRequest}
     * @param aServiceObjId Service object ID.
     * @return OutputData which has ServiceRestBean
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/services/{oid:^(?!search$).*$}", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public OutputData<ServiceRestBean> getService(HttpServletRequest aRequest, @PathVariable("oid") String aServiceObjId) {
        String soidForLog = LoggerUtil.convertForLogging(aServiceObjId);
        logger.info("Get Service APIs - /services/{} from {}", soidForLog, aRequest.getRemoteAddr());

        // Unlike the host-scoped lookup, no validation runs here; the raw path value goes to the
        // interactor, which writes its result into output, read back after execute returns.
        GetServiceInput input = new GetServiceInput();
        GetServiceOutput output = new GetServiceOutput();
        input.setServiceOID(aServiceObjId);

        try {
            getServiceInteractor.execute(input, output);
        } catch (ServiceNotFoundException e) {
            // ServiceNotFoundException is caught before GetServiceException, which keeps it a 404
            // if it is a subtype. Exceptions of any other type propagate unchanged.
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown ServiceOID)", null);
        } catch (GetServiceException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        return new OutputData<>(HttpStatus.OK.value(), "success", output.getServiceRestBean());
    }

    /**
     * get service properties by service id.
     * 
     * @param aRequest {@link HttpServletRequest}
     * @param aServiceObjId Service object ID.
     * @return The properties of the service.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/services/{oid}/properties", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public OutputData<ServicePropertiesRestBean> getServicePropties(HttpServletRequest aRequest, @PathVariable("oid") String aServiceObjId) {
        String soidForLog = LoggerUtil.convertForLogging(aServiceObjId);
        logger.info("Get Service properties APIs - /services/{}/properties from {}", soidForLog, aRequest.getRemoteAddr());
        // Follows the same interactor pattern as getService and catches the same two exception
        // types, so an unknown service oid again gives 404.
        GetServicePropertiesInput input = new GetServicePropertiesInput();
        GetServicePropertiesOutput output = new GetServicePropertiesOutput();
        input.setServiceOID(aServiceObjId);
        try {
            getServicePropertiesInteractor.execute(input, output);
        } catch (ServiceNotFoundException e) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown ServiceOID)", null);
        } catch (GetServiceException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
        return new OutputData<>(HttpStatus.OK.value(), "success", output.getServicePropertiesRestBean());
    }

    /**
     * Get services based on host oids and service name.
     *
     * @param hosts       comma-separated host oids.
     * @param serviceName service name for query.
     * @param pageable    Pageable object for pagination. default sort by service description.
     * @return A {@link Page} of {@link ServiceRestBean}.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/services/search", method = RequestMethod.POST, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public Page<ServiceRestBean> getServicesByHostOidAndServiceName(@RequestParam("hosts") String hosts, @RequestParam("serviceName") String serviceName, @PageableDefault(sort = "Id.serviceDescription") Pageable pageable) {
        // Splitting happens before the try, so an exception from it is not wrapped.
        List<String> hostLists = StringUtil.splitWithToken(hosts, ",");
        try {
            GetServicesSearchInput input = new GetServicesSearchInput(hostLists, serviceName);
            GetServicesSearchOutput output = new GetServicesSearchOutput();
            // The interactor receives no paging information; the full result list comes back in
            // output.
            getServicesSearchInteractor.execute(input, output);
            // The pageable is rebuilt only to describe the returned page. The list is returned
            // whole in one page, in the order the interactor produced.
            pageable = new PageRequest(pageable.getPageNumber(), Integer.MAX_VALUE, pageable.getSort());
            List<ServiceRestBean> serviceRestBean = new ArrayList<>();
            for (SsmViewServicedetail serviceDetail : output.getServiceDetailList()) {
                serviceRestBean.add(RestBeanConvert.ssmViewServicedetailIdBeanConvertToServiceRestBean(serviceDetail.getId()));
            }
            // The total equals the list size; for example, 12 matches give a single page of 12
            // with total 12.
            return new PageImpl(serviceRestBean, pageable, serviceRestBean.size());
        } catch (InvalidHostOidException e) {
            // Only InvalidHostOidException maps to 400; any other exception, checked or unchecked,
            // maps to 500.
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", e);
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    /**
     * Replace the host oid query with the intersection of the user's host oids and the hostgroup's host oids.
     * 
     * @param restQueryReq QueryRequest object to query services.
     * @param hostOidList  hostgroup's hosts id list.
     */
    private void intersectQueryReq(QueryRequest restQueryReq, List<String> hostOidList) {
        // Takes the first pair keyed id.hostObjectId that the parameter handler added; the cast
        // below assumes its value is a List<String>.
        Optional<Pair<String, Object>> idsOpt = restQueryReq.getQueries().stream().filter(pair -> pair.getFirst().equals(HOST_OID)).findFirst();

        List<Integer> resultHostOidList;
        if (idsOpt.isPresent()) {
            List<String> ids = (List<String>) idsOpt.get().getSecond();
            // Example: a request filter of 1,2,5 and group members 2,5,7 leave 2 and 5.
            Collection<String> finalIds = SetUtil.intersection(ids, hostOidList);
            // The original pair is removed so that only the intersected ids, set below, filter by
            // host.
            restQueryReq.getQueries().remove(idsOpt.get());
            // Integer.valueOf throws NumberFormatException for a non-numeric oid, which
            // getServicesSummary reports as 500.
            resultHostOidList = finalIds.stream().mapToInt(Integer::valueOf).boxed().collect(Collectors.toList());
        } else {
            // With no host filter in the request, every group member is used; for example, members
            // 3 and 8 become [3, 8].
            resultHostOidList = hostOidList.stream().mapToInt(Integer::valueOf).boxed().collect(Collectors.toList());
        }

        // An empty list is stored as is, and the caller checks getObjectIdList for emptiness
        // before querying.
        restQueryReq.setObjectId(HOST_OID, resultHostOidList);
    }
}
