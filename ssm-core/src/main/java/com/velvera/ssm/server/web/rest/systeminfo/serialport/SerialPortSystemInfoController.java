/*
 * Serves a paged list of the serial ports recorded for one host, as JSON or XML. After the host id
 * is validated, querySerialport builds a QueryRequest bound to that host and marks
 * OSAutoDiscovered as a disable-like-search key. It runs the request's parameters through the
 * translate lambda and uses the resulting specification to load one page from the repository. Each
 * row is mapped to a SerialPortRestBean, and the page is wrapped with links, with argument errors
 * reported as 400 and all others as 500.
 */
package com.velvera.ssm.server.web.rest.systeminfo.serialport;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.dao.persistent.po.SysteminfoSerialport;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.PageOutputData;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.server.web.rest.RestRequestParamHandler;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.repository.SysinfoSerialPortRepository;
import com.velvera.ssm.server.web.rest.specification.RestSpecifications;
import com.velvera.ssm.server.web.rest.util.QueryStringUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.function.BiFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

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
@RequestMapping("/api")
public class SerialPortSystemInfoController extends AbstractController {

    /**
     * Injected by Spring; the specification and the Pageable together decide which rows come back,
     * and in what order.
     */
    @Autowired
    private SysinfoSerialPortRepository sysinfoSerialPortRepository;

    /**
     * Open only to the four listed authorities. Without paging parameters, PageableDefault yields
     * page 0 of 10 rows sorted by name; the response argument is not used.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/serialPorts", produces = {
            MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public PageOutputData<SerialPortRestBean> getSysteminfoSerialport(@PathVariable("oid") String aHostObjId,
            HttpServletRequest request, HttpServletResponse response, @PageableDefault(sort = "name") Pageable pageable) {

        // Called outside the try, so its exceptions skip the mapping to 400 or 500 below.
        validateHostOid(aHostObjId);

        try {
            Page<SerialPortRestBean> page = querySerialport(aHostObjId, request, pageable);

            return new OffsetPageOutputDataLinkBuilder<SerialPortRestBean>()
                         .setOutput(page)
                         .excludeLinks("search")
                         .setResolver(resolver)
                         .setRequest(request)
                         .build();
        } catch (IllegalArgumentException e) {
            // Covers NumberFormatException from parsing a host id such as "7b", which the path
            // pattern lets through, and any IllegalArgumentException raised while the query
            // parameters are handled.
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (Exception e) {
            // Every other exception becomes 500, with the original kept as the cause.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    private Page<SerialPortRestBean> querySerialport(String hostOid, HttpServletRequest request, Pageable pageable) {

        // OSAutoDiscovered is the one key given to addDisableLikeSearchKey; the translate function
        // also turns its value into a boolean string.
        QueryRequest queryReq = setupQueryRequest("getSysteminfoSerialport", hostOid, new String[] { "OSAutoDiscovered" },
                request);
        processRestParam(queryReq);

        RestSpecifications<SysteminfoSerialport> spec = new RestSpecifications<>();
        // The query request must already hold the host id and the handled parameters here, because
        // createSpec builds the filter from it.
        Page<SysteminfoSerialport> ports = sysinfoSerialPortRepository.findAll(spec.createSpec(queryReq), pageable);

        List<SerialPortRestBean> portRestBeans = new LinkedList<>();
        // The loop keeps the page's order, so the name sort from pageable survives the mapping.
        ports.forEach(serialport -> {
            SerialPortRestBean bean = convertSysteminfoSerialportToSerialPortRestBean(serialport);
            portRestBeans.add(bean);
        });

        // The repository's total is kept: with a page size of 10 and 23 matching ports, page index
        // 2 holds 3 beans but still reports 23.
        return new PageImpl<>(portRestBeans, pageable, ports.getTotalElements());
    }

    private QueryRequest setupQueryRequest(String prefix, String hostObjId, String[] ignoreKeys, HttpServletRequest request) {
        QueryRequest queryReq = new QueryRequest();
        // parseInt accepts only decimal digits with an optional sign, so an id with letters throws
        // NumberFormatException here.
        queryReq.setObjectId("hostObjectId", Integer.valueOf(Integer.parseInt(hostObjId)));
        queryReq.setRestPrefix(prefix);
        queryReq.addDisableLikeSearchKey(ignoreKeys);
        queryReq.setRequest(request);
        queryReq.setRestDisplayMap(restDisplayMap);
        return queryReq;
    }

    private static SerialPortRestBean convertSysteminfoSerialportToSerialPortRestBean(SysteminfoSerialport serialport) {
        SerialPortRestBean bean = new SerialPortRestBean();
        bean.setName(serialport.getName());
        // The stored value goes through StringUtil.getBooleanValue, so the bean exposes a Boolean
        // rather than the entity's raw form.
        bean.setOsAutoDiscovered(StringUtil.getBooleanValue(serialport.getOsAutoDiscovered()));
        bean.setProviderType(serialport.getProviderType());
        bean.setLastCheck(serialport.getLastCheck());
        return bean;
    }

    /**
     * Built fresh for each request, so the handler and its function are not shared between calls.
     */
    private void processRestParam(QueryRequest qRequest) {
        RestRequestParamHandler paramHandler = new RestRequestParamHandler();
        paramHandler.setTranslateQueryStringBiFunction(createTranslateQueryStringFunction());
        paramHandler.handleRequestParam(qRequest);
    }

    /**
     * Keys match without regard to case. LastCheck and OSAutoDiscovered return the result of their
     * QueryStringUtil conversion in place of the value, and any other key returns its raw value
     * alone in a one-element array.
     */
    private BiFunction<String, String, Object[]> createTranslateQueryStringFunction() {
        return (key, value) -> {
            if (key.equalsIgnoreCase("LastCheck")) {
                return QueryStringUtil.translateLastCheck(value);
            }

            if (key.equalsIgnoreCase("OSAutoDiscovered")) {
                return QueryStringUtil.convertToBooleanString(key, value);
            }

            return new Object[] { value };
        };
    }

}
