/*
 * Serves a paged, filterable list of system slots for one host. The handler logs the call and
 * validates the oid. querySystemSlot then builds a QueryRequest, lets RestRequestParamHandler
 * translate the query string through the lambda from createTranslateQueryStringFunction, and turns
 * the request into a specification for the repository. Each returned row is mapped to a
 * SystemSlotRestBean. The page is wrapped with paging links; an IllegalArgumentException raised on
 * the query path becomes 400 and any other exception becomes 500.
 */
package com.velvera.ssm.server.web.rest.systeminfo.systemslot;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.persistent.po.SysteminfoSystemslot;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.PageOutputData;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.server.web.rest.RestRequestParamHandler;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.repository.SysinfoSystemSlotRepository;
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

/**
 * A RESTful Controller for system slot information of system info service.
 *
 */
@RestController
@RequestMapping(value = "/api")
public class SystemSlotSystemInfoController extends AbstractController {

    private static Logger logger = LoggerFactory.getLogger(SystemSlotSystemInfoController.class);

    private static final String HOST_OBJECT_ID = "hostObjectId";
    private static final String OID = "oid";
    private static final String REQUEST_PREFIX = "getSystemInfoSystemSlot";
    /**
     * The pattern admits letters, but setupQueryRequest reads the id with Integer.parseInt, so a
     * value such as "a1" that reaches it throws NumberFormatException and, as an
     * IllegalArgumentException, ends as 400.
     */
    private static final String SYSINFO_SYSTEM_SLOT_URL = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/systemSlots";

    @Autowired
    private SysinfoSystemSlotRepository sysinfoSystemSlotRepository;

    /**
     * Get system slot information.
     *
     * @param aHostObjId   host object id
     * @param aRequest     the http servlet request
     * @param aPageRequest pagination data
     * @return system slot monitor information
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = SYSINFO_SYSTEM_SLOT_URL, produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE})
    public PageOutputData<SystemSlotRestBean> getSystemInfoSystemSlot(@PathVariable(OID) String aHostObjId,
                                                                      HttpServletRequest aRequest,
                                                                      @PageableDefault(sort = "cnNumber") Pageable aPageRequest) {

        // What gets logged is the result of LoggerUtil.convertForLogging, not the raw path value,
        // together with the caller's remote address.
        String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
        logger.info("Get SysInfo APIs - /hosts/{}/systemInfo/systemSlots from {}", hidForLog,
                aRequest.getRemoteAddr());

        // Called before the try, so whatever it throws is not rewrapped by the catch blocks below.
        validateHostOid(aHostObjId);

        try {
            Page<SystemSlotRestBean> systemSlotsBeanPage = querySystemSlot(aHostObjId, aRequest, aPageRequest);

            // The builder leaves out the "search" link and uses the resolver inherited from
            // AbstractController plus the request to build the links around the page.
            return new OffsetPageOutputDataLinkBuilder<SystemSlotRestBean>().setOutput(systemSlotsBeanPage)
                    .excludeLinks("search").setResolver(resolver).setRequest(aRequest).build();
        } catch (IllegalArgumentException e) {
            // This catch must stay ahead of the generic one, and Java requires that order anyway.
            // A NumberFormatException from parsing the host id and any IllegalArgumentException
            // raised while building or running the query land here as 400.
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (Exception e) {
            // Everything else, including repository failures, becomes 500 carrying the exception's
            // message.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    /**
     * handleRequestParam runs on queryReq before createSpec receives it, so whatever the handler
     * writes into queryReq is in place when the specification is built.
     */
    private Page<SystemSlotRestBean> querySystemSlot(String aHostOid, HttpServletRequest aRequest, Pageable aPage) {
        QueryRequest queryReq = setupQueryRequest(REQUEST_PREFIX, aHostOid, new String[]{"PMESignal"}, aRequest);

        RestRequestParamHandler paramHandler = new RestRequestParamHandler();
        paramHandler.setTranslateQueryStringBiFunction(createTranslateQueryStringFunction());
        paramHandler.handleRequestParam(queryReq);

        RestSpecifications<SysteminfoSystemslot> spec = new RestSpecifications<>();
        Page<SysteminfoSystemslot> systemSlotPage = sysinfoSystemSlotRepository.findAll(spec.createSpec(queryReq),
                aPage);
        // Beans are added in the repository page's order, which follows aPage's sort: cnNumber by
        // default via @PageableDefault unless the client asks for another.
        List<SystemSlotRestBean> systemSlotRestBeans = new LinkedList<>();
        systemSlotPage.forEach(systemSlot -> systemSlotRestBeans.add(convertPoToRest(systemSlot)));

        // Passing aPage and the repository's total keeps paging metadata tied to the whole query,
        // not to this list; e.g. 25 matching slots with page size 10 report three pages while this
        // list holds at most 10.
        return new PageImpl<SystemSlotRestBean>(systemSlotRestBeans, aPage, systemSlotPage.getTotalElements());
    }

    private QueryRequest setupQueryRequest(String aPrefix, String aHostObjId, String[] ignoreKeys,
                                           HttpServletRequest aRequest) {
        QueryRequest queryReq = new QueryRequest();
        // The host id is stored as an Integer under "hostObjectId"; parseInt throws
        // NumberFormatException for non-decimal or out-of-int-range text.
        queryReq.setObjectId(HOST_OBJECT_ID, Integer.valueOf(Integer.parseInt(aHostObjId)));
        queryReq.setRestPrefix(aPrefix);
        // The single entry "PMESignal" is handed to addDisableLikeSearchKey.
        queryReq.addDisableLikeSearchKey(ignoreKeys);
        queryReq.setRequest(aRequest);
        // restDisplayMap, like resolver, is inherited from AbstractController.
        queryReq.setRestDisplayMap(restDisplayMap);

        return queryReq;
    }

    private static SystemSlotRestBean convertPoToRest(SysteminfoSystemslot aSysSlot) {
        SystemSlotRestBean bean = new SystemSlotRestBean();
        // intValue is applied only when a number is present, so a missing cnNumber stays null
        // instead of throwing NullPointerException.
        bean.setCnNumber(aSysSlot.getCnNumber() == null ? null : aSysSlot.getCnNumber().intValue());
        bean.setSlotDesignation(aSysSlot.getSlotDesignation());
        bean.setSlotType(aSysSlot.getSoltType());
        bean.setDataBusWidth(aSysSlot.getDataBusWidth());
        // The stored PME value goes through StringUtil.getBooleanValue to become the bean's
        // Boolean.
        bean.setPmeSignal(StringUtil.getBooleanValue(aSysSlot.getPmeSignal()));
        bean.setLastCheck(aSysSlot.getLastCheck());

        return bean;
    }

    /**
     * Keys are matched case-insensitively, and each branch returns the value array the handler
     * will use. LastCheck values go through translateLastCheck and PMESignal values through
     * convertToBooleanString.
     */
    private BiFunction<String, String, Object[]> createTranslateQueryStringFunction() {
        return (key, value) -> {
            if (key.equalsIgnoreCase("LastCheck")) {
                return QueryStringUtil.translateLastCheck(value);
            }
            if (key.equalsIgnoreCase("PMESignal")) {
                return QueryStringUtil.convertToBooleanString(key, value);
            }
            // Number is only checked: checkInteger's result is not used, and when it returns
            // normally the raw string falls through to the default; e.g. Number=3 yields {"3"}.
            if (key.equalsIgnoreCase("Number")) {
                QueryStringUtil.checkInteger(key, value);
            }
            // Any other key, such as Type=PCI, keeps its value unchanged as a one-element array
            // {"PCI"}.
            return new Object[]{value};
        };
    }

}
