/*
 * Serves three read-only REST endpoints under /api/componentServices/processor: a paged,
 * filterable and sortable list of processor health records, a count of processors by status, and a
 * count of processors grouped by manufacturer. Each handler hands a fresh output object to an
 * injected interactor, which fills it. The handler maps the interactor's checked exceptions to
 * RestControllerException with an HTTP status, then wraps the result through a link builder using
 * the inherited resolver and the current request. Only the list endpoint reads query parameters:
 * it builds a QueryRequest, attaches a translation function for certain keys, and runs
 * RestRequestParamHandler over it before calling the interactor.
 */
package com.velvera.ssm.server.web.rest.component.services.processors;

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
import com.velvera.ssm.server.web.rest.util.QueryStringUtil;
import com.velvera.ssm.usecase.componentservices.CountProcessorByManufacturerInteractor;
import com.velvera.ssm.usecase.componentservices.GetComponentServicesException;
import com.velvera.ssm.usecase.componentservices.GetStatusCountException;
import com.velvera.ssm.usecase.componentservices.GetStatusCountInput;
import com.velvera.ssm.usecase.componentservices.GetStatusCountOutput;
import com.velvera.ssm.usecase.componentservices.GroupByColumnAndCountException;
import com.velvera.ssm.usecase.componentservices.GroupByColumnAndCountInput;
import com.velvera.ssm.usecase.componentservices.GroupByColumnAndCountOutput;
import com.velvera.ssm.usecase.componentservices.InvalidFormatException;
import com.velvera.ssm.usecase.componentservices.processor.GetProcessorStatusCountInteractor;
import com.velvera.ssm.usecase.componentservices.processor.GetProcessorsHealthInput;
import com.velvera.ssm.usecase.componentservices.processor.GetProcessorsHealthInteractor;
import com.velvera.ssm.usecase.componentservices.processor.GetProcessorsHealthOutput;

import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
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
public class GetComponentServicesProcessorController extends AbstractController {
    private static Logger logger = LoggerFactory.getLogger(GetComponentServicesProcessorController.class);
    /**
     * Passed as the rest prefix of every QueryRequest built by the list endpoint.
     */
    private static final String PREFIX = "getComponentServicesProcessors";

    @Autowired
    private GetProcessorStatusCountInteractor getProcessorStatusCountInteractor;
    @Autowired
    private GetProcessorsHealthInteractor getProcessorInteractor;
    @Autowired
    @Qualifier("countProcessorByManufacturerInteractor")
    private CountProcessorByManufacturerInteractor countProcessorByManufacturerInteractor;

    /**
     * Any one of the four listed authorities is enough, and Spring Security checks it before the
     * method body runs.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = "/componentServices/processor", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public PageOutputData<ProcessorHealthRestBean> getComponentServicesProcessors(
        HttpServletRequest request,
        @PageableDefault
        @SortDefault.SortDefaults({
            // These sorts apply only when the request gives no sort: status descending first, then
            // name ascending, so two processors with the same status come out alphabetically. The
            // bare @PageableDefault keeps Spring's default of page 0, size 10.
            @SortDefault(sort = "statusInfo", direction = Sort.Direction.DESC),
            @SortDefault(sort = "processorName", direction = Sort.Direction.ASC)
        }) final Pageable pageable
    ) {
        logger.info("Get ComponentServices Processors APIs - /componentServices/processor");

        // Setup QueryRequest
        QueryRequest queryReq = setupQueryRequest(PREFIX, request, restDisplayMap);

        // Set query function for indicated criteria
        BiFunction<String, String, Object[]> function = createTranslateQueryStringFunction();
        // The translation function is attached before handleRequestParam runs, so that call has it
        // for the keys handled in createTranslateQueryStringFunction.
        RestRequestParamHandler paramHandler = new RestRequestParamHandler();
        paramHandler.setTranslateQueryStringBiFunction(function);
        paramHandler.handleRequestParam(queryReq);

        // Create input and output object of interactor
        GetProcessorsHealthInput input = new GetProcessorsHealthInput(queryReq, pageable);
        // The interactor writes into this object, and the list and total are read back from it
        // after execute returns.
        GetProcessorsHealthOutput output = new GetProcessorsHealthOutput();
        // Process business logic in interactor
        try {
            getProcessorInteractor.execute(input, output);
        }
        catch (InvalidFormatException exception) {
            // A format problem maps to 400 with a fixed message, so the interactor's text is not
            // echoed to the client, while any other GetComponentServicesException maps to 500 with
            // its own message.
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request (Invalid parameter or format)", exception);
        }
        catch (GetComponentServicesException exception) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, exception.getMessage(), exception);
        }

        // Return output
        Page<ProcessorHealthRestBean> page = new PageImpl<>(
                output.getProcessorHealthRestBeanList(),
                pageable,
                output.getTotalElementSize()
        );

        // The total comes from the interactor rather than the list size, so PageImpl counts pages
        // over the whole result: 25 matching processors at size 10 give 3 total pages, while this
        // page holds at most 10. The builder leaves out any link named search.
        return new OffsetPageOutputDataLinkBuilder<ProcessorHealthRestBean>()
                .setOutput(page)
                .excludeLinks("search")
                .setResolver(resolver)
                .setRequest(request)
                .build();
    }

    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = "/componentServices/processor/statusCount", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public OutputData<StatusCountBean> getComponentServicesProcessorStatusCount(HttpServletRequest aRequest) {
        logger.info("Get ComponentServices Processors APIs - /componentServices/processor/statusCount");

        // Create output object of interactor
        GetStatusCountOutput output  = new GetStatusCountOutput();

        // Process business logic in interactor
        try {
            // NO_INPUT means the status count uses nothing from the query string, and the request
            // serves only for link building.
            getProcessorStatusCountInteractor.execute(GetStatusCountInput.NO_INPUT, output);
        }
        catch (GetStatusCountException exception) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, exception.getMessage(), exception);
        }

        // Return output
        OutputData<StatusCountBean> outputData = new OutputData<>(HttpStatus.OK.value(), "success", output.getStatusCountBean());
        
        // The 200 status and "success" message are fixed above, because failures have already left
        // as RestControllerException.
        return new GetResourceOutputDataLinkBuilder<StatusCountBean>()
                .setOutput(outputData)
                .setResolver(this.resolver)
                .setRequest(aRequest)
                .build();
    }

    /**
     * Bundles the prefix, request and display map into a new QueryRequest without reading any
     * parameter, so the caller still has to run a RestRequestParamHandler over the result.
     */
    public static QueryRequest setupQueryRequest(final String prefix, final HttpServletRequest request,
            final Map<String, String> restDisplayMap) {
        QueryRequest queryReq = new QueryRequest();
        queryReq.setRestPrefix( prefix );
        queryReq.setRequest( request );
        queryReq.setRestDisplayMap( restDisplayMap );
        return queryReq;
    }

    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @GetMapping(value = "/componentServices/processor/manufacturerCount", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public OutputData<List<GroupByAndCountRestBean>> countProcessorByManufacturer(
            HttpServletRequest aRequest
            , @PageableDefault Pageable pageable
            ) {
        // NO_INPUT means the grouping takes no values from the request.
        GroupByColumnAndCountInput input = GroupByColumnAndCountInput.NO_INPUT;
        GroupByColumnAndCountOutput output = new GroupByColumnAndCountOutput();

        try {
            countProcessorByManufacturerInteractor.execute(input, output);
        } catch (GroupByColumnAndCountException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        OutputData<List<GroupByAndCountRestBean>> outputData = new OutputData<>(
                HttpStatus.OK.value(), "success", output.getGroupByAndCountRestBeanList());

        return new GetResourceOutputDataLinkBuilder<List<GroupByAndCountRestBean>>()
                .setOutput(outputData)
                .setResolver(this.resolver)
                .setRequest(aRequest)
                .build();
    }

    /**
     * Maps a query key and its raw value to an Object array. Keys compare case-insensitively, so
     * lastcheck and LASTCHECK both take the LastCheck branch. The four named keys get
     * type-specific handling in QueryStringUtil, and the boolean one also passes its key name. Any
     * other key passes through as a one-element array, so ("HostName", "web01") gives ["web01"].
     */
    private BiFunction<String, String, Object[]> createTranslateQueryStringFunction() {

        return (key, value) -> {
            if (key.equalsIgnoreCase("LastCheck")) {
                return QueryStringUtil.translateLastCheck(value);
            }

            if (key.equalsIgnoreCase("StatusInfo")) {
                return QueryStringUtil.translateComponentStatusInfo(value);
            }

            if (key.equalsIgnoreCase("CurrentSpeed")) {
                return QueryStringUtil.translateProcessorCurrentSpeed(value);
            }

            if (key.equalsIgnoreCase("IntelOnDemandSupported")) {
                return QueryStringUtil.convertToBoolean("IntelOnDemandSupported", value);
            }

            return new Object[] { value };
        };

    }
}
