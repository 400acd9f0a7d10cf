/*
 * Serves the REST endpoints under /api/systemDiagnosticsService. Clients can start a diagnostic
 * task on one host, list or search tasks, and fetch one task's status, HTML report, zipped working
 * directory or summary. Starting a task goes through FireSuperDiagCmdInteractor, which fills a
 * FireSuperDiagCmdOutput whose StartJobResult exit code and summary decide between a 409, a 400 or
 * a 202 carrying a Location header. Listing reads every DiagStatus from SuperDiagManager, merges
 * each with the inherited taskManager's task status, filters and pages them, and search builds a
 * Filter and reuses the listing. The report and artifact endpoints return nothing and write their
 * bytes straight to the inherited mResponse.
 */
package com.velvera.ssm.server.web.rest.superdiag;

import com.google.common.base.Charsets;
import com.google.common.primitives.Longs;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.server.web.enums.SourceEnum;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.AutoPage;
import com.velvera.ssm.server.web.rest.Filter;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.RestBeanFilter;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.tasks.AcceptedTaskRestBean;
import com.velvera.ssm.server.web.rest.util.MessageUtil;
import com.velvera.ssm.superdiag.SuperDiagJob;
import com.velvera.ssm.superdiag.SuperDiagManager;
import com.velvera.ssm.superdiag.result.DiagStatus;
import com.velvera.ssm.superdiag.result.StartJobResult;
import com.velvera.ssm.superdiag.usecase.firecmd.FireSuperDiagCmdException;
import com.velvera.ssm.superdiag.usecase.firecmd.FireSuperDiagCmdInput;
import com.velvera.ssm.superdiag.usecase.firecmd.FireSuperDiagCmdInteractor;
import com.velvera.ssm.superdiag.usecase.firecmd.FireSuperDiagCmdOutput;
import com.velvera.ssm.superdiag.usecase.firecmd.HostNotExistException;
import com.velvera.ssm.superdiag.usecase.firecmd.HostWithoutKeyException;
import com.velvera.ssm.superdiag.usecase.firecmd.InvalidSdoOptionException;
import com.velvera.ssm.superdiag.usecase.firecmd.NotRedfishHostException;
import com.velvera.ssm.superdiag.usecase.getreport.GetReportFileNotFoundException;
import com.velvera.ssm.superdiag.usecase.getreport.GetReportInput;
import com.velvera.ssm.superdiag.usecase.getreport.GetReportInteractor;
import com.velvera.ssm.superdiag.usecase.getreport.GetReportInvalidException;
import com.velvera.ssm.superdiag.usecase.getreport.GetReportOutput;
import com.velvera.ssm.superdiag.usecase.getreport.GetReportTaskIsRunningException;
import com.velvera.ssm.superdiag.usecase.getreport.GetReportTaskNotExistException;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.web.util.LoggerUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.wicket.util.resource.ResourceStreamNotFoundException;
import org.apache.wicket.util.resource.StringResourceStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.hateoas.Link;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class SdoController extends AbstractController {

  private static Logger logger = LoggerFactory.getLogger(SdoController.class);

  private static final String INVALID_SDO_OPTION = "Invalid sdo options";
  /**
   * The same path segment is used by every mapping here and in the task URL returned after a
   * start.
   */
  private static final String URL_SDO = "systemDiagnosticsService";

  @Autowired
  SuperDiagManager superDiagManager;

  @Autowired
  private FireSuperDiagCmdInteractor fireSuperDiagCmdInteractor;

  @Autowired
  private GetReportInteractor getReportInteractor;

  /**
   * Always throws and never returns normally, so after a failed execute the caller never reads the
   * job result. The subtypes are checked one by one; any other FireSuperDiagCmdException becomes a
   * 500 carrying the exception's message.
   */
  private void handleFireSuperDiagCmdException(FireSuperDiagCmdException ex, int hostObjectId)
      throws RestControllerException {
    if (ex instanceof HostNotExistException) {
      throw new RestControllerException(HttpStatus.NOT_FOUND,
          "Resource not found (Unknown HostOID)");
    }

    if (ex instanceof HostWithoutKeyException) {
      throw new RestControllerException(HttpStatus.FORBIDDEN,
          "The host has no DCMS-Single key.");
    }

    if (ex instanceof InvalidSdoOptionException) {
      throw new RestControllerException(HttpStatus.BAD_REQUEST, INVALID_SDO_OPTION);
    }

    if (ex instanceof NotRedfishHostException) {
      throw new RestControllerException(HttpStatus.BAD_REQUEST, MessageUtil.notRedfishHost(hostObjectId));
    }

    throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage());
  }

  /**
   * Unlike the read endpoints, starting a task needs the Administrator or OAUTH2_USER authority.
   */
  @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
  @RequestMapping(value = "/" + URL_SDO, method = RequestMethod.POST, 
      produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
  public ResponseEntity<OutputData<AcceptedTaskRestBean>> fireSdoTask(@RequestParam("HostOID") String hostObjId,
      @RequestParam("components") List<String> diagComps) {

    FireSuperDiagCmdInput input = new FireSuperDiagCmdInput();
    FireSuperDiagCmdOutput output = new FireSuperDiagCmdOutput();

    // Longs.tryParse gives null instead of throwing for text such as "abc", so bad input falls
    // into the same 404 as an unknown host.
    Long hostOid = Longs.tryParse(hostObjId);
    // This rejects OIDs outside the int range: "4294967297" parses as a long, but intValue() wraps
    // it to 1, so the values differ and the request gets a 404 instead of silently targeting host
    // 1.
    if (null == hostOid || hostOid.longValue() != hostOid.intValue()) {
      throw new RestControllerException(HttpStatus.NOT_FOUND,
          "Resource not found (Unknown HostOID)", null);
    }

    input.setHostOid(hostOid.intValue());
    input.setDiagComps(diagComps);
    // The task is tagged with the REST source, which the search endpoint can later filter on.
    input.setSource(SourceEnum.REST.toString());

    try {
      fireSuperDiagCmdInteractor.execute(input, output);
    } catch (FireSuperDiagCmdException ex) {
      handleFireSuperDiagCmdException(ex, input.getHostOid());
    }

    StartJobResult result = output.getJobResult();

    // A WARNING result whose summary says the task was already started maps to 409 Conflict. A
    // CRITICAL result maps to 400. Any other result, including other warnings, goes on to 202.
    if (isSdoTaskRunning(result)) {
      throw new RestControllerException(HttpStatus.CONFLICT, result.getState().getSummary());
    }
    if (isExitCodeCritical(result)) {
      throw new RestControllerException(HttpStatus.BAD_REQUEST, result.getState().getSummary());
    }

    // Example: with a task ID of 42, the path is the REST base URL followed by
    // "/systemDiagnosticsService/42". That is the URL getSdoTask serves.
    String taskPath = getRestBaseURL() + "/" + URL_SDO + "/" + result.getTaskId();

    AcceptedTaskRestBean taskRestBean = new AcceptedTaskRestBean();
    taskRestBean.setTaskID(String.valueOf(result.getTaskId()));
    taskRestBean.setLocation(taskPath);

    HttpHeaders headers = new HttpHeaders();
    headers.add("Location", taskPath);

    OutputData<AcceptedTaskRestBean> outputData = new OutputData<>(HttpStatus.ACCEPTED.value(),
        "accepted", taskRestBean);

    // The same task URL appears three times: in the bean, in the Location header and as a "task
    // status" link.
    outputData.add(new Link(taskPath, "task status"));

    return new ResponseEntity<OutputData<AcceptedTaskRestBean>>(
        outputData, headers, HttpStatus.valueOf(HttpStatus.ACCEPTED.value()));
  }

  /**
   * The whole list is loaded and converted before filtering, and AutoPage then cuts the requested
   * page out of the filtered list in memory.
   */
  @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
  @RequestMapping(value = "/" + URL_SDO, method = RequestMethod.GET,
      produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
  public Page<SdoTaskRestBean> getSdoTasks(Pageable pageable, Filter filter) {
    logger.info("Get Sdo Tasks - /{}", URL_SDO);

    List<DiagStatus> ds = superDiagManager.listDiagStatus();
    List<SdoTaskRestBean> restBeans =
        ds.stream().map(this::convertToRestBean).collect(Collectors.toList());

    // "taskId" is the only key placed in the force-like set passed to RestBeanFilter.
    Set<String> forceLikeSearchKey = Stream.of("taskId").collect(Collectors.toSet());
    List<SdoTaskRestBean> filteredList = RestBeanFilter.filter(restBeans, filter, forceLikeSearchKey);

    logger.debug("tasks size: {}", restBeans.size());
    logger.debug("filter tasks size: {}", filteredList.size());

    return new AutoPage<SdoTaskRestBean>(filteredList, pageable);
  }

  // The path pattern excludes "search", which is handled by sdoSearch.
  @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
  @RequestMapping(value = "/" + URL_SDO + "/{taskId:^(?!search$).*$}", method = RequestMethod.GET,
      produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
  public OutputData<SdoTaskRestBean> getSdoTask(@PathVariable("taskId") String taskId) {

    // The raw path value is logged only after it passes through LoggerUtil.convertForLogging.
    String taskIdForLog = LoggerUtil.convertForLogging(taskId);
    logger.info("Get a SDO Task - /{}/{}", URL_SDO, taskIdForLog);

    // A non-numeric ID and an ID with no DiagStatus both give the same 404 message, so callers
    // cannot tell them apart.
    Long sdoTaskId = Longs.tryParse(taskId);
    if (null == sdoTaskId) {
      throw new RestControllerException(HttpStatus.NOT_FOUND,
          "Resource not found (Unknown TaskID)", null);
    }

    DiagStatus diagStatus = superDiagManager.getDiagStatus(sdoTaskId);

    if (diagStatus == null) {
      throw new RestControllerException(HttpStatus.NOT_FOUND,
          "Resource not found (Unknown TaskID)", null);
    }

    SdoTaskRestBean task = convertToRestBean(diagStatus);
    return new OutputData<>(HttpStatus.OK.value(), "success", task);
  }

  /**
   * The mapping declares JSON/XML, but on success the method writes an HTML attachment to
   * mResponse and sets its own content type.
   */
  @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
  @RequestMapping(value = "/" + URL_SDO + "/{taskId}/report", method = RequestMethod.GET, 
      produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
  public void getSdoTaskReport(@PathVariable("taskId") String taskIdText) 
      throws IOException {
    logger.info("Get a SDO Task Report");

    Long taskId = Longs.tryParse(taskIdText);

    if (null == taskId) {
      throw new RestControllerException(HttpStatus.NOT_FOUND,
          "Resource not found (Unknown TaskID)", null);
    }

    GetReportInput input = new GetReportInput();
    input.setTaskId(taskId);
    GetReportOutput output = new GetReportOutput();
    try {
      // Mapping: an unknown task gives a 404 with a fixed message. A task still running or a
      // missing report file gives a 404 with the interactor's message. An invalid report gives a
      // 500.
      getReportInteractor.execute(input, output);
    } catch (GetReportTaskNotExistException e) {
      throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown TaskID)", e);
    } catch (GetReportTaskIsRunningException |
             GetReportFileNotFoundException e) {
      throw new RestControllerException(HttpStatus.NOT_FOUND, e.getMessage(), e);
    } catch (GetReportInvalidException e) {
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }

    InputStream reportIs = null;
    try {
      // On success, the interactor's output supplies the file path. If the file cannot be opened,
      // the IOException is turned into a 500 below.
      reportIs = new FileInputStream(output.getReportPath());

      // The download name is the same fixed name for every task, whatever its ID.
      String contentDisposition = String.format("attachment; filename=\"%s\"", 
          "DiagnosticReport.html");
      logger.debug("report content disposition : {}", contentDisposition);

      // Headers, status and encoding are set before any bytes are copied, because the servlet
      // response cannot change them once the body is committed.
      mResponse.addHeader(HttpHeaders.CONTENT_DISPOSITION, contentDisposition);
      mResponse.setStatus(HttpStatus.OK.value());
      mResponse.setContentType(MediaType.TEXT_HTML_VALUE);
      mResponse.setCharacterEncoding(Charsets.UTF_8.name());

      IOUtils.copy(reportIs, mResponse.getOutputStream());

      mResponse.flushBuffer();
    } catch (IOException e) {
      logger.error("{}", e);
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    } finally {
      // Runs on every path. If the FileInputStream constructor threw, reportIs is still null when
      // it reaches Cleaner.close.
      Cleaner.close(reportIs);
    }
  }

  @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
  @RequestMapping(value = "/" + URL_SDO + "/{taskId}/artifact", method = RequestMethod.GET)
  public void getSdoTaskArtifact(@PathVariable("taskId") String taskId) {
    String taskIdForLog = LoggerUtil.convertForLogging(taskId);
    logger.info("Get a SDO Task artifact - /{}/{}/artifact", URL_SDO, taskIdForLog);

    SuperDiagJob job;
    try {
      // Long.parseLong throws NumberFormatException for non-numeric text, and getJob signals an
      // unknown ID with UnhandledException. Both become the same 404.
      job = superDiagManager.getJob(Long.parseLong(taskId));
    } catch (UnhandledException | NumberFormatException e) {
      throw new RestControllerException(HttpStatus.NOT_FOUND,
          "Resource not found (Unknown TaskID)", null);
    }

    // The file name is computed twice, once for the zip and once for the header, and both calls
    // give the same string for the same job.
    Optional<InputStream> optInputStream = job.zipWorkingDir(genArtifactFileName(job));
    
    String contentDisposition = String.format("attachment; filename=\"%s\"", genArtifactFileName(job));
    logger.debug("artifact content disposition : {}", contentDisposition);

    mResponse.addHeader(HttpHeaders.CONTENT_DISPOSITION, contentDisposition);
    mResponse.setStatus(HttpStatus.OK.value());
    mResponse.setContentType("application/zip");
    mResponse.setCharacterEncoding(Charsets.UTF_8.name());
    
    // Without a zip stream, an empty body is sent.
    if (optInputStream.isPresent()) {
      // try-with-resources closes the zip stream whether or not the copy succeeds.
      try (InputStream is = optInputStream.get()) {
        IOUtils.copy(is, mResponse.getOutputStream());
      } catch (IOException ex) {
        logger.error("Failed to transfer zip file.", ex);
        throw new RestControllerException(
            HttpStatus.INTERNAL_SERVER_ERROR,
            ex.getMessage(),
            ex);
      }
    } else {
      try (StringResourceStream rs = new StringResourceStream("");
           InputStream is = rs.getInputStream()) {
        IOUtils.copy(is, mResponse.getOutputStream());
      } catch (ResourceStreamNotFoundException | IOException ex) {
        logger.error("Failed to transfer zip file.", ex);
        throw new RestControllerException(
            HttpStatus.INTERNAL_SERVER_ERROR,
            ex.getMessage(),
            ex);
      }
    }
  }

  /**
   * Example: a job whose working name is "abc" yields "DiagnosticReport_abc.zip".
   */
  private String genArtifactFileName(SuperDiagJob diagJob) {
    final String EXT = ".zip";

    return "DiagnosticReport_" + diagJob.getWorkingName() + EXT;
  }

  @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
  @RequestMapping(value = "/" + URL_SDO + "/{taskId}/summary", method = RequestMethod.GET, 
      produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
  public OutputData<String> getSdoTaskSummary(@PathVariable("taskId") String taskId) {
    String taskIdForLog = LoggerUtil.convertForLogging(taskId);

    logger.info("Get a SDO Task Summary - /{}/{}/summary", URL_SDO, taskIdForLog);

    SuperDiagJob job;
    try {
      // Same parse-and-lookup rule as the artifact endpoint: bad text or an unknown job gives a
      // 404.
      job = superDiagManager.getJob(Long.parseLong(taskId));
    } catch (UnhandledException | NumberFormatException e) {
      throw new RestControllerException(HttpStatus.NOT_FOUND,
          "Resource not found (Unknown TaskID)", null);
    }

    return new OutputData<>(HttpStatus.OK.value(), "success",
        job.getSummary());
  }

  /**
   * Each bean combines the diagnostic status with the task manager's status for the same task ID.
   * GetSdoTaskPresenter does the field mapping.
   */
  private SdoTaskRestBean convertToRestBean(final DiagStatus diagStatus) {
    StatusFutureTask<?> task = taskManager.getTaskStatus(diagStatus.getTaskId());
    return GetSdoTaskPresenter.toSdoTaskRestBean(diagStatus, task);
  }

  /**
   * Recognising a duplicate start depends on both the WARNING exit code and the exact leading text
   * of the summary. If that summary wording changes, duplicates would come back as 202.
   */
  private boolean isSdoTaskRunning(StartJobResult result) {
    IPluginState state = result.getState();
    if (state.getExitCode().equals(ExitCodeEnum.WARNING) && 
        state.getSummary().startsWith("SSM has already started the diagnostic task of")) {
      return true;
    }
    return false;
  }
  
  private boolean isExitCodeCritical(StartJobResult result) {
    IPluginState state = result.getState();
    if (state.getExitCode().equals(ExitCodeEnum.CRITICAL)) {
      return true;
    }
    return false;
  }

  /**
   * The incoming pageable and filterParam are not used. The result is always page 0 with size
   * Integer.MAX_VALUE, so every match comes back in one page.
   */
  @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
  @RequestMapping(value = "/" + URL_SDO + "/search", method = RequestMethod.POST, 
                  produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE, 
                      MediaType.TEXT_PLAIN_VALUE })
  public Page<?> sdoSearch(
      HttpServletRequest httpRequest,
      HttpServletResponse httpResponse,
      Pageable pageable,
      Filter filterParam,
      @RequestBody SdoSearchRequestRestBean requestBody) {

    PageRequest request = new PageRequest(0, Integer.MAX_VALUE);
    Filter filter = new Filter();
    if (requestBody.getTargetResources() != null) {
      // Each target host is added as a separate TargetResources entry. Null body fields add no
      // criterion, so an empty body matches every task.
      requestBody.getTargetResources().forEach(host -> filter.add("TargetResources", host));
    }
    if (requestBody.getStatus() != null) {
      filter.add("Status", requestBody.getStatus());
    }
    if (requestBody.getTaskName() != null) {
      filter.add("TaskName", requestBody.getTaskName());
    }
    if (requestBody.getTaskID() != null) {
      // The numeric TaskID is turned into text because Filter values are strings.
      filter.add("TaskID", String.valueOf(requestBody.getTaskID()));
    }
    if (requestBody.getSource() != null) {
      filter.add("Source", requestBody.getSource());
    }
    return getSdoTasks(request, filter);
  }

}
