/*
 * Serves three read-only GET endpoints over adapter health data, all open to the User,
 * Administrator, Operator and OAUTH2_USER authorities. The paged list builds a QueryRequest and
 * lets RestRequestParamHandler process the query string, with a translator for LastCheck and
 * StatusInfo values. RestSpecifications turns the result into a JPA specification for the
 * repository, and the presenter converts the page into REST beans. The two count endpoints map
 * grouped repository tuples through RestBeanConvert. Every response goes through a link builder
 * that leaves out the "search" link.
 */
package com.velvera.ssm.server.web.rest.component.services.adapter;

import com.velvera.ssm.dao.persistent.po.SsmViewAdapterHealth;
import com.velvera.ssm.repository.component.health.AdaptersHealthRepository;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.PageOutputData;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.server.web.rest.RestRequestParamHandler;
import com.velvera.ssm.server.web.rest.aspect.GetResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.component.services.GroupByAndCountRestBean;
import com.velvera.ssm.server.web.rest.component.services.StatusCountBean;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.specification.RestSpecifications;
import com.velvera.ssm.server.web.rest.util.QueryStringUtil;
import com.velvera.ssm.server.web.rest.util.RestBeanConvert;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import javax.persistence.Tuple;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpStatus;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <h3>
 * /componentServices/storageAdapter REST api
 * 
 * <pre>
 * Restful resources supported:
 *      /api/componentServices/storageAdapter
 *      /api/componentServices/storageAdapter/statusCount
 *      /api/componentServices/storageAdapter/productNameCount
 * </pre>
 * 
 * </h3>
 */
@RestController
@RequestMapping("/api")
public class GetComponentServicesAdapterController extends AbstractController {
    private static Logger logger = LoggerFactory.getLogger(GetComponentServicesAdapterController.class);

    /**
     * Sent to QueryRequest as the REST prefix for the paged list query.
     */
    private static final String PREFIX = "getComponentServicesAdapters";

    @Autowired
    private AdaptersHealthRepository adaptersHealthRepository;

    /**
     * A request without a sort parameter is ordered by statusInfo descending.
     */
    @PreAuthorize(value = "hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = "/componentServices/storageAdapter", produces = { "application/json",
            "application/xml" })
    public PageOutputData<AdapterHealthRestBean> getComponentServicesAdapter(HttpServletRequest request,
                                                                             @PageableDefault(sort = "statusInfo", direction = Sort.Direction.DESC) Pageable pageable) {
        logger.debug("Get ComponentServices Adapters API - /componentServices/storageAdapter {}",
                request.getRemoteAddr());

        // restDisplayMap is not declared in this class, so it is the field inherited from
        // AbstractController.
        QueryRequest queryReq = setupQueryRequest(PREFIX, request, restDisplayMap);
        BiFunction<String, String, Object[]> function = createTranslateQueryStringFunction();

        RestRequestParamHandler paramHandler = new RestRequestParamHandler();
        paramHandler.setTranslateQueryStringBiFunction(function);
        // The translator must be set before handleRequestParam runs, or LastCheck and StatusInfo
        // values would reach the specification as raw strings.
        paramHandler.handleRequestParam(queryReq);

        RestSpecifications<SsmViewAdapterHealth> spec = new RestSpecifications<>();
        GetComponentServicesAdapterPresenter presenter = new GetComponentServicesAdapterPresenter(pageable);
        // output stays null only if the try block throws, and both catch clauses rethrow, so it is
        // always set when the builder reads it.
        Page<AdapterHealthRestBean> output = null;
        try {
            Page<SsmViewAdapterHealth> componentHealthAdapters = adaptersHealthRepository
                    .findAll(spec.createSpec(queryReq), pageable);

            presenter.setComponentServiceAdapters(componentHealthAdapters);
            output = presenter.getAdapterHealthRestBeans();
        } catch (IllegalArgumentException e) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
        } catch (Exception ex) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
        }
        // The builder wraps the page, adds offset paging links resolved against the request, and
        // drops the "search" link.
        return new OffsetPageOutputDataLinkBuilder<AdapterHealthRestBean>().setOutput(output)
                .excludeLinks("search").setResolver(resolver).setRequest(request).build();
    }

    @PreAuthorize(value = "hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = "/componentServices/storageAdapter/statusCount", produces = {
            "application/json", "application/xml" })
    public OutputData<StatusCountBean> getComponentServicesAdapterStatusCount(HttpServletRequest aRequest) {
        StatusCountBean statusCountBean;
        try {
            List<Tuple> tuples = adaptersHealthRepository.groupByStatusCount();
            // The repository's grouped status tuples are folded into one StatusCountBean by
            // RestBeanConvert.
            statusCountBean = RestBeanConvert.mapTupleToStatusCountBean(tuples);
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        OutputData<StatusCountBean> outputData = new OutputData<>(HttpStatus.OK.value(),
                "success", statusCountBean);
        return new GetResourceOutputDataLinkBuilder<StatusCountBean>().setOutput(outputData).setResolver(resolver)
                .setRequest(aRequest).excludeLinks("search").build();
    }

    @GetMapping(value = "/componentServices/storageAdapter/productNameCount", produces = {
            "application/json", "application/xml" })
    @PreAuthorize(value = "hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    public OutputData<List<GroupByAndCountRestBean>> countAdapterByProductName(HttpServletRequest aRequest,
                                                                               @PageableDefault Pageable pageable) {
        List<GroupByAndCountRestBean> countBeans = Collections.emptyList();
        try {
            List<Tuple> result = adaptersHealthRepository.groupByProductNameCount();
            // Each tuple becomes one GroupByAndCountRestBean, in the order the repository returns
            // them; no rows gives an empty list.
            countBeans = result.stream().map(RestBeanConvert::mapTupleToCountRestBean).collect(Collectors.toList());
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        OutputData<List<GroupByAndCountRestBean>> outputData = new OutputData<>(HttpStatus.OK.value(),
                "success", countBeans);

        return new GetResourceOutputDataLinkBuilder<List<GroupByAndCountRestBean>>().setOutput(outputData)
                .setResolver(resolver).setRequest(aRequest).excludeLinks("search").build();
    }

    /**
     * Public and static, so other controllers can build a QueryRequest the same way from a prefix,
     * the request and a display map.
     */
    public static QueryRequest setupQueryRequest(String prefix, HttpServletRequest request,
            Map<String, String> restDisplayMap) {
        QueryRequest queryReq = new QueryRequest();
        queryReq.setRestPrefix(prefix);
        queryReq.setRequest(request);
        queryReq.setRestDisplayMap(restDisplayMap);

        return queryReq;
    }

    /**
     * Keys are matched without regard to case, so "lastcheck" and "LastCheck" both go to
     * translateLastCheck. Any other key passes its value through unchanged as a one-element array,
     * for example ("HostName", "srv1") gives ["srv1"].
     */
    private BiFunction<String, String, Object[]> createTranslateQueryStringFunction() {
        return (key, value) -> {
            if (key.equalsIgnoreCase("LastCheck"))
                return QueryStringUtil.translateLastCheck(value);

            if (key.equalsIgnoreCase("StatusInfo"))
                return QueryStringUtil.translateComponentStatusInfo(value);

            return new Object[] { value };
        };
    }
}
