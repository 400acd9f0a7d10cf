/*
 * Serves read-only REST endpoints over memory health data: a filtered, sorted and paged list, a
 * count per status and a count per manufacturer. For the list, request parameters are gathered
 * into a QueryRequest and parsed by RestRequestParamHandler, using a translation function for
 * fields that need special handling. The parsed request becomes a specification, which is queried
 * through MemoriesHealthRepository and converted by the presenter. Every endpoint turns failures
 * into RestControllerException with an HTTP status and wraps its result with a link builder that
 * leaves out the search link.
 */
package com.velvera.ssm.server.web.rest.component.services.memories;

import com.velvera.ssm.dao.persistent.po.SsmViewMemoryHealth;
import com.velvera.ssm.repository.component.health.MemoriesHealthRepository;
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
import org.springframework.data.web.SortDefault;
import org.springframework.http.HttpStatus;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class GetComponentServicesMemoryController extends AbstractController {
	private static Logger logger = LoggerFactory.getLogger(GetComponentServicesMemoryController.class);

	// The prefix used to search display map properties
	private static final String PREFIX = "getComponentServicesMemories";

	@Autowired
	private MemoriesHealthRepository memoriesHealthRepository;

	/**
	 * When the request gives no sort, results are ordered by status descending, then by
	 * manufacturer and part number ascending.
	 */
	@PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
	@GetMapping(value = "/componentServices/memory", produces = { "application/json", "application/xml" })
	public PageOutputData<MemoryHealthRestBean> getComponentServicesMemory(final HttpServletRequest request,
			@PageableDefault @SortDefault.SortDefaults(value = { @SortDefault(sort = "statusInfo", direction = Sort.Direction.DESC),
					@SortDefault(sort = "manufacturer", direction = Sort.Direction.ASC),
					@SortDefault(sort = "partNumber", direction = Sort.Direction.ASC) }) Pageable pageable) {
		logger.debug("Get ComponentServices Memories API - /componentServices/memory {}", request.getRemoteAddr());
		// restDisplayMap is inherited and supplies the display properties looked up under PREFIX.
		QueryRequest queryReq = setupQueryRequest(PREFIX, request, restDisplayMap);
		BiFunction<String, String, Object[]> function = createTranslateQueryStringFunction();

		// The translation function must be set before handleRequestParam runs, so that special
		// fields are converted while the parameters are parsed. Errors raised here are outside the
		// try below and are not mapped to a status by this method.
		RestRequestParamHandler paramHandler = new RestRequestParamHandler();
		paramHandler.setTranslateQueryStringBiFunction(function);
		paramHandler.handleRequestParam(queryReq);
		RestSpecifications<SsmViewMemoryHealth> spec = new RestSpecifications<SsmViewMemoryHealth>();
		GetComponentServicesMemoriesPresenter presenter = new GetComponentServicesMemoriesPresenter(pageable);
		Page<MemoryHealthRestBean> output = null;
		try {
			// The same Pageable drives both the database paging and the page the presenter builds,
			// so the two agree on page number and size.
			Page<SsmViewMemoryHealth> componentHealthMemories = memoriesHealthRepository
					.findAll(spec.createSpec(queryReq), pageable);
			presenter.setComponentServiceMemories(componentHealthMemories);
			output = presenter.getMemoryHealthRestBeans();
		} catch (IllegalArgumentException e) {
			// Bad input that surfaces as IllegalArgumentException becomes a 400. This clause must
			// stay ahead of the catch for Exception.
			throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
		} catch (Exception ex) {
			// Any other exception from the query or the conversion becomes a 500 carrying its
			// message.
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), ex);
		}

		// resolver is inherited; it is passed together with the request so the builder can form
		// the response links.
		return new OffsetPageOutputDataLinkBuilder<MemoryHealthRestBean>().setOutput(output)
                .excludeLinks("search").setResolver(resolver).setRequest(request).build();
	}

	/**
	 * Counts per status are computed by the repository with no request filtering or paging, and
	 * the tuples are folded into a single StatusCountBean.
	 */
	@PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = "/componentServices/memory/statusCount", produces = {"application/json", "application/xml"})
    public OutputData<StatusCountBean> getComponentServicesMemoryStatusCount(final HttpServletRequest aRequest) {
        StatusCountBean statusCountBean;
        try {
            List<Tuple> tuples = memoriesHealthRepository.groupByStatusCount();
            statusCountBean = RestBeanConvert.mapTupleToStatusCountBean(tuples);
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
        // A successful result is always wrapped with code 200 and the message "success".
        OutputData<StatusCountBean> outputData = new OutputData<>(HttpStatus.OK.value(), "success", statusCountBean);
        return new GetResourceOutputDataLinkBuilder<StatusCountBean>().setOutput(outputData)
                .setResolver(resolver).setRequest(aRequest).excludeLinks("search").build();
    }
	
	@PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = "/componentServices/memory/manufacturerCount", produces = {"application/json", "application/xml"})
    public OutputData<List<GroupByAndCountRestBean>> countMemoryByManufacturer(final HttpServletRequest aRequest, @PageableDefault Pageable pageable) {
	    List<GroupByAndCountRestBean> countBeans = Collections.emptyList();
        try {
            List<Tuple> result = memoriesHealthRepository
                    .groupByManufacturerCount();
            // Each tuple maps to exactly one bean, in the order the repository returns them, so
            // the list has one entry per manufacturer group.
            countBeans = result.stream()
                    .map((each) -> RestBeanConvert.mapTupleToCountRestBean(each)).collect(Collectors.toList());
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
        OutputData<List<GroupByAndCountRestBean>> outputData = new OutputData<>(HttpStatus.OK.value(), "success", countBeans);
        return new GetResourceOutputDataLinkBuilder<List<GroupByAndCountRestBean>>().setOutput(outputData)
                .setResolver(resolver).setRequest(aRequest).excludeLinks("search").build();
    }

	/**
	 * This method prepares the info needed by the parameter handler. It stores the prefix, the
	 * HttpServletRequest reference and the related map of Rest Display Map associated with those property names.
	 * 
	 * @param prefix
	 *            The property prefix to search inside the display map properties
	 * @param request
	 *            The HttpServletRequest reference to be stored in the query request object
	 * @param restDisplayMap
	 *            The map used to store all the display map properties
	 * @return QueryRequest A new instance of the QueryRequest with all related properties to be handled by the
	 *         RestRequestParamHandler class
	 */
	public static QueryRequest setupQueryRequest(String prefix, HttpServletRequest request,
			Map<String, String> restDisplayMap) {
		// Only references are stored here; the parameters are parsed later, by
		// RestRequestParamHandler.
		QueryRequest queryReq = new QueryRequest();
		queryReq.setRestPrefix(prefix);
		queryReq.setRequest(request);
		queryReq.setRestDisplayMap(restDisplayMap);
		return queryReq;
	}

	/**
	 * This method provides a lambda function to the cases which needs special treatment to build the query string.
	 * 
	 * @return BiFunction A lambda function which provides the query string for the cases which needs
	 *         special treatment
	 */
	private BiFunction<String, String, Object[]> createTranslateQueryStringFunction() {
		// Keys are matched ignoring case, so "lastcheck" and "LastCheck" take the same branch.
		// Each branch returns the values to use in the query as an array.
		return (key, value) -> {
			if (key.equalsIgnoreCase("LastCheck")) {
				return QueryStringUtil.translateLastCheck(value);
			} else if (key.equalsIgnoreCase("StatusInfo")) {
				return QueryStringUtil.translateComponentStatusInfo(value);
			} else if (key.equalsIgnoreCase("DataWidth") || key.equalsIgnoreCase("TotalWidth")) {
				// Both width keys share one converter, which is given the key as well as the
				// value.
				return QueryStringUtil.convertMemoryWidth(key, value);
			} else if (key.equalsIgnoreCase("Capacity")) {
				// Capacity text goes through RestBeanConvert.getCapacityByte, and the array it
				// returns is used as the query values as is.
				return RestBeanConvert.getCapacityByte(value);
			} else {
				// Every key not matched above reaches this check, so the check is given the key
				// too. When it returns, the raw value becomes the single query value: key Tag with
				// value A1 gives {"A1"}.
				QueryStringUtil.checkMemorySpeedFormat(key, value);
				Object[] arrayFields = new Object[] { value };
				return arrayFields;
			}
		};
	}
}
