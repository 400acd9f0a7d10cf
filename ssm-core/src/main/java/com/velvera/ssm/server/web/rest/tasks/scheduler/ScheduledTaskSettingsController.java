/*
 * Serves scheduled task settings over REST under /api/scheduledTaskSettings: a paged list, a
 * single read, create, partial update, enable, disable and delete. The list queries the
 * ScheduledTaskSettingPo repository directly, using a specification built from the query string.
 * Every other endpoint fills a use-case input, runs the matching interactor and wraps the outcome
 * in an OutputData response. Private helpers translate incoming rest beans into those inputs,
 * converting the schedule to a domain ScheduledSetting and serializing params to JSON. Use-case
 * exceptions are rethrown as RestControllerException with an HTTP status and a message looked up
 * in the resource bundle by the exception's class name.
 */
package com.velvera.ssm.server.web.rest.tasks.scheduler;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.domain.tasks.scheduler.EnableOnce;
import com.velvera.ssm.domain.tasks.scheduler.EnableWeekly;
import com.velvera.ssm.domain.tasks.scheduler.ScheduledSetting;
import com.velvera.ssm.domain.usecase.UseCaseExecutionException;
import com.velvera.ssm.repository.tasks.scheduler.impl.ScheduledTaskSettingPoRepository;
import com.velvera.ssm.repository.tasks.scheduler.po.ScheduledTaskSettingPo;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.PageOutputData;
import com.velvera.ssm.server.web.rest.QueryRequest;
import com.velvera.ssm.server.web.rest.RestRequestParamHandler;
import com.velvera.ssm.server.web.rest.aspect.GetResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.i18n.RestResourceBundle;
import com.velvera.ssm.server.web.rest.specification.RestSpecifications;
import com.velvera.ssm.server.web.rest.util.QueryStringUtil;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.CreateScheduledTaskSettingException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.CreateScheduledTaskSettingInput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.CreateScheduledTaskSettingInteractor;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.CreateScheduledTaskSettingOutput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.DuplicateFieldValueException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.InvalidArgumentsException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.InvalidInputException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.InvalidTargetIDException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.InvalidTargetSizeException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.TargetHasBeenScheduledException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.create.TargetNotExistsException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.delete.DeleteScheduledTaskSettingException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.delete.DeleteScheduledTaskSettingInput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.delete.DeleteScheduledTaskSettingInteractor;
import com.velvera.ssm.usecase.tasks.scheduler.setting.delete.DeleteScheduledTaskSettingOutput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.delete.ScheduledTaskSettingIdFormatException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.get.GetScheduledTaskSettingException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.get.GetScheduledTaskSettingInput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.get.GetScheduledTaskSettingInteractor;
import com.velvera.ssm.usecase.tasks.scheduler.setting.get.ScheduledTaskSettingNotFoundException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.get.SettingIdFormatException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.InvalidArgmentsException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.UpdateScheduledTaskSettingException;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.UpdateScheduledTaskSettingInput;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.UpdateScheduledTaskSettingInteractor;
import com.velvera.ssm.usecase.tasks.scheduler.setting.update.UpdateScheduledTaskSettingOutput;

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
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 
 * @tag.name scheduledTaskSettings
 * @tag.description (ScheduledTaskSetting) a REST Web Services API for scheduledTaskSetting information
 * 
 */
@RestController
@RequestMapping("/api")
public class ScheduledTaskSettingsController extends AbstractController {
  /**
   * Shared by all requests; each endpoint logs one info line naming the operation before doing any
   * work.
   */
  private static Logger logger = LoggerFactory.getLogger(ScheduledTaskSettingsController.class);

  /**
   * Relative path prefix joined with a new setting's ID on create, e.g. ID "13" gives
   * "/scheduledTaskSettings/13"; it is used both in the links map and in the absolute Location
   * URL.
   */
  public static final String SCHEDULED_TASK_SETTING_URL_PREFIX = "/scheduledTaskSettings/";
  public static final String SCHEDULED_TASK_SETTING = "ScheduledTaskSettings";

  /**
   * Runs the single-setting read; the result comes back through a GetScheduledTaskSettingPresenter
   * passed in as the output port.
   */
  @Autowired
  private GetScheduledTaskSettingInteractor getScheduledTaskSettingInteractor;

  /**
   * Runs creation and reports the new setting ID through the CreateScheduledTaskSettingOutput it
   * is given.
   */
  @Autowired
  private CreateScheduledTaskSettingInteractor createScheduledTaskSettingInteractor;

  /**
   * Serves three endpoints: full PATCH updates, and the enable and disable toggles, which send an
   * input carrying only the ID and the enabled flag.
   */
  @Autowired
  private UpdateScheduledTaskSettingInteractor updateScheduledTaskSettingInteractor;

  /**
   * Runs deletion; its not-found and bad-format exceptions are absorbed by the delete endpoint.
   */
  @Autowired
  private DeleteScheduledTaskSettingInteractor deleteScheduledTaskSettingInteractor;

  /**
   * Resolves localized messages for the request, keyed either by an i18n key or by a fully
   * qualified exception class name plus that exception's arguments.
   */
  @Autowired
  private RestResourceBundle restResourceBundle;

  /**
   * Used only by the list endpoint, which needs paging and specification queries and therefore
   * reads persistence objects without going through an interactor.
   */
  @Autowired
  private ScheduledTaskSettingPoRepository scheduledTaskSettingPoRepository;

  /**
   * GetScheduledTaskSettings
   * 
   * @tag.name getScheduledTaskSettings
   * @tag.description Retrieves a collection of scheduledTaskSettings.
   * @query.param Enabled type=boolean description=Whether the scheduledTaskSetting is enabled
   * @query.param page type=integer description=a non-negative integer value specifying the current page index
   * @query.param size type=integer description=a non-negative integer value specifying the maximum number of entities per page
   * @return PageOutputData of ScheduledTaskSettingsRestBean, sorted by id by default
   * @throws RuntimeException
   */
  @GetMapping(value = "/scheduledTaskSettings", produces = { "application/json", "application/xml" })
  public PageOutputData<ScheduledTaskSettingsRestBean> getScheduledTaskSettings(HttpServletRequest request,
                                                                                @PageableDefault(sort = "id") Pageable pageable) {
    // The whole body is wrapped so that any RuntimeException, whether from parameter parsing,
    // specification building or the query itself, is answered as 400 rather than 500.
    try {
      logger.info("Get scheduledTaskSettings");

      // The translator turns each raw query-string value into the Object[] that the specification
      // compares against; only the Enabled key gets special conversion.
      BiFunction<String, String, Object[]> function = createTranslateQueryStringFunction();
      // The "getScheduledTaskSettings" prefix and the display map tie the query keys of this
      // endpoint to their entity fields.
      QueryRequest queryReq = setupQueryRequest("getScheduledTaskSettings", request);
      RestRequestParamHandler paramHandler = new RestRequestParamHandler();
      paramHandler.setTranslateQueryStringBiFunction(function);
      // Must run before createSpec, since it fills queryReq with the translated parameters the
      // specification is built from.
      paramHandler.handleRequestParam(queryReq);

      RestSpecifications<ScheduledTaskSettingPo> spec = new RestSpecifications<>();
      // Filtering comes from the specification and paging from pageable; with no sort in the
      // request, @PageableDefault orders by id.
      Page<ScheduledTaskSettingPo> pagePo = scheduledTaskSettingPoRepository.findAll(spec.createSpec(queryReq),
                                                                                     pageable);
      // The presenter maps the page of persistence objects to rest beans and keeps the pageable
      // for the paging metadata.
      GetScheduledTaskSettingsPresenter presenter = new GetScheduledTaskSettingsPresenter(pagePo, pageable);
      // The "search" link is left out of the generated links; the resolver and request supply the
      // base URLs for the rest of them.
      return new OffsetPageOutputDataLinkBuilder<ScheduledTaskSettingsRestBean>()
                                                                                 .setOutput(presenter.getScheduledTaskSettingsRestBeans())
                                                                                 .excludeLinks("search")
                                                                                 .setResolver(this.resolver)
                                                                                 .setRequest(request)
                                                                                 .build();
    } catch (RuntimeException e) {
      // The original exception is kept as the cause, while the client only sees the fixed "Bad
      // request" message.
      throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", e);
    }
  }

  /**
   * Packs what RestRequestParamHandler and RestSpecifications need: the prefix that selects this
   * endpoint's parameter mapping, the raw request, and restDisplayMap, which is inherited from
   * AbstractController.
   */
  private QueryRequest setupQueryRequest(String prefix, HttpServletRequest request) {
    QueryRequest queryReq = new QueryRequest();
    queryReq.setRestPrefix(prefix);
    queryReq.setRequest(request);
    // restDisplayMap is not declared here, so this helper depends on the superclass having it
    // populated before a request arrives.
    queryReq.setRestDisplayMap(restDisplayMap);
    return queryReq;
  }

  /**
   * GetAScheduledTaskSetting
   * 
   * @tag.name getAScheduledTaskSetting
   * @tag.description Retrieves a particular scheduledTaskSetting
   * @return a ScheduledTaskSetting restBean. OK HttpStatus Code (200) if success
   * @throws RuntimeException
   */
  @GetMapping(value = "scheduledTaskSettings/{settingID}", produces = { "application/json", "application/xml" })
  public OutputData<ScheduledTaskSettingsRestBean> getScheduledTaskSetting(HttpServletRequest request,
                                                                           @PathVariable(value = "settingID") String settingId) {
    // The raw path string is passed through unparsed; the interactor checks its format and signals
    // a bad one with SettingIdFormatException.
    logger.info("Get a scheduledTaskSetting");
    GetScheduledTaskSettingInput input = new GetScheduledTaskSettingInput();
    input.setSettingId(settingId);
    // The presenter is the output port; getSetting() only holds a value after execute() has
    // returned normally.
    GetScheduledTaskSettingPresenter output = new GetScheduledTaskSettingPresenter();
    try {
      // A malformed ID and an unknown ID both become 404, so a client cannot tell "not a valid ID"
      // apart from "no such setting".
      this.getScheduledTaskSettingInteractor.execute(input, output);
    } catch (SettingIdFormatException | ScheduledTaskSettingNotFoundException exception) {
      // The message key is the exception's fully qualified class name, so renaming or moving an
      // exception class breaks its bundle lookup.
      String message = restResourceBundle.getMessage(request, exception.getClass()
                                                                       .getName(),
                                                     exception.getArguments());

      throw new RestControllerException(HttpStatus.NOT_FOUND, message, exception.getArguments(), exception);
    } catch (GetScheduledTaskSettingException e) {
      // Any other failure from the get use case becomes 500 and passes its raw message through
      // without localization.
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }
    // Reached only on success, because every catch branch above throws.
    ScheduledTaskSettingsRestBean restBean = output.getSetting();
    OutputData<ScheduledTaskSettingsRestBean> outputData = new OutputData<>(HttpStatus.OK.value(), "success", restBean);

    // Adds the hypermedia links for a single resource to the 200 response.
    return new GetResourceOutputDataLinkBuilder<ScheduledTaskSettingsRestBean>().setOutput(outputData)
                                                                                .setResolver(resolver)
                                                                                .setRequest(request)
                                                                                .build();
  }

  /**
   * CreateAScheduledTaskSetting
   * 
   * @tag.name createAScheduledTaskSetting
   * @tag.description
   * <p>
   * Creates a ScheduledTaskSetting from the given name, enabled flag, type ID, schedule, params (stored as a JSON string) and target IDs.
   * </p>
   * 
   * @return Success Info:
   * 
   *         <pre>
   * {
   *     HttpStatus Code (201) if success                    
   *      "status": 201,
   *      "message": "success",
   *      "data": {
   *          "settingID": "13",
   *          "location": "http://localhost:8080/api/scheduledTaskSettings/13"
   *      }
   * }
   *         </pre>
   * 
   * @throws RuntimeException
   */
  @PostMapping(value = "/scheduledTaskSettings", produces = { "application/json", "application/xml" })
  public ResponseEntity<OutputData<ScheduledTaskSettingResultRestBean>> createAScheduledTaskSetting(HttpServletRequest request,
                                                                                                    HttpServletResponse response,
                                                                                                    @RequestBody ScheduledTaskSettingsRestBean scheduledTaskSettingsRestBean) {
    // Returns 201 with a Location header on success; the use-case failures are sorted into 400 for
    // invalid input, 409 for conflicts with existing data, and 500 for anything else.
    logger.info("Create a scheduledTaskSetting");
    OutputData<ScheduledTaskSettingResultRestBean> outputData;

    // The translation runs outside the try block, so a failure while building the input, such as
    // during params JSON serialization, is not mapped by the catches below.
    CreateScheduledTaskSettingInput input = generateScheduledTaskInput(scheduledTaskSettingsRestBean);
    CreateScheduledTaskSettingOutput output = new CreateScheduledTaskSettingOutput();
    try {
      this.createScheduledTaskSettingInteractor.execute(input, output);
      // With setting ID "13" this gives "/scheduledTaskSettings/13", which then becomes the
      // "setting" link and the suffix of the absolute location.
      String settingURL = SCHEDULED_TASK_SETTING_URL_PREFIX + output.getSettingId();
      // The absolute URL is the controller's REST base URL followed by the relative path; it fills
      // both the body's location field and the Location header.
      String location = StringUtil.apendStrings(this.getRestBaseURL(), settingURL);

      // The body carries the new ID and its URL, with status 201 to match the response status.
      outputData = createOutputData(HttpStatus.CREATED.value(), output.getSettingId(), location);

      // The relative URL goes into the links map, while the header uses the absolute one.
      Map<String, String> links = new HashMap<>();
      links.put("setting", settingURL);
      HttpHeaders headers = new HttpHeaders();
      headers.add(HttpHeaders.LOCATION, location);

      // createResponseEntity, inherited from AbstractController, combines the body, headers and
      // links into the 201 response.
      return createResponseEntity(request, outputData, headers, links, HttpStatus.CREATED);
    } catch (InvalidInputException | InvalidArgumentsException e) {
      // These two wrapper exceptions are expected to carry a UseCaseExecutionException as their
      // cause, and the message comes from that cause's class and arguments. A cause of any other
      // type fails the cast, and a null cause makes getClass() throw.
      UseCaseExecutionException cause = (UseCaseExecutionException) e.getCause();
      String message = restResourceBundle.getMessage(request, cause.getClass()
                                                                   .getName(),
                                                     cause.getArguments());
      // The wrapper, not the cause, is attached to the REST exception, so the full chain is kept
      // for logging.
      throw new RestControllerException(HttpStatus.BAD_REQUEST, message, cause.getArguments(), e);
    } catch (InvalidTargetSizeException | InvalidTargetIDException e) {
      // Target count or target ID problems are validation errors and go straight to 400, using
      // their own class name as the message key.
      String message = restResourceBundle.getMessage(request, e.getClass()
                                                               .getName(),
                                                     e.getArguments());
      throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e.getArguments(), e);
    } catch (DuplicateFieldValueException | TargetHasBeenScheduledException | TargetNotExistsException e) {
      // A duplicate field value, a target that is already scheduled, or a target that does not
      // exist all clash with existing data, so they are answered as 409.
      String message = restResourceBundle.getMessage(request, e.getClass()
                                                               .getName(),
                                                     e.getArguments());
      throw new RestControllerException(HttpStatus.CONFLICT, message, e.getArguments(), e);
    } catch (CreateScheduledTaskSettingException e) {
      // Only failures not matched by the catches above reach this branch and become 500.
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }
  }

  /**
   * PatchAScheduledTaskSetting
   * 
   * 
   * @tag.name patchAScheduledTaskSetting
   * @tag.description
   * <p>
   * Updates the name, enabled flag, schedule, params (stored as a JSON string) and target IDs of a ScheduledTaskSetting.
   * </p>
   * 
   * @return OK HttpStatus Code (200) with a success message if success
   * 
   * @throws RuntimeException
   */
  @PatchMapping(value = "/scheduledTaskSettings/{settingID}", produces = { "application/json", "application/xml" })
  public ResponseEntity<OutputData<ExecuteResultRestBean>> patchScheduledTaskSetting(HttpServletRequest request,
                                                                                     HttpServletResponse response,
                                                                                     @RequestBody UpdateScheduledTaskSettingsRestBean scheduledTaskSettingsRestBean,
                                                                                     @PathVariable(value = "settingID") String settingId) {
    // Applies to the setting in the path; the body's update bean supplies the changed fields.
    logger.info("Patch a scheduledTaskSetting");
    // The body is translated the same way as on create, except that there is no type ID and params
    // go through toJsonWithNull.
    UpdateScheduledTaskSettingInput input = generateScheduledTaskInput4Update(scheduledTaskSettingsRestBean);
    // The ID always comes from the path, set after the body has been translated.
    input.setSettingId(settingId);

    try {
      // NO_OUTPUT is passed because the response only needs a localized confirmation message and
      // no data from the interactor.
      this.updateScheduledTaskSettingInteractor.execute(input, UpdateScheduledTaskSettingOutput.NO_OUTPUT);
      OutputData<ExecuteResultRestBean> outputData = generateSuccessOutput(request,
                                                                           "ScheduledTaskSettingsController.update.success");

      // The success response has no extra headers and an empty links map.
      return createResponseEntity(request, outputData, null, new HashMap<String, String>(), HttpStatus.OK);
    } catch (com.velvera.ssm.usecase.tasks.scheduler.setting.update.InvalidInputException
        | InvalidArgmentsException e) {
      // Same convention as on create: the localized message comes from the wrapped
      // UseCaseExecutionException cause, so these wrappers must carry one.
      UseCaseExecutionException cause = (UseCaseExecutionException) e.getCause();
      String message = restResourceBundle.getMessage(request, cause.getClass()
                                                                   .getName(),
                                                     cause.getArguments());
      throw new RestControllerException(HttpStatus.BAD_REQUEST, message, cause.getArguments(), e);
    } catch (com.velvera.ssm.usecase.tasks.scheduler.setting.update.InvalidTargetSizeException
        | com.velvera.ssm.usecase.tasks.scheduler.setting.update.InvalidTargetIDException e) {
      // The update package's target validation exceptions are named in full because the create
      // package's classes with the same simple names are imported; they map to 400.
      String message = restResourceBundle.getMessage(request, e.getClass()
                                                               .getName(),
                                                     e.getArguments());
      throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e.getArguments(), e);
    } catch (com.velvera.ssm.usecase.tasks.scheduler.setting.update.ScheduledTaskSettingNotFoundException e) {
      // A PATCH on an unknown ID is 404, unlike delete, which answers an unknown ID with 200.
      String message = restResourceBundle.getMessage(request, e.getClass()
                                                               .getName(),
                                                     e.getArguments());
      throw new RestControllerException(HttpStatus.NOT_FOUND, message, e.getArguments(), e);
    } catch (com.velvera.ssm.usecase.tasks.scheduler.setting.update.DuplicateFieldValueException
        | com.velvera.ssm.usecase.tasks.scheduler.setting.update.TargetHasBeenScheduledException
        | com.velvera.ssm.usecase.tasks.scheduler.setting.update.TargetNotExistsException e) {
      // Update conflicts map to 409, the same as on create.
      String message = restResourceBundle.getMessage(request, e.getClass()
                                                               .getName(),
                                                     e.getArguments());
      throw new RestControllerException(HttpStatus.CONFLICT, message, e.getArguments(), e);
    } catch (UpdateScheduledTaskSettingException e) {
      // Remaining update failures become 500 with the raw message.
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }
  }

  /**
   * EnableAScheduledTaskSetting
   * 
   * 
   * @tag.name enableAScheduledTaskSetting
   * @tag.description Enables the ScheduledTaskSetting cfg
   * @return OK HttpStatus Code (200) with a success message if success
   * 
   * @throws RuntimeException
   */
  @PutMapping(value = "/scheduledTaskSettings/{settingID}/enabled", produces = { "application/json", "application/xml" })
  public ResponseEntity<OutputData<ExecuteResultRestBean>> enableScheduledTaskSetting(HttpServletRequest request,
                                                                                      HttpServletResponse response,
                                                                                      @PathVariable(value = "settingID") String settingId) {
    // PUT on the "enabled" sub-resource turns the setting on; the paired DELETE on the same path
    // turns it off through the same helper.
    logger.info("Enable a scheduledTaskSetting");
    // The i18n key selects a message in which the helper substitutes the setting ID.
    return this.enableScheduledTaskSetting(true, "ScheduledTaskSettingsController.enable.success", request, settingId);
  }

  /**
   * DisableAScheduledTaskSetting
   * 
   * 
   * @tag.name disableAScheduledTaskSetting
   * @tag.description Disables the ScheduledTaskSetting cfg
   * @return OK HttpStatus Code (200) with a success message if success
   * 
   * @throws RuntimeException
   */
  @DeleteMapping(value = "/scheduledTaskSettings/{settingID}/enabled", produces = { "application/json", "application/xml" })
  public ResponseEntity<OutputData<ExecuteResultRestBean>> disableScheduledTaskSetting(HttpServletRequest request,
                                                                                       HttpServletResponse response,
                                                                                       @PathVariable(value = "settingID") String settingId) {
    logger.info("Disable a scheduledTaskSetting");
    // Identical to enable except for enabled=false and the disable success key.
    return this.enableScheduledTaskSetting(false, "ScheduledTaskSettingsController.disable.success", request, settingId);
  }

  /**
   * Sends an update input carrying only the setting ID and the enabled flag, so this path carries
   * no name, schedule, params or target IDs.
   */
  private ResponseEntity<OutputData<ExecuteResultRestBean>> enableScheduledTaskSetting(boolean enabled,
                                                                                       String successI18nKey,
                                                                                       HttpServletRequest request,
                                                                                       String settingId) {
    UpdateScheduledTaskSettingInput input = new UpdateScheduledTaskSettingInput();
    input.setEnabled(enabled);
    input.setSettingId(settingId);

    try {
      // Runs the same interactor as PATCH; only the not-found case gets its own status here.
      this.updateScheduledTaskSettingInteractor.execute(input, UpdateScheduledTaskSettingOutput.NO_OUTPUT);

      // The two-argument getMessage is used because the message has no exception arguments; the
      // text is then used as a format string.
      String successMsg = this.restResourceBundle.getMessage(request, successI18nKey);
      // If the bundle text contains one %s, ID "13" is placed there; text without a format
      // specifier is returned with the argument ignored.
      successMsg = String.format(successMsg, settingId);
      // A null argument list is passed because the ID has already been formatted into the message.
      OutputData<ExecuteResultRestBean> outputData = generateSuccessRestBean(null, successMsg);
      return createResponseEntity(request, outputData, null, new HashMap<String, String>(), HttpStatus.OK);
    } catch (com.velvera.ssm.usecase.tasks.scheduler.setting.update.ScheduledTaskSettingNotFoundException e) {
      // An unknown ID gives 404 with a localized message.
      String message = restResourceBundle.getMessage(request, e.getClass()
                                                               .getName(),
                                                     e.getArguments());
      throw new RestControllerException(HttpStatus.NOT_FOUND, message, e.getArguments(), e);
    } catch (UpdateScheduledTaskSettingException e) {
      // Every other update exception, including the ones PATCH maps to 400 or 409, becomes 500
      // here.
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }
  }

  /**
   * DeleteAScheduledTaskSetting
   * 
   * 
   * @tag.name deleteAScheduledTaskSetting
   * @tag.description Deletes a ScheduledTaskSetting cfg; an unknown or malformed ID also answers with success
   * @return OK HttpStatus Code (200) with a success message
   * 
   * @throws RuntimeException
   */
  @DeleteMapping(value = "/scheduledTaskSettings/{settingID}", produces = { "application/json", "application/xml" })
  public ResponseEntity<OutputData<ExecuteResultRestBean>> deleteScheduledTaskSetting(HttpServletRequest request,
                                                                                      @PathVariable(value = "settingID") String settingId) {
    logger.info("Delete a scheduledTaskSetting");
    // The success message is built before the delete runs because it is returned whether or not
    // the setting existed.
    String successMsg = this.restResourceBundle.getMessage(request, "ScheduledTaskSettingsController.delete.success");
    successMsg = String.format(successMsg, settingId);
    // One response body serves both the normal path and the absorbed-exception path below.
    OutputData<ExecuteResultRestBean> outputData = generateSuccessRestBean(null, successMsg);

    DeleteScheduledTaskSettingInput input = new DeleteScheduledTaskSettingInput();
    input.setSettingId(settingId);
    try {
      // No output is needed; success is shown only by the absence of an exception.
      this.deleteScheduledTaskSettingInteractor.execute(input, DeleteScheduledTaskSettingOutput.NO_OUTPUT);
    } catch (ScheduledTaskSettingIdFormatException
        | com.velvera.ssm.usecase.tasks.scheduler.setting.delete.ScheduledTaskSettingNotFoundException e) {
      // A malformed or unknown ID is treated as already deleted and answered with the same 200
      // body, so repeating a DELETE gets the same answer.
      return createResponseEntity(request, outputData, null, new HashMap<String, String>(), HttpStatus.OK);
    } catch (DeleteScheduledTaskSettingException e) {
      // Only other deletion failures become errors, reported as 500.
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }

    // Normal completion returns the same response as the absorbed not-found case.
    return createResponseEntity(request, outputData, null, new HashMap<String, String>(), HttpStatus.OK);
  }

  /**
   * Looks up the message for a fixed i18n key with null arguments and wraps it as a 200 result
   * with no message arguments.
   */
  private OutputData<ExecuteResultRestBean> generateSuccessOutput(HttpServletRequest request, String i18nKey) {
    String message = restResourceBundle.getMessage(request, i18nKey, null);
    return generateSuccessRestBean(null, message);
  }

  /**
   * Builds the generic success envelope: status 200, message "success", and an
   * ExecuteResultRestBean holding the localized text and optional arguments.
   */
  private OutputData<ExecuteResultRestBean> generateSuccessRestBean(List<String> args, String message) {
    ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
    resultBean.setMessage(message);
    // Callers in this controller always pass null, having already formatted any values into the
    // message.
    resultBean.setMessageArgs(args);

    return new OutputData<ExecuteResultRestBean>(HttpStatus.OK.value(), "success", resultBean);
  }

  /**
   * Copies the POST body into the create use-case input and converts only the nested parts that
   * need it; null schedule or params are left unset rather than replaced with empty values.
   */
  private CreateScheduledTaskSettingInput generateScheduledTaskInput(ScheduledTaskSettingsRestBean scheduledTaskSettingsRestBean) {
    CreateScheduledTaskSettingInput input = new CreateScheduledTaskSettingInput();
    input.setName(scheduledTaskSettingsRestBean.getName());
    input.setEnabled(scheduledTaskSettingsRestBean.isEnabled());
    input.setTypeId(scheduledTaskSettingsRestBean.getTypeID());

    // The REST schedule bean is converted to the domain ScheduledSetting so the interactor never
    // sees web-layer types.
    ScheduledSettingRestBean schedule = scheduledTaskSettingsRestBean.getSchedule();
    if (schedule != null) {
      ScheduledSetting setting = convertToScheduledSetting(schedule);
      input.setScheduledSetting(setting);
    }

    // Params arrive as a free-form map and are stored on the input as one JSON string.
    Map<String, Object> params = scheduledTaskSettingsRestBean.getParams();
    if (params != null) {
      input.setParams(JsonUtil.toJson(params));
    }

    // The target ID list is passed through unchanged, and its size and contents are validated by
    // the interactor.
    input.setTargets(scheduledTaskSettingsRestBean.getTargetIDs());
    return input;
  }

  /**
   * Does the same as the create translation but for PATCH: it has no type ID, and the settingId is
   * set afterwards by the caller.
   */
  private UpdateScheduledTaskSettingInput generateScheduledTaskInput4Update(UpdateScheduledTaskSettingsRestBean scheduledTaskSettingsRestBean) {
    UpdateScheduledTaskSettingInput input = new UpdateScheduledTaskSettingInput();
    input.setName(scheduledTaskSettingsRestBean.getName());
    input.setEnabled(scheduledTaskSettingsRestBean.isEnabled());

    ScheduledSettingRestBean schedule = scheduledTaskSettingsRestBean.getSchedule();
    if (schedule != null) {
      ScheduledSetting setting = convertToScheduledSetting(schedule);
      input.setScheduledSetting(setting);
    }

    Map<String, Object> params = scheduledTaskSettingsRestBean.getParams();
    if (params != null) {
      // Uses JsonUtil.toJsonWithNull, not the toJson used on create, so the two paths use
      // different serializer methods for params.
      input.setParams(JsonUtil.toJsonWithNull(params));
    }
    // The update input's setter is setTargetIds, while create uses setTargets; both take the
    // bean's getTargetIDs() value.
    input.setTargetIds(scheduledTaskSettingsRestBean.getTargetIDs());
    return input;
  }

  /**
   * Builds a fresh domain ScheduledSetting from the REST bean, copying field by field instead of
   * sharing the nested objects.
   */
  private ScheduledSetting convertToScheduledSetting(ScheduledSettingRestBean schedule) {
    ScheduledSetting setting = new ScheduledSetting();
    // The begin and end dates are copied as they are, with no null check or ordering check here.
    setting.setBeginDate(schedule.getBeginDate());
    setting.setEndDate(schedule.getEndDate());
    // The one-time and weekly triggers are checked independently, so a request may set either,
    // both or neither; choosing between them is left to the use case.
    if (schedule.getEnableOnce() != null) {
      EnableOnce once = new EnableOnce();
      once.setTimestamp(schedule.getEnableOnce()
                                .getTimestamp());
      setting.setEnableOnce(once);
    }
    // The weekly trigger copies day of week, hour, minute and recurrence interval one by one into
    // a new EnableWeekly.
    if (schedule.getEnableWeekly() != null) {
      EnableWeekly weekly = new EnableWeekly();
      weekly.setDayOfWeek(schedule.getEnableWeekly()
                                  .getDayOfWeek());
      weekly.setHourOfDay(schedule.getEnableWeekly()
                                  .getHourOfDay());
      weekly.setMinute(schedule.getEnableWeekly()
                               .getMinute());
      weekly.setRecurrenceInterval(schedule.getEnableWeekly()
                                           .getRecurrenceInterval());
      setting.setEnableWeekly(weekly);
    }
    // Nested parts that are missing in the request stay unset on the returned setting.
    return setting;
  }

  /**
   * Builds the 201 body holding the new ID and its absolute URL under the message "success".
   */
  private OutputData<ScheduledTaskSettingResultRestBean> createOutputData(int statusCode,
                                                                          String settingId,
                                                                          String location) {
    ScheduledTaskSettingResultRestBean resultBean = new ScheduledTaskSettingResultRestBean();
    resultBean.setSettingID(settingId);
    resultBean.setLocation(location);
    // The statusCode parameter sets the body status, which the create endpoint passes as 201.
    return new OutputData<>(statusCode, "success", resultBean);
  }

  /**
   * Builds the value translator for query parameters: "Enabled", matched case-insensitively, is
   * delegated to QueryStringUtil.convertEnabled; every other key keeps its raw string.
   */
  private BiFunction<String, String, Object[]> createTranslateQueryStringFunction() {
    BiFunction<String, String, Object[]> function = (key, value) -> {
      // The case-insensitive match means "enabled" and "ENABLED" are converted the same way.
      if (key.equalsIgnoreCase("Enabled")) {
        return QueryStringUtil.convertEnabled(key, value);
      }
      // Other values are wrapped as a one-element array, e.g. key "name" with value "foo" gives
      // {"foo"}, left as a string for the specification.
      return new Object[] { value };
    };

    return function;
  }

}
