/*
 * Serves the call-home history endpoints under /api/serviceCalls: items and error details for one
 * event log entry, a paged history list, deletion of one or several entries, and a CSV report
 * download. Each handler follows the same path: it validates its parameters, fills the use case's
 * Input object, runs the matching injected interactor, and turns the interactor's checked
 * exceptions into RestControllerException with a chosen HTTP status. Successful results are
 * converted to rest beans by the private to* mappers, wrapped in OutputData, and passed through a
 * link builder that uses the shared resolver. The report handler writes the generated file
 * straight to the servlet response instead of returning a body.
 */
package com.velvera.ssm.callhome.rest.history;

import com.velvera.ssm.callhome.core.notification.SensorItemBean;
import com.velvera.ssm.callhome.dao.HistoryQuery;
import com.velvera.ssm.callhome.dao.IHistoryQuery;
import com.velvera.ssm.callhome.usecase.history.EventLogItem;
import com.velvera.ssm.callhome.usecase.history.errorinfo.ErrorInfo;
import com.velvera.ssm.callhome.usecase.history.errorinfo.ErrorInfoNotFoundException;
import com.velvera.ssm.callhome.usecase.history.errorinfo.GetErrorInfoException;
import com.velvera.ssm.callhome.usecase.history.errorinfo.GetErrorInfoInput;
import com.velvera.ssm.callhome.usecase.history.errorinfo.GetErrorInfoInteractor;
import com.velvera.ssm.callhome.usecase.history.errorinfo.GetErrorInfoOutput;
import com.velvera.ssm.callhome.usecase.history.problematic.GetProblematicItemsException;
import com.velvera.ssm.callhome.usecase.history.problematic.GetProblematicItemsInput;
import com.velvera.ssm.callhome.usecase.history.problematic.GetProblematicItemsInteractor;
import com.velvera.ssm.callhome.usecase.history.problematic.GetProblematicItemsOutput;
import com.velvera.ssm.callhome.usecase.history.problematic.ProblematicNotFoundException;
import com.velvera.ssm.callhome.usecase.history.recovered.GetRecoveredItemsException;
import com.velvera.ssm.callhome.usecase.history.recovered.GetRecoveredItemsInput;
import com.velvera.ssm.callhome.usecase.history.recovered.GetRecoveredItemsInteractor;
import com.velvera.ssm.callhome.usecase.history.recovered.GetRecoveredItemsOutput;
import com.velvera.ssm.callhome.usecase.history.recovered.RecoverItemsNotFoundException;
import com.velvera.ssm.callhome.usecase.historymanagement.deletehistory.DeleteHistoryException;
import com.velvera.ssm.callhome.usecase.historymanagement.deletehistory.DeleteHistoryInput;
import com.velvera.ssm.callhome.usecase.historymanagement.deletehistory.DeleteHistoryInteractor;
import com.velvera.ssm.callhome.usecase.historymanagement.deletehistory.DeleteHistoryOutput;
import com.velvera.ssm.callhome.usecase.historymanagement.gethistory.GetHistoryException;
import com.velvera.ssm.callhome.usecase.historymanagement.gethistory.GetHistoryInput;
import com.velvera.ssm.callhome.usecase.historymanagement.gethistory.GetHistoryInteractor;
import com.velvera.ssm.callhome.usecase.report.GenerateCallhomeReportException;
import com.velvera.ssm.callhome.usecase.report.GenerateCallhomeReportInput;
import com.velvera.ssm.callhome.usecase.report.GenerateCallhomeReportInteractor;
import com.velvera.ssm.callhome.usecase.report.GenerateCallhomeReportOutput;
import com.velvera.ssm.callhome.usecase.report.NoReportDataException;
import com.velvera.ssm.callhome.util.DateUtil;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.interactor.host.Duration;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.Filter;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.PageOutputData;
import com.velvera.ssm.server.web.rest.SinceUntil;
import com.velvera.ssm.server.web.rest.aspect.GetResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.PostResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.RestURIResolver;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/serviceCalls")
public class CallHomeHistoryController extends AbstractController {
	private static Logger logger = LoggerFactory.getLogger(CallHomeHistoryController.class);
	/**
	 * Upper bound on maxResults for the report endpoint; its error message states the allowed
	 * range of 1 to 500.
	 */
	private final static int MAXSIZE_OF_REPORTDATA = 500;
	private final static String MAXSIZE_OF_REPORTDATA_MSG = "The MaxResults value must be between 1 and 500.";
	private final static String DELETE_HISTORY_SUCCESS_MSG = "History was deleted successfully.";
	/**
	 * Returned with 400 when the bulk delete receives an empty eventLogIDs value.
	 */
	private final static String DELETE_HISTORIES_FAIL_MSG = "The eventLogIDs were invalid.";

	@Autowired
	private GenerateCallhomeReportInteractor getReportInteractor;

	@Autowired
	private GetProblematicItemsInteractor getProblematicItemsInteractor;

	@Autowired
	private GetRecoveredItemsInteractor getRecoveredItemsInteractor;

	@Autowired
	private GetErrorInfoInteractor getErrorInfoInteractor;

	@Autowired
	private GetHistoryInteractor getHistoryInteractor;

	@Autowired
	private DeleteHistoryInteractor deleteHistoryInteractor;

	/**
	 * Passed to every link builder in this controller so that links in the responses resolve
	 * against the current request.
	 */
	@Autowired
	private RestURIResolver resolver;

	/**
	 * Runs the problematic-items use case for one event log ID. ProblematicNotFoundException
	 * becomes 404 and any other GetProblematicItemsException becomes 500. The items are mapped
	 * through toProblematicItemsRestBean, which also marks each sensor item as new or not.
	 */
	@GetMapping(value = "/history/{eventLogID}/problematicItems", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public OutputData<List<ProblematicItemsRestBean>> getProblematicItems(HttpServletRequest request, HttpServletResponse response, @PageableDefault Pageable pageable,
			@PathVariable("eventLogID") String eventLogID) {

		GetProblematicItemsOutput output = new GetProblematicItemsOutput();
		GetProblematicItemsInput input = new GetProblematicItemsInput();
		input.setEventLogId(eventLogID);

		try {
			getProblematicItemsInteractor.execute(input, output);
		} catch (ProblematicNotFoundException e) {
			throw new RestControllerException(HttpStatus.NOT_FOUND, e.getMessage(), e);
		} catch (GetProblematicItemsException e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}

		// The output is read only after execute returns normally, because every failure path has
		// already thrown.
		List<EventLogItem> eventLogItems = output.getEventLogtems();

		List<ProblematicItemsRestBean> list = eventLogItems.stream()
				.map(this::toProblematicItemsRestBean)
				.collect(Collectors.toList());

		OutputData<List<ProblematicItemsRestBean>> outputData = new OutputData<>(HttpStatus.OK.value(), "success", list);

		// The "search" link is left out because this response is one fixed list tied to an event,
		// not a searchable collection.
		return new GetResourceOutputDataLinkBuilder<List<ProblematicItemsRestBean>>()
				.setOutput(outputData)
				.setResolver(resolver)
				.setRequest(request)
				.excludeLinks(new String[]{"search"})
				.build();
	}

	/**
	 * Uses the same flow as getProblematicItems, with the recovered-items interactor and its own
	 * not-found exception. Items are mapped with toItemRestBeanWithOriginalTime, so recovered
	 * sensor items carry no isNew flag.
	 */
	@GetMapping(value = "/history/{eventLogID}/recoveredItems", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public OutputData<List<RecoveredItemsRestBean>> getRecoveredItems(HttpServletRequest request, HttpServletResponse response, @PageableDefault Pageable pageable,
			@PathVariable("eventLogID") String eventLogID) {

		GetRecoveredItemsOutput output = new GetRecoveredItemsOutput();
		GetRecoveredItemsInput input = new GetRecoveredItemsInput();
		input.setEventLogId(eventLogID);

		try {
			getRecoveredItemsInteractor.execute(input, output);
		} catch (RecoverItemsNotFoundException e) {
			throw new RestControllerException(HttpStatus.NOT_FOUND, e.getMessage(), e);
		} catch (GetRecoveredItemsException e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}

		List<EventLogItem> eventLogItems = output.getEventLogtems();

		List<RecoveredItemsRestBean> recoveredItemsRestBeans = eventLogItems.stream()
				.map(this::toRecoveredItemsRestBean)
				.collect(Collectors.toList());

		OutputData<List<RecoveredItemsRestBean>> outputData = new OutputData<>(HttpStatus.OK.value(), "success", recoveredItemsRestBeans);

		return new GetResourceOutputDataLinkBuilder<List<RecoveredItemsRestBean>>()
				.setOutput(outputData)
				.setResolver(resolver)
				.setRequest(request)
				.excludeLinks(new String[]{"search"})
				.build();
	}

	/**
	 * Fetches the error information for one event log ID. ErrorInfoNotFoundException maps to 404
	 * and GetErrorInfoException to 500. Each ErrorInfo becomes an ErrorInfoRestBean whose level is
	 * turned into a readable label by tranLevel.
	 */
	@GetMapping(value = "/history/{eventLogID}/errorInformation", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public OutputData<List<ErrorInfoRestBean>> getErrorInfo(HttpServletRequest request, HttpServletResponse response, @PageableDefault Pageable pageable,
			@PathVariable("eventLogID") String eventLogID) {

		GetErrorInfoInput input = new GetErrorInfoInput();
		GetErrorInfoOutput output = new GetErrorInfoOutput();

		input.setEventLogId(eventLogID);

		try {
			getErrorInfoInteractor.execute(input, output);
		} catch (ErrorInfoNotFoundException e) {
			throw new RestControllerException(HttpStatus.NOT_FOUND, e.getMessage(), e);
		} catch (GetErrorInfoException e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}

		List<ErrorInfo> errorInfos = output.getErrorInfos();

		List<ErrorInfoRestBean> historyErrorInfoRestBeans = errorInfos.stream()
				.map(this::toErrorInfoRestBean)
				.collect(Collectors.toList());

		OutputData<List<ErrorInfoRestBean>> outputData = new OutputData<>(HttpStatus.OK.value(), "success", historyErrorInfoRestBeans);

		return new GetResourceOutputDataLinkBuilder<List<ErrorInfoRestBean>>()
				.setOutput(outputData)
				.setResolver(resolver)
				.setRequest(request)
				.excludeLinks(new String[]{"search"})
				.build();
	}

	@GetMapping(value = "/history", produces  = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public PageOutputData<HistoryRestBean> getHistoryLogList(HttpServletRequest request, HttpServletResponse response, @PageableDefault Pageable pageable,
                                                             Filter filter,
                                                             @RequestParam(name = "maxResults", required = false, defaultValue = "100") Integer aMaxResults,
                                                             @RequestParam(value = "filter", required = false, defaultValue = "") String aFilter,
                                                             @SinceUntil(fieldName = "datetime") Duration duration) {

		// The range is inclusive. For example, 1 and 500 pass, while 0 or 501 give 400 before the
		// interactor runs.
		if (aMaxResults > 500 || aMaxResults < 1) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, MAXSIZE_OF_REPORTDATA_MSG);
		}

		GetHistoryInput input = new GetHistoryInput();

		input.setMaxResults(aMaxResults);
		input.setFilter(aFilter);
		input.setDuration(duration);

		// This presenter serves as both the output port and the page holder, so it must be given
		// the pageable before execute is called.
		HistoryRestBeanPresenter output = new HistoryRestBeanPresenter(pageable);

		try {
			getHistoryInteractor.execute(input, output);
		} catch (GetHistoryException e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}

		// The offset link builder adds paging links derived from the page and the request.
		Page<HistoryRestBean> page = output.getHistoryRestBeanPage();

		return new OffsetPageOutputDataLinkBuilder<HistoryRestBean>()
				.setOutput(page)
				.setResolver(resolver)
				.setRequest(request)
				.build();
	}

	/**
	 * Deletes a single entry by wrapping its ID in a one-element list and reusing the bulk delete
	 * interactor. NO_OUTPUT is passed because no result is read back. On success it returns 200
	 * with a fixed message and no extra links.
	 */
	@DeleteMapping(path = "/history/{eventLogID}", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public ResponseEntity<OutputData<ExecuteResultRestBean>> deleteHistory(HttpServletRequest request, HttpServletResponse response,
																		   @PathVariable("eventLogID") String eventLogID) {
		List<String> eventLogIdList = Arrays.asList(eventLogID);
		DeleteHistoryInput input = new DeleteHistoryInput();
		input.setEventLogIdList(eventLogIdList);

		try {
			deleteHistoryInteractor.execute(input, DeleteHistoryOutput.NO_OUTPUT);
		} catch (DeleteHistoryException e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}

		return createOkResponseEntity(request, generateSuccessOutput(DELETE_HISTORY_SUCCESS_MSG), new HashMap<>());
	}

	@DeleteMapping(path = "/history", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	public ResponseEntity<OutputData<ExecuteResultRestBean>> deleteHistories(HttpServletRequest request, HttpServletResponse response,
																			 @RequestParam("eventLogIDs") String eventLogIds) {
		// The parameter is required, so a request without it is turned away before this method
		// runs. An empty value such as eventLogIDs= reaches this check and gets 400.
		if (eventLogIds == null || eventLogIds.isEmpty()) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, DELETE_HISTORIES_FAIL_MSG);
		}
		// The value is split on commas with no trimming. For example, "a,b" gives ["a","b"],
		// "a,,b" gives ["a","","b"], and "a,b," gives ["a","b"] because String.split drops
		// trailing empty strings.
		List<String> eventLogIdList = Arrays.asList(eventLogIds.split(","));
		DeleteHistoryInput input = new DeleteHistoryInput();
        input.setEventLogIdList(eventLogIdList);
		try {
			deleteHistoryInteractor.execute(input, DeleteHistoryOutput.NO_OUTPUT);
		} catch (DeleteHistoryException e) {
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}
		return  createOkResponseEntity(request, generateSuccessOutput(DELETE_HISTORY_SUCCESS_MSG), new HashMap<>());
	}

	/**
	 * Builds the 200 body shared by both delete endpoints: an ExecuteResultRestBean holding the
	 * given message.
	 */
	private OutputData<ExecuteResultRestBean> generateSuccessOutput(String resultBeanMsg) {
		ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
		resultBean.setMessage(resultBeanMsg);
		return new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
	}

	/**
	 * Wraps the output in a ResponseEntity with status 200 after the POST-style link builder adds
	 * the given links. Both callers pass an empty map.
	 */
	private <T> ResponseEntity<OutputData<T>> createOkResponseEntity(HttpServletRequest request, OutputData<T> outputData, Map<String, String> links) {
		return new ResponseEntity<>(new PostResourceOutputDataLinkBuilder<T>()
				.setOutput(outputData)
				.setResolver(resolver)
				.createLinks(links)
				.setRequest(request)
				.build(), HttpStatus.OK);
	}

    /**
     * Maps a numeric level to a label. Only 1 gives the first label; every other value, such as 0,
     * 2 or a negative number, gives the second.
     */
    private String tranLevel(int level) {
        int LEVEL_ONE = 1;
        String level1 = "Local Administrator";
        String level2 = "Velvera Service";

        if (LEVEL_ONE == level) {
            return level1;
        }
        return level2;
    }
    
    /**
     * Generates a CSV report and streams it into the response; the method returns nothing because
     * the body is written by generateReportRespose. The maxResults check matches the one in
     * getHistoryLogList but uses the named constant.
     */
    @RequestMapping(value = "/history/report", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
	 public void getReport(@RequestParam(name = "maxResults", required = false, defaultValue = "100") Integer aMaxResults,
							  @RequestParam(value = "filter", required = false, defaultValue = "") String aFilter,
                              @SinceUntil(fieldName = "datetime") Duration duration) {
    	
		if (aMaxResults > MAXSIZE_OF_REPORTDATA || aMaxResults < 1) {
			throw new RestControllerException(HttpStatus.BAD_REQUEST, MAXSIZE_OF_REPORTDATA_MSG);
		}

		// The query takes the requested size, isNotified(true), the filter text through contains,
		// and the since/until bounds of the bound duration.
		IHistoryQuery query = new HistoryQuery();
		query.setSize(aMaxResults);
		query.isNotified(true);
		query.contains(aFilter);
		query.duration(duration.getSince(), duration.getUntil());

		GenerateCallhomeReportInput input = new GenerateCallhomeReportInput(query);
		GenerateCallhomeReportOutput output = new GenerateCallhomeReportOutput();
		try {
			getReportInteractor.execute(input, output);
		} catch(NoReportDataException e) {
			logger.error("{}", e);
			throw new RestControllerException(HttpStatus.NOT_FOUND, e.getMessage(), e);
		} catch(GenerateCallhomeReportException e) {
			logger.error("{}", e);
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		}

		// Runs only after a successful execute, when output holds the generated file.
		generateReportRespose(output);
		return;
	}

    /**
     * DateUtil.normalizeUTCFormatToDate parses the item's original time into a pair. The second
     * value becomes the date and the first becomes the useTimeZone flag. The other fields are
     * copied as they are, with the sensor type used as the name.
     */
    private ItemRestBean toItemRestBeanWithOriginalTime(SensorItemBean item) {
		Pair<Boolean, Date> pairDate = DateUtil.normalizeUTCFormatToDate(item.getOriginalTime());
		ItemRestBean restBean = new ItemRestBean();
		restBean.setSourceEventId(item.getSourceEventId());
		restBean.setDate(pairDate.getSecond());
		restBean.setUseTimeZone(pairDate.getFirst());
		restBean.setMessage(item.getMessage());
		restBean.setName(item.getSensorType());
		restBean.setSeverity(item.getSeverity());
		return restBean;
	}

	/**
	 * Adds the item's isNew flag on top of the shared mapping; only the problematic-items response
	 * uses it.
	 */
	private ItemRestBean toItemRestBeanForProblemItem(SensorItemBean item) {
		ItemRestBean restBean = toItemRestBeanWithOriginalTime(item);
		restBean.setIsNew(item.isNew());
		return restBean;
	}

	/**
	 * Converts one event log item by turning its level into a label, copying its summary, and
	 * mapping each of its sensor items with the isNew-aware mapper.
	 */
	private ProblematicItemsRestBean toProblematicItemsRestBean(EventLogItem problematicItem) {
		ProblematicItemsRestBean problematicItemsRestBean = new ProblematicItemsRestBean();
		problematicItemsRestBean.setLevel(tranLevel(problematicItem.getLevel()));
		problematicItemsRestBean.setSummary(problematicItem.getSummary());
		problematicItemsRestBean.setItemRestBeans(problematicItem.getSensorItemBeans().stream()
				.map(this::toItemRestBeanForProblemItem)
				.collect(Collectors.toList()));
		return problematicItemsRestBean;
	}

	private RecoveredItemsRestBean toRecoveredItemsRestBean(EventLogItem recoveredItem) {
		RecoveredItemsRestBean recoveredItemsRestBean = new RecoveredItemsRestBean();
		recoveredItemsRestBean.setLevel(tranLevel(recoveredItem.getLevel()));
		recoveredItemsRestBean.setSummary(recoveredItem.getSummary());
		recoveredItemsRestBean.setItemRestBeans(recoveredItem.getSensorItemBeans().stream()
				.map(this::toItemRestBeanWithOriginalTime)
				.collect(Collectors.toList()));
		return recoveredItemsRestBean;
	}

	/**
	 * Copies the error and exception message collections unchanged and turns the numeric level
	 * into a label with tranLevel.
	 */
	private ErrorInfoRestBean toErrorInfoRestBean(ErrorInfo errorInfo) {
		ErrorInfoRestBean historyErrorInfoRestBean = new ErrorInfoRestBean();
		historyErrorInfoRestBean.setLevel(tranLevel(errorInfo.getLevel()));
		historyErrorInfoRestBean.setErrorMessages(errorInfo.getErrorMessages());
		historyErrorInfoRestBean.setExceptionMessages(errorInfo.getExceptionMessages());
		return historyErrorInfoRestBean;
	}

	/**
	 * Sends the report file as a CSV attachment named after the file. For example, a file named
	 * report.csv gives the header attachment; filename="report.csv". The status, content type,
	 * encoding and header are set before any bytes are copied, because once the servlet response
	 * is committed its headers can no longer be changed.
	 */
	private void generateReportRespose(GenerateCallhomeReportOutput output) {
		String contentDisposition = String.format("attachment; filename=\"%s\"", output.getFile().getName());
		logger.debug("report content disposition : {}", contentDisposition);

		InputStream reportIs = null;
		try {
			reportIs = new FileInputStream(output.getFile());
			mResponse.setStatus(HttpStatus.OK.value());
			mResponse.setContentType("text/csv");
			mResponse.setCharacterEncoding("UTF-8");
			mResponse.addHeader(HttpHeaders.CONTENT_DISPOSITION, contentDisposition);
			// Copies the whole file into the servlet output stream, and flushBuffer then commits
			// the response. An IOException from opening or copying becomes 500, and the finally
			// block closes the file stream on both paths.
			IOUtils.copy(reportIs, mResponse.getOutputStream());
			mResponse.flushBuffer();
		} catch (IOException e ) {
			logger.error("{}", e);
			throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
		} finally {
			Cleaner.close(reportIs);
		}
	}
}
