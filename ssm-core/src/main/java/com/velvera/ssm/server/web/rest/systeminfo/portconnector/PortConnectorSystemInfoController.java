/*
 * Serves a paged, filterable list of port connectors for one host over GET, as JSON or XML. The
 * handler checks the host id, then builds a QueryRequest tied to that host and the HTTP request. A
 * parameter handler with a key translator runs on that request, and the result is turned into a
 * JPA specification for the repository. Each entity on the returned page is copied into a
 * PortConnectorRestBean, rewrapped with the original paging totals and passed to the link builder.
 * Argument errors become 400 responses and any other exception becomes 500.
 */
package com.velvera.ssm.server.web.rest.systeminfo.portconnector;

import com.velvera.ssm.dao.persistent.po.SysteminfoPortconnector;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.PageOutputData;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.server.web.rest.RestRequestParamHandler;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.repository.SysinfoPortConnectorRepository;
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
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class PortConnectorSystemInfoController extends AbstractController {

    private static Logger logger = LoggerFactory.getLogger(PortConnectorSystemInfoController.class);

    private static final String HOST_OBJECT_ID = "hostObjectId";

    private static final String OID = "oid";

    private static final String REQUEST_PREFIX = "getSystemInfoPortConnector";

    /**
     * The pattern admits letters and digits, but setupQueryRequest parses the id with
     * Integer.parseInt. So "a1", or "99999999999" (beyond int range), throws NumberFormatException
     * there.
     */
    private static final String SYSINFO_PORT_CONNECTOR_URL = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/portConnectors";

    @Autowired
    private SysinfoPortConnectorRepository sysinfoPortConnectorRepository;

    /**
     * Spring Security checks this before the method body runs: the caller must hold at least one
     * of the four listed authorities.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = SYSINFO_PORT_CONNECTOR_URL, produces = {"application/json", "application/xml"})
    public PageOutputData<PortConnectorRestBean> getSystemInfoPortConnector(
        @PathVariable(OID) String aHostObjId,
        HttpServletRequest request,
        @PageableDefault(sort = "seq") Pageable pageable) {

        // The raw path value is passed through LoggerUtil before it reaches the log line, and only
        // the converted form is logged.
        String hidForLog = LoggerUtil.convertForLogging(aHostObjId);
        logger.info("Get SysInfo APIs - /hosts/{}/systemInfo/portConnectors from {}", hidForLog, request.getRemoteAddr());

        // Runs outside the try, so whatever it throws is not turned into a RestControllerException
        // by the catches below.
        validateHostOid(aHostObjId);

        try {
            Page<PortConnectorRestBean> page = queryPortConnector(aHostObjId, request, pageable);

            // build output page
            OffsetPageOutputDataLinkBuilder<PortConnectorRestBean> dataBuilder = new OffsetPageOutputDataLinkBuilder<>();
            // The "search" link is left out of the output. The resolver and request let the
            // builder form paging links from the current URL.
            return dataBuilder.setOutput(page)
                .excludeLinks("search")
                .setResolver(resolver)
                .setRequest(request)
                .build();

        } catch (IllegalArgumentException e) {
            // NumberFormatException is a subclass of IllegalArgumentException, so a host id that
            // fails Integer.parseInt ends up here as 400.
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (Exception e) {
            // Every other failure, including repository errors and the RestControllerException
            // case aside, is reported as 500 with the original message.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    /**
     * Query parameters must be translated on queryReq before createSpec reads it, and the entity
     * page's total is kept so paging reflects the whole result.
     */
    private Page<PortConnectorRestBean> queryPortConnector(String hostOid, HttpServletRequest request, Pageable pageable) {

        // query request
        QueryRequest queryReq = setupQueryRequest(REQUEST_PREFIX, hostOid, new String[0], request);

        // request parameter handler
        RestRequestParamHandler paramHandler = new RestRequestParamHandler();
        //translate LastCheck value, validate Seq value
        paramHandler.setTranslateQueryStringBiFunction(createTranslateQueryStringFunction());
        // Rewrites queryReq's parameters in place through the translator. createSpec is called
        // afterwards so it sees the translated values.
        paramHandler.handleRequestParam(queryReq);

        // specifications
        RestSpecifications<SysteminfoPortconnector> spec = new RestSpecifications<>();

        // invoke JPA API
        Page<SysteminfoPortconnector> portConnectorPage = sysinfoPortConnectorRepository.findAll(spec.createSpec(queryReq), pageable);

        // convert to rest bean list
        List<PortConnectorRestBean> portConnectorRestBeans = new LinkedList<>();
        // forEach walks only the current page in repository order, so the LinkedList holds at most
        // the page size. PageImpl then takes the total from portConnectorPage rather than from
        // this list.
        portConnectorPage.forEach(portConnector -> portConnectorRestBeans.add(convertPoToRest(portConnector)));

        // convert to page
        return new PageImpl(portConnectorRestBeans, pageable, portConnectorPage.getTotalElements());
    }

    /**
     * Scopes the query to the host through the "hostObjectId" key. With the empty ignoreKeys array
     * passed here, no key is added to the disabled like-search set.
     */
    private QueryRequest setupQueryRequest(String prefix, String hostObjId, String[] ignoreKeys, HttpServletRequest request) {
        QueryRequest queryReq = new QueryRequest();
        queryReq.setObjectId(HOST_OBJECT_ID, Integer.parseInt(hostObjId));
        queryReq.setRestPrefix(prefix);
        queryReq.addDisableLikeSearchKey(ignoreKeys);
        queryReq.setRequest(request);
        // restDisplayMap is inherited from AbstractController and is shared by every request this
        // controller handles.
        queryReq.setRestDisplayMap(restDisplayMap);
        return queryReq;
    }

    /**
     * Copies all seven columns one to one and adds no conversion, so nulls in the entity stay null
     * in the bean.
     */
    private static PortConnectorRestBean convertPoToRest(SysteminfoPortconnector portConnector) {
        PortConnectorRestBean bean = new PortConnectorRestBean();
        bean.setSeq(portConnector.getSeq());
        bean.setExternalConnectorType(portConnector.getExternalConnectorType());
        bean.setExternalReferenceDesignator(portConnector.getExternalReferenceDesignator());
        bean.setInternalConnectorType(portConnector.getInternalConnectorType());
        bean.setInternalReferenceDesignator(portConnector.getInternalReferenceDesignator());
        bean.setLastCheck(portConnector.getLastCheck());
        bean.setPortType(portConnector.getPortType());
        return bean;
    }

    /**
     * Keys are matched case-insensitively, so "lastcheck" and "LASTCHECK" are both translated. A
     * "Seq" value goes through checkInteger and is then returned unchanged. Any other key's value
     * is wrapped alone, for example ("PortType", "USB") becomes ["USB"].
     */
    private BiFunction<String, String, Object[]> createTranslateQueryStringFunction() {
        return (key, value) -> {
            if (key.equalsIgnoreCase("LastCheck")) {
                return QueryStringUtil.translateLastCheck(value);
            } else if (key.equalsIgnoreCase("Seq")) {
                QueryStringUtil.checkInteger(key, value);
            }
            return new Object[]{value};
        };
    }
}
