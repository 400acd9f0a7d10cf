/*
 * Serves a paged, filterable list of the startup commands recorded for one host on GET
 * /api/hosts/{oid}/systemInfo/startupCommands, as JSON or XML. The handler validates the id, then
 * queryStartupCommand builds a QueryRequest bound to that host. processRestParam applies the query
 * string with a LastCheck translator. The repository returns one page that matches the resulting
 * specification, and each row is copied into a StartupCommandRestBean. Failures become
 * RestControllerException: 400 for IllegalArgumentException and 500 for the rest.
 */
package com.velvera.ssm.server.web.rest.systeminfo.startupcommand;

import com.velvera.ssm.dao.persistent.po.SysteminfoStartupcommand;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.PageOutputData;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.server.web.rest.RestRequestParamHandler;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.repository.SysinfoStartupCommandRepository;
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
@RequestMapping(value = "/api")
public class StartupCommandSystemInfoController extends AbstractController {
    @Autowired
    private SysinfoStartupCommandRepository sysinfoStartupCommandRepository;

    /**
     * Only the four listed authorities may call this; without a client sort, results are ordered
     * by description.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = "/hosts/{oid:[A-Za-z0-9]+}/systemInfo/startupCommands", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public PageOutputData<StartupCommandRestBean> getSysteminfoStartupCommand(@PathVariable(value = "oid") String aHostObjId, HttpServletRequest request,
                                                            HttpServletResponse response, @PageableDefault(sort = "description") Pageable pageable) {
        validateHostOid(aHostObjId);
        // Everything that can fail on bad input or in the database runs inside this try, so errors
        // reach the client as status codes.
        try {
            Page<StartupCommandRestBean> page = queryStartupCommand(aHostObjId, request, pageable);
            return new OffsetPageOutputDataLinkBuilder<StartupCommandRestBean>()
                    .setOutput(page)
                    .excludeLinks("search")
                    .setResolver(resolver)
                    .setRequest(request)
                    .build();
        } catch (IllegalArgumentException e) {
            // Non-numeric or out-of-range oids reach this catch through the NumberFormatException
            // thrown by Integer.parseInt. Moving it below the Exception catch would not compile.
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    private Page<StartupCommandRestBean> queryStartupCommand(String hostOid, HttpServletRequest request, Pageable pageable) {
        QueryRequest queryReq = setupQueryRequest("getSysteminfoStartupCommand", hostOid, new String[]{}, request);
        // The query string is handled before createSpec reads the request; reversing the two would
        // build the specification without the client's filters.
        processRestParam(queryReq);

        RestSpecifications<SysteminfoStartupcommand> spec = new RestSpecifications<>();
        Page<SysteminfoStartupcommand> startupCommands = sysinfoStartupCommandRepository.findAll(spec.createSpec(queryReq),
                pageable);
        List<StartupCommandRestBean> startupCommandRestBeans = new LinkedList<>();
        startupCommands.forEach(startupCommand -> {
            StartupCommandRestBean bean = convertSysteminfoStartupCommandToRestBean(startupCommand);
            startupCommandRestBeans.add(bean);
        });
        // The total comes from the database page, so 42 matches shown 20 at a time still report
        // 42.
        return new PageImpl<>(startupCommandRestBeans, pageable, startupCommands.getTotalElements());
    }

    private QueryRequest setupQueryRequest(String prefix, String hostObjId, String[] ignoreKeys, HttpServletRequest request) {
        QueryRequest queryReq = new QueryRequest();
        // Parsing the path id and storing it as hostObjectId keeps every query inside that single
        // host.
        queryReq.setObjectId("hostObjectId", Integer.parseInt(hostObjId));
        queryReq.setRestPrefix(prefix);
        queryReq.addDisableLikeSearchKey(ignoreKeys);
        queryReq.setRequest(request);
        queryReq.setRestDisplayMap(restDisplayMap);
        return queryReq;
    }

    /**
     * The four fields are copied directly, with no conversion of the Date.
     */
    private static StartupCommandRestBean convertSysteminfoStartupCommandToRestBean(SysteminfoStartupcommand startupCommand) {
        StartupCommandRestBean bean = new StartupCommandRestBean();
        bean.setDescription(startupCommand.getDescription());
        bean.setCommand(startupCommand.getCommand());
        bean.setUser(startupCommand.getUser());
        bean.setLastCheck(startupCommand.getLastCheck());
        return bean;
    }

    private void processRestParam(QueryRequest qRequest) {
        RestRequestParamHandler paramHandler = new RestRequestParamHandler();
        paramHandler.setTranslateQueryStringBiFunction(createTranslateQueryStringFunction());
        paramHandler.handleRequestParam(qRequest);
    }

    /**
     * LastCheck is matched in any case and handed to QueryStringUtil.translateLastCheck. Other
     * keys keep their raw value in a one-element array, so user=root yields {"root"}.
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
