/*
 * REST endpoints under /api/fwCompliancePlans to list, read, create, update and delete firmware
 * compliance plans. Reads allow User, Administrator, Operator and OAUTH2_USER; writes allow only
 * Administrator and OAUTH2_USER. Each write turns the request bean into a use-case input, runs its
 * interactor, and maps the interactor's exception types to HTTP statuses, with messages looked up
 * in RestResourceBundle under the exception's class name. The list endpoint translates
 * query-string parameters, passes them with the pageable to the interactor, and builds paging
 * links from the presenter's page. The single-plan read skips the interactors and reads the
 * repository directly.
 */
package com.velvera.ssm.server.web.rest.fwmgt.fwcomplianceplan;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.domain.fwmgt.FwCompliancePlan;
import com.velvera.ssm.domain.tasks.scheduler.EnableWeekly;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledSetting;
import com.velvera.ssm.repository.fwmgt.FwCompliancePlanRepository;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.PageOutputData;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.server.web.rest.RestRequestParamHandler;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.PostResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.i18n.RestResourceBundle;
import com.velvera.ssm.server.web.rest.tasks.scheduler.EnableWeeklyRestBean;
import com.velvera.ssm.server.web.rest.tasks.scheduler.ScheduledSettingRestBean;
import com.velvera.ssm.server.web.rest.util.QueryStringUtil;
import com.velvera.ssm.usecase.fwmgt.createcomplianceplan.CreateFwCompliancePlanInput;
import com.velvera.ssm.usecase.fwmgt.createcomplianceplan.CreateFwCompliancePlanInteractor;
import com.velvera.ssm.usecase.fwmgt.createcomplianceplan.CreateFwCompliancePlanOutput;
import com.velvera.ssm.usecase.fwmgt.createcomplianceplan.DuplicateFieldValueException;
import com.velvera.ssm.usecase.fwmgt.createcomplianceplan.IdNotFoundException;
import com.velvera.ssm.usecase.fwmgt.createcomplianceplan.InvalidDataRangeException;
import com.velvera.ssm.usecase.fwmgt.createcomplianceplan.InvalidFwCompliancePlanInputException;
import com.velvera.ssm.usecase.fwmgt.createcomplianceplan.LengthBoundaryException;
import com.velvera.ssm.usecase.fwmgt.deletecomplianceplan.CompliancePlanIdFormatException;
import com.velvera.ssm.usecase.fwmgt.deletecomplianceplan.DeleteFwCompliancePlanException;
import com.velvera.ssm.usecase.fwmgt.deletecomplianceplan.DeleteFwCompliancePlanInput;
import com.velvera.ssm.usecase.fwmgt.deletecomplianceplan.DeleteFwCompliancePlanInteractor;
import com.velvera.ssm.usecase.fwmgt.deletecomplianceplan.DeleteFwCompliancePlanOutput;
import com.velvera.ssm.usecase.fwmgt.getcomplianceplans.GetFwCompliancePlansException;
import com.velvera.ssm.usecase.fwmgt.getcomplianceplans.GetFwCompliancePlansInput;
import com.velvera.ssm.usecase.fwmgt.getcomplianceplans.GetFwCompliancePlansInteractor;
import com.velvera.ssm.usecase.fwmgt.getcomplianceplans.impl.FwCompliancePlanQueryStringErrorException;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.CompliancePlanNotFoundException;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.UpdateFwCompliancePlanException;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.UpdateFwCompliancePlanInput;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.UpdateFwCompliancePlanInteractor;
import com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.UpdateFwCompliancePlanOutput;
import com.velvera.ssm.web.util.LoggerUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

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
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class FwCompliancePlanController extends AbstractController {

  private static Logger logger = LoggerFactory.getLogger(FwCompliancePlanController.class);
  /**
   * Public so other code can build plan URLs. Here it makes the "/fwCompliancePlans/{id}" path
   * returned after a create.
   */
  public static final String FW_COMPLIANCE_PLAN_URL_PREFIX = "/fwCompliancePlans/";
  /**
   * Rest prefix handed to setupQueryRequest when the list endpoint parses its query string.
   */
  private static final String GET_FW_COMPLIANCE_PLANS_PREFIX = "getFwCompliancePlans";

  @Autowired
  private GetFwCompliancePlansInteractor getFwCompliancePlansInteractor;

  @Autowired
  private CreateFwCompliancePlanInteractor createFwCompliancePlanInteractor;

  @Autowired
  private UpdateFwCompliancePlanInteractor updateFwCompliancePlanInteractor;

  @Autowired
  private DeleteFwCompliancePlanInteractor deleteFwCompliancePlanInteractor;

  @Autowired
  private RestResourceBundle restResourceBundle;


  /**
   * Used only by getPlan, which reads a single plan without going through an interactor.
   */
  @Autowired
  private FwCompliancePlanRepository fwCompliancePlanRepository;

  /**
   * Gets a page of firmware compliance plans, filtered and sorted by the query string.
   * Filtering on hosts, host groups, update schedule and last check is rejected as a bad request.
   */

  @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
  @GetMapping(value = "/fwCompliancePlans", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
  public PageOutputData<FwCompliancePlanRestBean>
  getFwCompliancePlans(HttpServletRequest request, HttpServletResponse response, @PageableDefault(sort = "planName") Pageable pageable) {

    GetFwCompliancePlansInput input = new GetFwCompliancePlansInput();
    // The presenter is filled by the interactor during execute, and its page is read only after
    // execute returns.
    GetFwCompliancePlanPresenter output = new GetFwCompliancePlanPresenter(pageable);

    // Generate a query request and search.
    try {
      // setupQueryRequest must run first, because processRestParam works on the request and
      // display map it sets.
      QueryRequest restQueryReq = setupQueryRequest(GET_FW_COMPLIANCE_PLANS_PREFIX, request);
      processRestParam(restQueryReq);

      // Fully qualified because the imported QueryRequest is the REST-layer type that holds the
      // parsed query-string parameters.
      com.velvera.ssm.interactor.host.QueryRequest searchQuery = new com.velvera.ssm.interactor.host.QueryRequest();
      searchQuery.setPageable(pageable);
      searchQuery.addQueries(restQueryReq.getQueries());
      // Passes PlanID and LastCheck to addDisableLikeSearchKey. A LastCheck key is already
      // rejected by the translate function installed in processRestParam.
      searchQuery.addDisableLikeSearchKey(new String[]{"PlanID", "LastCheck"});
      input.setQueryReqest(searchQuery);

      getFwCompliancePlansInteractor.execute(input, output);
    } catch (FwCompliancePlanQueryStringErrorException | IllegalArgumentException e) {
      throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", e);
    } catch (GetFwCompliancePlansException e) {
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }
    Page<FwCompliancePlanRestBean> page = output.getFwCompliancePlanRestBeans();

    // The "search" link is left out of the paging links built from the request.
    return new OffsetPageOutputDataLinkBuilder<FwCompliancePlanRestBean>()
            .setOutput(page)
            .excludeLinks("search")
            .setResolver(resolver)
            .setRequest(request)
            .build();
  }

  /**
   * Gets a single firmware compliance plan by its ID; responds 404 if it does not exist.
   */
  @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
  @GetMapping(value = "/fwCompliancePlans/{planID}", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
  public ResponseEntity<OutputData<FwCompliancePlanRestBean>> getPlan(HttpServletRequest request,
                                                                  @PathVariable("planID") String planID) {

    // The path value is passed through LoggerUtil before it is logged.
    String planIDForLog = LoggerUtil.convertForLogging(planID);
    logger.info("Get A PlanID APIs - /fwCompliancePlans/{}", planIDForLog);
    FwCompliancePlan plan = fwCompliancePlanRepository.findById(planID);
    if (null == plan) {
      // The message key is the class's simple name plus a suffix, which gives
      // "FwCompliancePlanController.get.planIdNotFound". A null result from findById is the only
      // not-found signal checked.
      throw new RestControllerException(HttpStatus.NOT_FOUND, restResourceBundle.getMessage(request, FwCompliancePlanController.class.getSimpleName() + ".get.planIdNotFound"));
    }

    FwCompliancePlanRestBean bean = GetFwComplianceByPlanIDPresenter.convert(plan);
    return createResponseEntity(request, new OutputData<>(HttpStatus.OK.value(), "success", bean), new HttpHeaders(), new HashMap<>(), HttpStatus.OK);
  }

  /**
   * Creates a firmware compliance plan and responds 201 with its ID and location.
   * Invalid input gives 400, duplicate values or unknown referenced IDs give 409.
   */
  @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
  @PostMapping(value = "/fwCompliancePlans", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
  public ResponseEntity<OutputData<FwCompliancePlanResultRestBean>> createAFwCompliancePlan(HttpServletRequest request,
                                                                          HttpServletResponse response,
                                                                          @RequestBody FwCompliancePlanRestBean fwCompliancePlanRestBean) {

    // The bean's static type selects the create overload of generateCompliancePlanInput, not the
    // update one.
    CreateFwCompliancePlanInput input = generateCompliancePlanInput(fwCompliancePlanRestBean);
    CreateFwCompliancePlanOutput output = new CreateFwCompliancePlanOutput();

    try {
      createFwCompliancePlanInteractor.execute(input, output);

      // For a new plan ID "p1", planURL is "/fwCompliancePlans/p1". The location is the REST base
      // URL with that path appended, and it is sent both in the body and in the Location header.
      String planURL = FW_COMPLIANCE_PLAN_URL_PREFIX + output.getPlanId();
      String location = StringUtil.apendStrings(this.getRestBaseURL(), planURL);
      OutputData<FwCompliancePlanResultRestBean> outputData = createOutputData(HttpStatus.CREATED.value(), output.getPlanId(), location);

      Map<String, String> links = new HashMap<>();
      links.put("fwCompliancePlans", planURL);

      HttpHeaders headers = new HttpHeaders();
      headers.add("Location", location);

      return createResponseEntity(request, outputData, headers, links, HttpStatus.CREATED);
    } catch (InvalidFwCompliancePlanInputException | LengthBoundaryException | InvalidDataRangeException e) {
      String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
      throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e.getArguments(), e);
    } catch (DuplicateFieldValueException | IdNotFoundException e) {
      String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
      throw new RestControllerException(HttpStatus.CONFLICT, message, e.getArguments(), e);
    } catch (Exception e) {
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }

  }

  /**
   * Updates the given firmware compliance plan from the request body.
   * Invalid input gives 400, an unknown plan 404, duplicate values or unknown referenced IDs 409.
   */

  @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
  @PatchMapping(value = "/fwCompliancePlans/{planID}", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
  public ResponseEntity<OutputData<ExecuteResultRestBean>> updateAFwCompliancePlan(HttpServletRequest request,
                                                                HttpServletResponse response,
                                                                @RequestBody UpdateFwCompliancePlanRestBean fwCompliancePlanRestBean,
                                                                @PathVariable("planID") String planId) {
    // Unlike the create path, the host ID and host group ID lists are copied even when null.
    UpdateFwCompliancePlanInput input = generateCompliancePlanInput(fwCompliancePlanRestBean);
    // The plan ID comes only from the path, set after the input is built from the body.
    input.setPlanId(planId);

    try {
      // NO_OUTPUT is passed because nothing is read back from an update.
      updateFwCompliancePlanInteractor.execute(input, UpdateFwCompliancePlanOutput.NO_OUTPUT);

      OutputData<ExecuteResultRestBean> outputData = generateSuccessOutput(request, "FwCompliancePlanController.update.success");
      // No extra headers and no links are added to the update response.
      return createResponseEntity(request, outputData, null, new HashMap<>(), HttpStatus.OK);
    } catch (com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.LengthBoundaryException
            | com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.InvalidDataRangeException
            | com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.InvalidFwCompliancePlanInputException e) {
      String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
      throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e.getArguments(), e);
    } catch (CompliancePlanNotFoundException e) {
      // Unlike the 400 and 409 cases, this message is looked up without arguments.
      String message = restResourceBundle.getMessage(request, e.getClass().getName());
      throw new RestControllerException(HttpStatus.NOT_FOUND, message, e);
    } catch (com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.DuplicateFieldValueException
            | com.velvera.ssm.usecase.fwmgt.updatecomplianceplan.IdNotFoundException e) {
      String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
      throw new RestControllerException(HttpStatus.CONFLICT, message, e.getArguments(), e);
    } catch (UpdateFwCompliancePlanException e) {
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }

  }


  /**
   * Deletes the given firmware compliance plan.
   * A malformed or unknown plan ID still answers with the success message.
   */

  @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
  @DeleteMapping(value = "/fwCompliancePlans/{planID}", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
  public ResponseEntity<OutputData<ExecuteResultRestBean>> deleteAFwCompliancePlan(HttpServletRequest request,
                                                                HttpServletResponse response,
                                                                @PathVariable("planID") String planId) {

    DeleteFwCompliancePlanInput input = new DeleteFwCompliancePlanInput();
    input.setPlanId(planId);

    // Built before the interactor runs so the success path and the tolerated-error path can share
    // the same body.
    String successMsg = restResourceBundle.getMessage(request, "FwCompliancePlanController.delete.success");
    OutputData<ExecuteResultRestBean> outputData = generateSuccessRestBean(null, successMsg);

    try {
      deleteFwCompliancePlanInteractor.execute(input, DeleteFwCompliancePlanOutput.NO_OUTPUT);
    } catch (CompliancePlanIdFormatException | com.velvera.ssm.usecase.fwmgt.deletecomplianceplan.CompliancePlanNotFoundException e) {
      return createResponseEntity(request, outputData, null, new HashMap<>(), HttpStatus.OK);
    } catch (DeleteFwCompliancePlanException e) {
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }

    return new ResponseEntity(new PostResourceOutputDataLinkBuilder<ExecuteResultRestBean>().setOutput(outputData)
            .setResolver(resolver)
            .createLinks(new HashMap<>())
            .setRequest(request)
            .build(), HttpStatus.OK);
  }

  /**
   * Host and host group lists are set only when present, so a missing list leaves the input's own
   * value untouched. The schedule is converted only when the body has one.
   */
  private CreateFwCompliancePlanInput generateCompliancePlanInput(
          FwCompliancePlanRestBean fwCompliancePlanRestBean) {
    CreateFwCompliancePlanInput input = new CreateFwCompliancePlanInput();

    input.setInstanceId(this.getInstanceId());
    input.setPlanName(fwCompliancePlanRestBean.getPlanName());
    input.setDescription(fwCompliancePlanRestBean.getDescription());

    if (fwCompliancePlanRestBean.getHostIds() != null) {
      input.setHostIds(fwCompliancePlanRestBean.getHostIds());
    }

    if (fwCompliancePlanRestBean.getHostGroupIds() != null) {
      input.setHostGroupIds(fwCompliancePlanRestBean.getHostGroupIds());
    }

    if (fwCompliancePlanRestBean.getUpdateSchedule() != null) {
      ScheduledSetting setting = convertScheuldeSetting(fwCompliancePlanRestBean.getUpdateSchedule());
      input.setUpdateSchedule(setting);
    }

    // The enabled flag is copied whether or not a schedule was given.
    input.setUpdateScheduleEnabled(fwCompliancePlanRestBean.isUpdateScheduleEnabled());

    return input;
  }

  /**
   * Copies the REST schedule into the domain ScheduledSetting. The weekly part is copied field by
   * field only when present, and the begin date is always copied, even if null.
   */
  private ScheduledSetting convertScheuldeSetting(ScheduledSettingRestBean schedule) {
    ScheduledSetting setting = new ScheduledSetting();

    if (schedule.getEnableWeekly() != null) {
      EnableWeeklyRestBean restBean = schedule.getEnableWeekly();
      EnableWeekly weekly = new EnableWeekly();
      weekly.setDayOfWeek(restBean.getDayOfWeek());
      weekly.setHourOfDay(restBean.getHourOfDay());
      weekly.setMinute(restBean.getMinute());
      weekly.setRecurrenceInterval(restBean.getRecurrenceInterval());
      setting.setEnableWeekly(weekly);
    }
    setting.setBeginDate(schedule.getBeginDate());

    return setting;
  }

  /**
   * Update counterpart of the create builder above, with the same schedule handling but with host
   * lists copied unconditionally.
   */
  private UpdateFwCompliancePlanInput generateCompliancePlanInput(
          UpdateFwCompliancePlanRestBean fwCompliancePlanRestBean) {
    UpdateFwCompliancePlanInput input = new UpdateFwCompliancePlanInput();

    input.setInstanceId(this.getInstanceId());
    input.setPlanName(fwCompliancePlanRestBean.getPlanName());
    input.setDescription(fwCompliancePlanRestBean.getDescription());
    input.setHostIds(fwCompliancePlanRestBean.getHostIds());
    input.setHostGroupIds(fwCompliancePlanRestBean.getHostGroupIds());

    if (fwCompliancePlanRestBean.getUpdateSchedule() != null) {
      ScheduledSetting setting = convertScheuldeSetting(fwCompliancePlanRestBean.getUpdateSchedule());
      input.setUpdateSchedule(setting);
    }

    input.setUpdateScheduleEnabled(fwCompliancePlanRestBean.isUpdateScheduleEnabled());

    return input;
  }

  /**
   * Body for a successful create, carrying the new plan's ID and location along with the given
   * status code.
   */
  private OutputData<FwCompliancePlanResultRestBean> createOutputData(int statusCode, String planId, String location) {
    FwCompliancePlanResultRestBean resultBean = new FwCompliancePlanResultRestBean();
    resultBean.setPlanId(planId);
    resultBean.setLocation(location);

    return new OutputData<>(statusCode, "success", resultBean);

  }

  private OutputData<ExecuteResultRestBean> generateSuccessOutput(HttpServletRequest request, String i18nKey) {
    // The success message is looked up with no arguments.
    String message = restResourceBundle.getMessage(request, i18nKey, null);
    return generateSuccessRestBean(null, message);
  }

  /**
   * Both callers pass null args. The result always carries status 200 and "success", whatever the
   * message.
   */
  private OutputData<ExecuteResultRestBean> generateSuccessRestBean(List<String> args, String message) {
    ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
    resultBean.setMessage(message);
    resultBean.setMessageArgs(args);

    return new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
  }

  /**
   * Each query-string key and value is mapped to the values used for searching. Keys match
   * case-insensitively, so "hosts" and "HOSTS" are both rejected. "UpdateScheduleEnabled" is not
   * equal to "UpdateSchedule" under equalsIgnoreCase, so it reaches its own branch and is
   * converted by QueryStringUtil.convertEnabled. Any other key keeps its raw value in a
   * one-element array.
   */
  private BiFunction<String, String, Object[]> createTranslateQueryStringFunction() {
    return (key, value) -> {
      if (key.equalsIgnoreCase("Hosts")) {
          throw new IllegalArgumentException("Bad request");
      } else if (key.equalsIgnoreCase("HostGroups")) {
        throw new IllegalArgumentException("Bad request");
      } else if (key.equalsIgnoreCase("UpdateSchedule")) {
        throw new IllegalArgumentException("Bad request");
      } else if (key.equalsIgnoreCase("LastCheck")) {
        throw new IllegalArgumentException("Bad request");
      } else if (key.equalsIgnoreCase("UpdateScheduleEnabled")){
        return QueryStringUtil.convertEnabled(key, value);
      } else {
        return new Object[]{value};
      }
    };
  }

  /**
   * restDisplayMap is not declared in this class, so it comes from AbstractController.
   */
  private QueryRequest setupQueryRequest(String prefix, HttpServletRequest request) {
    QueryRequest queryReq = new QueryRequest();
    queryReq.setRestPrefix(prefix);
    queryReq.setRequest(request);
    queryReq.setRestDisplayMap(restDisplayMap);

    return queryReq;
  }

    /**
     * Builds a new handler on each call, installs the translate function, and lets the handler
     * parse the request held by qRequest.
     */
    private void processRestParam(QueryRequest qRequest) {
      RestRequestParamHandler paramHandler = new RestRequestParamHandler();
      paramHandler.setTranslateQueryStringBiFunction(createTranslateQueryStringFunction());
      paramHandler.handleRequestParam(qRequest);
    }
}
