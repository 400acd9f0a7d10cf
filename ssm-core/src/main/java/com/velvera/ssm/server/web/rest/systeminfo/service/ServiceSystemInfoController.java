/*
 * Serves a paged, filterable list of the services recorded for one host on GET
 * /api/hosts/{oid}/systemInfo/services, as JSON or XML. The handler logs and validates the id,
 * then queryService builds a QueryRequest bound to that host. It runs the request parameters
 * through a RestRequestParamHandler that has a LastCheck translator, and lets the repository run
 * the resulting specification. Each row becomes a ServiceRestBean. Errors in the query path become
 * a RestControllerException: status 400 for IllegalArgumentException and 500 for anything else.
 */
package com.velvera.ssm.server.web.rest.systeminfo.service;

import com.velvera.ssm.dao.persistent.po.SysteminfoService;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.PageOutputData;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.server.web.rest.RestRequestParamHandler;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.repository.SysinfoServiceRepository;
import com.velvera.ssm.server.web.rest.specification.RestSpecifications;
import com.velvera.ssm.server.web.rest.util.QueryStringUtil;
import com.velvera.ssm.web.util.LoggerUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.function.BiFunction;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api")
public class ServiceSystemInfoController extends AbstractController {
    private static Logger logger = LoggerFactory.getLogger(ServiceSystemInfoController.class);
    private static final String HOST_OBJECT_ID = "hostObjectId";
    private static final String OID = "oid";
    private static final String REQUEST_PREFIX = "getSystemInfoService";
    /**
     * Routing accepts any letters and digits in oid, but setupQueryRequest later parses it as an
     * int.
     */
    private static final String SYSINFO_SERVICE_URL = "/hosts/{" + OID + ":[A-Za-z0-9]+}/systemInfo/services";
    @Autowired
    private SysinfoServiceRepository sysinfoServiceRepository;

    /**
     * Only callers with one of the four listed authorities get in; when the client gives no sort,
     * results are sorted by name.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = SYSINFO_SERVICE_URL, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public PageOutputData<ServiceRestBean> getSystemInfoService(
            @PathVariable(value = OID) String aHostObjId,
            HttpServletRequest request,
            @PageableDefault(sort = "name") Pageable pageable) {
        // The log line is written before validation, so ids that are then rejected still appear in
        // the log, in the form LoggerUtil gives them.
        String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
        logger.info("Get SysInfo APIs - /hosts/{}/systemInfo/services from {}", hidForLog, request.getRemoteAddr());
        validateHostOid(aHostObjId);
        try {
            Page<ServiceRestBean> page = queryService(aHostObjId, request, pageable);
            return new OffsetPageOutputDataLinkBuilder<ServiceRestBean>()
                    .setOutput(page)
                    .excludeLinks("search")
                    .setResolver(resolver)
                    .setRequest(request)
                    .build();
        } catch (IllegalArgumentException e) {
            // This also catches the NumberFormatException from Integer.parseInt, so an oid like
            // "abc1" or "99999999999" (beyond int range) gives 400. It must stay ahead of the
            // general catch, because Java rejects a subclass catch placed after its superclass.
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    private Page<ServiceRestBean> queryService(String hostOid, HttpServletRequest request, Pageable pageable) {
        // The empty array hands addDisableLikeSearchKey no keys.
        QueryRequest queryReq = setupQueryRequest(REQUEST_PREFIX, hostOid, new String[]{}, request);
        RestRequestParamHandler paramHandler = new RestRequestParamHandler();
        // The translator has to be set before handleRequestParam runs, and the request has to be
        // fully handled before createSpec reads it.
        paramHandler.setTranslateQueryStringBiFunction(createTranslateQueryStringFunction());
        paramHandler.handleRequestParam(queryReq);

        RestSpecifications<SysteminfoService> spec = new RestSpecifications<>();
        Page<SysteminfoService> servicePage = sysinfoServiceRepository.findAll(spec.createSpec(queryReq), pageable);

        List<ServiceRestBean> serviceRestBeans = new LinkedList<>();
        servicePage.forEach(service -> serviceRestBeans.add(convertPoToRest(service)));

        // The total comes from the database page, so paging metadata counts every match. For
        // example, 25 matches with page size 10 give 10 beans and a total of 25.
        return new PageImpl<>(serviceRestBeans, pageable, servicePage.getTotalElements());
    }

    private QueryRequest setupQueryRequest(String prefix, String hostObjId, String[] ignoreKeys, HttpServletRequest request) {
        QueryRequest queryReq = new QueryRequest();
        // Binding hostObjectId to the parsed path id limits the query to that one host.
        queryReq.setObjectId(HOST_OBJECT_ID, Integer.parseInt(hostObjId));
        queryReq.setRestPrefix(prefix);
        queryReq.addDisableLikeSearchKey(ignoreKeys);
        queryReq.setRequest(request);
        queryReq.setRestDisplayMap(restDisplayMap);
        return queryReq;
    }

    private static ServiceRestBean convertPoToRest(SysteminfoService service) {
        ServiceRestBean bean = new ServiceRestBean();
        bean.setName(service.getName());
        bean.setDescription(service.getDescription());
        bean.setPathName(service.getPathName());
        bean.setStarted(service.getStarted());
        bean.setLastCheck(service.getLastCheck());
        return bean;
    }

    /**
     * Keys compare without regard to case, so "lastcheck" also goes to translateLastCheck. Any
     * other key passes its value through as a one-element array, so name=abc yields {"abc"}.
     */
    private BiFunction<String, String, Object[]> createTranslateQueryStringFunction() {
        return (key, value) -> {
            if (key.equalsIgnoreCase("LastCheck")) {
                return QueryStringUtil.translateLastCheck(value);
            }
            return new Object[]{value};
        };
    }
}
