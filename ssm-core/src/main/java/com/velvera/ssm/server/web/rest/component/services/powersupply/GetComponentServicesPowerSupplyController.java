/*
 * Serves GET /api/componentServices/powersupply and returns one page of power supply health rows
 * as JSON or XML to callers with one of four authorities. The request's query parameters are
 * wrapped in a QueryRequest and passed through a RestRequestParamHandler that uses a key-specific
 * translate function. RestSpecifications then turns the handled request into a filter for the
 * repository's paged findAll. The page of view rows goes to a presenter that maps it to rest
 * beans, and OffsetPageOutputDataLinkBuilder wraps that page with links built from the request and
 * resolver.
 */
package com.velvera.ssm.server.web.rest.component.services.powersupply;

import com.velvera.ssm.dao.persistent.po.SsmViewPowerSupplyHealth;
import com.velvera.ssm.repository.component.health.PowerSupplyHealthRepository;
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
public class GetComponentServicesPowerSupplyController extends AbstractController {
    private static Logger logger = LoggerFactory.getLogger(GetComponentServicesPowerSupplyController.class);
    /**
     * Rest prefix stored on the QueryRequest for this endpoint; setupQueryRequest receives it as
     * its prefix argument.
     */
    private static final String PREFIX = "getComponentServicesPowerSupply";

    @Autowired
    private PowerSupplyHealthRepository powerSupplyHealthRepository;

    /**
     * API: GetComponentServicePowerSupply
     * <p>
     * return: <code>PageOutputData<PowerSupplyHealthRestBean></code> contains PowerSupplyHealthRestBeans or error
     * message.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = {"/componentServices/powersupply"}, produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE})
    public PageOutputData<PowerSupplyHealthRestBean> getComponentServicesPowerSupply(
            HttpServletRequest request,
            @PageableDefault
            @SortDefault.SortDefaults(
                    {
                            // Used only when the request gives no sort: status comes first in
                            // descending order, and ties are broken by manufacturer and then model
                            // part number, both ascending. @PageableDefault with no attributes
                            // supplies Spring's default of page 0 with size 10.
                            @SortDefault(sort = "statusInfo", direction = Sort.Direction.DESC),
                            @SortDefault(sort = "manufacturer", direction = Sort.Direction.ASC),
                            @SortDefault(sort = "modelPartNumber", direction = Sort.Direction.ASC)
                    }) Pageable pageable) {

        logger.debug("Get ComponentServices Power Supply API - /componentServices/powersupply {}", request.getRemoteAddr());

        // restDisplayMap is inherited from AbstractController; the query request carries it
        // together with the prefix and the raw servlet request.
        QueryRequest queryReq = setupQueryRequest(PREFIX, request, this.restDisplayMap);

        /*Call translate the extended query function*/
        BiFunction<String, String, Object[]> function = createTranslateQueryStringFunction();

        // The function is set before handleRequestParam so that it is in place when the query
        // request is handled. This call sits outside the try below, so exceptions from it are not
        // mapped to 400 or 500 here.
        RestRequestParamHandler paramHandler = new RestRequestParamHandler();
        paramHandler.setTranslateQueryStringBiFunction(function);
        paramHandler.handleRequestParam(queryReq);

        RestSpecifications<SsmViewPowerSupplyHealth> spec = new RestSpecifications<>();
        GetComponentServicesPowerSupplyPresenter presenter = new GetComponentServicesPowerSupplyPresenter(pageable);
        Page<PowerSupplyHealthRestBean> output = null;
        try {
            Page<SsmViewPowerSupplyHealth> componentHealthPowerSupply;
            // The specification built from the handled query request filters the view, and
            // pageable applies paging and sorting in the same query.
            componentHealthPowerSupply = powerSupplyHealthRepository.findAll(spec.createSpec(queryReq), pageable);
            presenter.setComponentServicePowerSupply(componentHealthPowerSupply);
            output = presenter.getPowerSupplyHealthRestBeans();
        } catch (IllegalArgumentException e) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (Exception ex) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
        }
        // Links named search are left out; resolver is inherited from AbstractController.
        return new OffsetPageOutputDataLinkBuilder<PowerSupplyHealthRestBean>().setOutput(output).
                excludeLinks("search").setResolver(resolver).
                setRequest(request).
                build();
    }

    /**
     * Fills a new QueryRequest with the prefix, servlet request and display map and does no
     * validation; being static, it uses no instance state.
     */
    public static QueryRequest setupQueryRequest(String prefix, HttpServletRequest request, Map<String, String> restDisplayMap) {
        QueryRequest queryReq = new QueryRequest();
        queryReq.setRestPrefix(prefix);
        queryReq.setRequest(request);
        queryReq.setRestDisplayMap(restDisplayMap);
        return queryReq;
    }

    /**
     * Keys are compared ignoring case, so lastcheck or LASTCHECK goes to translateLastCheck and
     * statusinfo goes to translateComponentStatusInfo. Any other key passes its value through as a
     * one-element array; for example, key Location with value R1 gives an array holding only R1.
     */
    private BiFunction<String, String, Object[]> createTranslateQueryStringFunction() {
        return (key, value) -> {
            if (key.equalsIgnoreCase("LastCheck")) {
                return QueryStringUtil.translateLastCheck(value);
            } else if (key.equalsIgnoreCase("StatusInfo")){
                return QueryStringUtil.translateComponentStatusInfo(value);
            } else {
                return new Object[]{value};
            } 
        };
    }
}
