/*
 * Serves a GET endpoint that returns one page of switch health records. The query string is
 * wrapped in a QueryRequest and passed through a parameter handler whose translate function
 * rewrites LastCheck and StatusInfo values. A specification built from it drives the repository
 * read of view rows, the presenter maps those rows to rest beans, and a link builder wraps the
 * page for output. Illegal-argument failures become 400 responses and other failures 500.
 */
package com.velvera.ssm.server.web.rest.component.services.cmmswitch;

import com.velvera.ssm.dao.persistent.po.SsmViewCMMSwitchHealth;
import com.velvera.ssm.repository.component.health.CMMSwitchHealthRepository;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.PageOutputData;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.server.web.rest.RestRequestParamHandler;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.specification.RestSpecifications;
import com.velvera.ssm.server.web.rest.util.QueryStringUtil;

import java.util.Map;
import java.util.function.BiFunction;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.data.web.SortDefault;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class GetComponentServicesCMMSwitchController extends AbstractController {
    private static Logger logger = LoggerFactory.getLogger(GetComponentServicesCMMSwitchController.class);
    private static final String PREFIX = "getComponentServicesCMMSwitch";

    @Autowired
    private CMMSwitchHealthRepository cmmSwitchHealthRepository;

    /**
     * Any one of the four listed authorities lets the call through; other callers are refused
     * before the method body runs.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = "/componentServices/cmmSwitch", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
    public PageOutputData<CMMSwitchHealthRestBean> getComponentServicesCMMSwitch(HttpServletRequest request, @PageableDefault
    @SortDefault.SortDefaults({@SortDefault(sort = "statusInfo", direction = Sort.Direction.DESC), @SortDefault(sort = "moduleName", direction = Sort.Direction.ASC), @SortDefault(sort = "name", direction = Sort.Direction.ASC)}) Pageable pageable) {

        logger.debug("Get ComponentServices CMM Switch API - /componentServices/cmmSwitch {}", request.getRemoteAddr());

        // restDisplayMap is inherited from AbstractController and passed through unchanged.
        QueryRequest queryReq = setupQueryRequest(PREFIX, request, restDisplayMap);

        BiFunction<String, String, Object[]> function = createTranslateQueryStringFunction();
        RestRequestParamHandler paramHandler = new RestRequestParamHandler();
        paramHandler.setTranslateQueryStringBiFunction(function);
        // The translate function is set first so it is in place when handleRequestParam works on
        // queryReq.
        paramHandler.handleRequestParam(queryReq);

        RestSpecifications<SsmViewCMMSwitchHealth> spec = new RestSpecifications<>();
        // The presenter gets the same pageable the repository uses, so the output page reports the
        // requested page number and size.
        GetComponentServicesCMMSwitchPresenter presenter = new GetComponentServicesCMMSwitchPresenter(pageable);

        Page<CMMSwitchHealthRestBean> output = null;

        try {
            Page<SsmViewCMMSwitchHealth> componentHealthCMMSwitch = cmmSwitchHealthRepository.findAll(spec.createSpec(queryReq), pageable);

            presenter.setComponentServiceCMMSwitch(componentHealthCMMSwitch);
            output = presenter.getCMMSwitchHealthRestBeans();
        } catch (IllegalArgumentException e) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (Exception ex) {
            // Also covers any failure raised inside the presenter, turning it into a 500.
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
        }

        // Links are built from the request and resolver, leaving out the one named search.
        return new OffsetPageOutputDataLinkBuilder<CMMSwitchHealthRestBean>().setOutput(output).excludeLinks("search").setResolver(resolver).setRequest(request).build();
    }

    /**
     * Public and static so it needs no controller instance; it only fills a new QueryRequest.
     */
    public static QueryRequest setupQueryRequest(String prefix, HttpServletRequest request, Map<String, String> restDisplayMap) {
        QueryRequest queryReq = new QueryRequest();
        queryReq.setRestPrefix(prefix);
        queryReq.setRequest(request);
        queryReq.setRestDisplayMap(restDisplayMap);

        return queryReq;
    }

    /**
     * Keys match case-insensitively, so lastcheck and LastCheck both go to translateLastCheck; any
     * other key keeps its value as a one-element array, e.g. key Name with value sw1 gives [sw1].
     */
    private BiFunction<String, String, Object[]> createTranslateQueryStringFunction() {
        return (String key, String value) -> {
            // translate the lastCheck
            if (key.equalsIgnoreCase("LastCheck")) {
                return QueryStringUtil.translateLastCheck(value);
            }
            // translate the status info
            if (key.equalsIgnoreCase("StatusInfo")) {
                return QueryStringUtil.translateComponentStatusInfo(value);
            }
            // else doing nothing
            return new Object[]{value};
        };
    }
}
