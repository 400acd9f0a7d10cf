/*
 * Exposes REST endpoints under /api/serviceCalls/setups for reading, creating, replacing, patching
 * and deleting call-home setups, and for assigning or removing hosts and physical groups on a
 * setup. Each handler turns path, query or body values into a use-case input object, runs the
 * matching injected interactor, and maps interactor exceptions to a RestControllerException
 * carrying an HTTP status. Successful results are wrapped in OutputData and passed through a link
 * builder together with the shared RestURIResolver and the current request. The eight host and
 * group handlers and the PUT and PATCH handlers all run the same update interactor. The host and
 * group handlers differ only in which id list they fill and which UpdatePolicy they set: APPEND,
 * OVERRIDE or REMOVE. Id lists travel as comma-separated strings in the REST beans; they are split
 * into lists on the way in and joined back on the way out.
 */
package com.velvera.ssm.callhome.rest.setup;

import com.velvera.ssm.callhome.dao.vo.SetupBean;
import com.velvera.ssm.callhome.rest.SetupRestBean;
import com.velvera.ssm.callhome.usecase.setupmanagement.createsetup.ConflictCreateSetupException;
import com.velvera.ssm.callhome.usecase.setupmanagement.createsetup.CreateSetupException;
import com.velvera.ssm.callhome.usecase.setupmanagement.createsetup.CreateSetupInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.createsetup.CreateSetupInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.createsetup.CreateSetupOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.createsetup.InvalidCreateSetupInputException;
import com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup.DeleteSetupException;
import com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup.DeleteSetupInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup.DeleteSetupInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup.DeleteSetupOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup.SetupIdNotExistException;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetup.GetSetupException;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetup.GetSetupInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetup.GetSetupInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetup.GetSetupOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetup.SetupIdFormatException;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetups.GetSetupsException;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetups.GetSetupsInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetups.GetSetupsInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetups.GetSetupsOutput;
import com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.ConflictUpdateSetupException;
import com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.InvalidUpdateSetupInputException;
import com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.UpdateSetupException;
import com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.UpdateSetupInput;
import com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.UpdateSetupInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.UpdateSetupOutput;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.AutoPage;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.aspect.GetResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.PostResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.RestURIResolver;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.i18n.RestResourceBundle;
import com.velvera.ssm.server.web.rest.util.ValidationUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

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
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Spring resolves every handler path below relative to /api/serviceCalls; getRestBaseURL, used for
 * the Location URL on create, comes from AbstractController.
 */
@RestController
@RequestMapping(value = "/api/serviceCalls")
public class CallHomeSetupController extends AbstractController {

  /**
   * Relative path prefix ending in a slash, so a setup id can be appended directly; it is used for
   * the Location URL on create and for every link map built here.
   */
  public static final String SERVICE_CALLS_SETUPS_URL_PREFIX = "/serviceCalls/setups/";
  /**
   * Writes the debug line at the start of the update, delete and membership handlers; the read and
   * create handlers log nothing.
   */
  private static Logger logger = LoggerFactory.getLogger(CallHomeSetupController.class);
  /**
   * Runs for PUT, PATCH and all eight host and physical-group handlers; these differ only in the
   * UpdateSetupInput they build before calling it.
   */
  @Autowired
  private UpdateSetupInteractor updateSetupInteractor;
  @Autowired
  private GetSetupInteractor getSetupInteractor;
  @Autowired
  private GetSetupsInteractor getSetupsInteractor;
  @Autowired
  private DeleteSetupInteractor deleteSetupInteractor;
  @Autowired
  private CreateSetupInteractor createSetupInteractor;
  /**
   * Resolves localized messages; only the PATCH success response uses it.
   */
  @Autowired
  private RestResourceBundle resourceBundle;
  /**
   * Passed to every link builder along with the request, so each response's links are resolved
   * against the incoming call.
   */
  @Autowired
  private RestURIResolver resolver;

  /**
   * Returns one setup by its path id. An id the interactor rejects as badly formed and an id with
   * no matching setup both yield 404; any other GetSetupException yields 500.
   */
  @RequestMapping(value = "/setups/{setupID}", method = RequestMethod.GET, produces = {"application/json", "application/xml"})
  public OutputData<SetupRestBean> getSetup(
      HttpServletRequest request,
      HttpServletResponse response,
      @PathVariable("setupID") String aSetupId) {

    GetSetupInput input = new GetSetupInput(aSetupId);
    GetSetupOutput output = new GetSetupOutput();

    try {
      // The interactor returns nothing and writes its result into output, so output must be
      // created before this call and read after it.
      getSetupInteractor.execute(input, output);
    } catch (GetSetupException e) {
      // An id that cannot be parsed is reported as an unknown resource (404), not as a bad
      // request, so clients see the same answer as for a missing setup.
      if (e instanceof  SetupIdFormatException) {
        throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown SetupID)" , e);
      }
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }

    SetupBean setupBean = output.getSetup();
    // A well-formed id that matches no setup leaves the output's setup null, which also becomes
    // 404.
    if (setupBean == null)
      throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown SetupID)");
    OutputData<SetupRestBean> outputData = new OutputData<>(HttpStatus.OK.value(), "success", toSetupRestBean(setupBean));
    // The link builder gets the resolver and the request so it can attach links for this resource
    // before the data is returned.
    return new GetResourceOutputDataLinkBuilder()
        .setOutput(outputData)
        .setResolver(resolver)
        .setRequest(request)
        .build();
  }

  /**
   * Creates a setup from the request body and answers with the new id, a Location header and links
   * to the setup and its sub-resources.
   */
  @RequestMapping(value = "/setups", method = RequestMethod.POST, produces = {"application/json","application/xml"})
  public ResponseEntity<OutputData<CreateSetupRestResutBean>> addSetupWithPost(
      HttpServletRequest request,
      HttpServletResponse response,
      @RequestBody SetupRestBean setupRestBean) {

    // Validation is switched on in the input, and absent id lists stay null rather than becoming
    // empty lists.
    CreateSetupInput input = generateCreateSetupInputData(setupRestBean);
    CreateSetupOutput output = new CreateSetupOutput();

    try {
      // On success the interactor stores the generated id in output; the lines after the catch
      // block read it from there.
      createSetupInteractor.execute(input, output);
    } catch (CreateSetupException e) {
      // handleCreateSetupException throws on every path, so execution continues past this block
      // only when creation succeeded.
      handleCreateSetupException(e);
    }
    CreateSetupRestResutBean result = new CreateSetupRestResutBean();
    result.setSetupId(output.getSetupId());
    // The absolute URL is the REST base URL, then the prefix, then the new id; for id 7 the pieces
    // are the base URL, "/serviceCalls/setups/" and "7".
    result.setLocation(StringUtil.apendStrings(getRestBaseURL(), SERVICE_CALLS_SETUPS_URL_PREFIX, output.getSetupId()));

    HttpHeaders headers = new HttpHeaders();
    // The Location header repeats the URL placed in the body, so both always name the same
    // resource.
    headers.add("Location", result.getLocation());

    // The body's status field says 201, while createOkResponseEntity sets the HTTP status of the
    // response itself to 200.
    OutputData<CreateSetupRestResutBean> outputData = new OutputData<>(HttpStatus.CREATED.value(), "success", result);

    // The full link map gives the new setup's own path and six sub-resource paths.
    return createOkResponseEntity(request, outputData, headers, generateFullSetupLinks(output.getSetupId()));
  }

  /**
   * Lists setups as a page. The interactor always returns every setup, and paging and sorting are
   * applied afterwards to the converted list.
   */
  @RequestMapping(value = "/setups", method = RequestMethod.GET, produces = {"application/json", "application/xml"})
  public Page<SetupRestBean> getSetups(
      HttpServletRequest request,
      HttpServletResponse response,
      @PageableDefault(sort = "setupID") Pageable pageable) {

    GetSetupsOutput output = new GetSetupsOutput();
    try {
      // NO_INTPUT carries no filter or page data, so the Pageable never reaches the interactor.
      getSetupsInteractor.execute(GetSetupsInput.NO_INTPUT, output);
    } catch (GetSetupsException e) {
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }

    List<SetupBean> setupBeanList = output.getSetups();
    // Each SetupBean becomes a SetupRestBean with comma-joined id strings; see toSetupRestBean.
    List<SetupRestBean> setupRestBeanList = setupBeanList.stream().map(r -> (toSetupRestBean(r))).collect(Collectors.toList());
    // The full list and the request's Pageable are handed to AutoPage; when the client gives no
    // sort, @PageableDefault supplies sorting by "setupID".
    Page<SetupRestBean> page = new AutoPage<>(setupRestBeanList, pageable);
    // The page link builder is told to leave out the "search" link.
    return new OffsetPageOutputDataLinkBuilder()
        .setOutput(page)
        .setResolver(resolver)
        .setRequest(request)
        .excludeLinks("search")
        .build();
  }

  /**
   * Full replacement: the body must carry all five attributes, otherwise the validation call in
   * generateUpdateSetupInputData rejects the request before the interactor runs.
   */
  @RequestMapping(value = "/setups/{setupID}", method = RequestMethod.PUT, produces = {"application/json","application/xml"})
  public ResponseEntity<OutputData<ExecuteResultRestBean>> updateSetupWithPut(
      HttpServletRequest request,
      HttpServletResponse response,
      @PathVariable("setupID") String setupId,
      @RequestBody SetupRestBean setupRestBean) {
    logger.debug("Update Service Call Settings (PUT).");
    // true selects PUT semantics, so every attribute is checked for presence.
    UpdateSetupInput input = generateUpdateSetupInputData(setupId, setupRestBean, true);
    try {
      // NO_OUTPUT is passed because an update needs no result beyond success or an exception.
      updateSetupInteractor.execute(input, UpdateSetupOutput.NO_OUTPUT);
    } catch (UpdateSetupException e) {
     // Every UpdateSetupException is turned into an HTTP error here: 409 conflict, 400 invalid
     // input, 404 unknown setup, 500 anything else.
     handleUpdateSetupException(e);
    }

    // PUT answers with a fixed English message and an empty link map.
    return createOkResponseEntity(request, generateSetupSuccessOutput("Updated setup successfully."), new HashMap<>());
  }

  /**
   * Partial update: only attributes present in the body are copied into the input; absent ones
   * stay unset on the input.
   */
  @RequestMapping(value = "/setups/{setupID}", method = RequestMethod.PATCH, produces = {"application/json","application/xml"})
  public ResponseEntity<OutputData<ExecuteResultRestBean>> updateSetupWithPatch(
      HttpServletRequest request,
      HttpServletResponse response,
      @PathVariable("setupID") String setupId,
      @RequestBody SetupRestBean setupRestBean) {
    logger.debug("Update Service Call Settings (Patch).");
    // false skips the all-attributes check that PUT performs.
    UpdateSetupInput input = generateUpdateSetupInputData(setupId, setupRestBean, false);
    try {
      updateSetupInteractor.execute(input, UpdateSetupOutput.NO_OUTPUT);
    } catch (UpdateSetupException e) {
      handleUpdateSetupException(e);
    }
    // Unlike PUT, the message is looked up through the resource bundle by key, and the argument
    // list ["setup"] is also returned in the result bean.
    return createOkResponseEntity(request, generateSetupSuccessOutput(request, "CallHomeSetupController.update.success"
        , Arrays.asList("setup")), new HashMap<>());
  }

  /**
   * Deletes a setup. A setup id that is badly formed or that does not exist is not an error here,
   * so the caller gets the same 200 answer as for a real deletion.
   */
  @RequestMapping(value = "/setups/{setupID}", method = RequestMethod.DELETE, produces = {"application/json","application/xml"})
  public ResponseEntity<OutputData<ExecuteResultRestBean>> deleteSetup(
      HttpServletRequest request,
      HttpServletResponse response,
      @PathVariable("setupID") String setupId) {
    logger.debug("Remove Service Call Settings.");
    DeleteSetupInput input = new DeleteSetupInput(setupId);
    try {
      deleteSetupInteractor.execute(input, DeleteSetupOutput.NO_OUTPUT);
    } catch (DeleteSetupException e) {
      // Returns normally for the two "unknown id" exceptions and throws 500 for any other, so the
      // code below runs in both of the first two cases.
      handleDeleteSetupException(e);
    }
    ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
    // For setupId "12" the message reads "Setup 12 was deleted successfully.".
    resultBean.setMessage(String.format("Setup %s was deleted successfully.", setupId));
    OutputData<ExecuteResultRestBean> outputData = new OutputData<ExecuteResultRestBean>(HttpStatus.OK.value(), "success", resultBean);
    return createOkResponseEntity(request, outputData, new HashMap<>());
  }

  /**
   * Adds one host, taken from the path, to a setup and keeps its existing hosts.
   */
  @RequestMapping(value = "/setups/{setupID}/hosts/{hostID}", method = RequestMethod.PUT, produces = {"application/json","application/xml"})
  public ResponseEntity<OutputData<ExecuteResultRestBean>> assignHost(
      HttpServletRequest request,
      HttpServletResponse response,
      @PathVariable("setupID") String setupId,
      @PathVariable("hostID") String hostId) {
    logger.debug("Assign host to setup.");
    UpdateSetupInput updateSetupInput = new UpdateSetupInput();
    // The single path id is wrapped in a one-element list, so the shared host helper and message
    // builder work for one id as for many.
    List<String> hostIds = Arrays.asList(hostId);
    // APPEND tells the interactor to add the listed hosts rather than replace the set.
    setUpdateSetupInputByHosts(updateSetupInput, setupId, hostIds, UpdateSetupInput.UpdatePolicy.APPEND);
    try {
      updateSetupInteractor.execute(updateSetupInput, UpdateSetupOutput.NO_OUTPUT);
    } catch (UpdateSetupException e) {
      handleUpdateSetupException(e);
    }

    // With one host the message uses "was"; see beVerb.
    String resultBeanMsg  = addHostSuccessMsg(setupId, hostIds);
    return createOkResponseEntity(request, generateSetupSuccessOutput(resultBeanMsg), generateSetupLinks(setupId));
  }

  /**
   * Replaces the setup's host set with the comma-separated hostIds from the body.
   */
  @RequestMapping(value = "/setups/{setupID}/hosts", method = RequestMethod.PUT, produces = {"application/json","application/xml"})
  public ResponseEntity<OutputData<ExecuteResultRestBean>> assignHosts(
      HttpServletRequest request,
      HttpServletResponse response,
      @PathVariable("setupID") String setupId,
      @RequestBody SetupRestBean setupRestBean) {
    logger.debug("Assign hosts to setup.");
    // The body is required to carry hostIds; without them the handler answers 400 before building
    // any input.
    if (!setupRestBean.optHostIds().isPresent()) {
      throw new RestControllerException(HttpStatus.BAD_REQUEST, "Body of the request is incorrect.", null);
    }
    // The body value, for example "3,5", becomes the list ["3","5"] via splitStringToList.
    List<String> hostIds = splitStringToList(setupRestBean.optHostIds().get());
    UpdateSetupInput updateSetupInput = new UpdateSetupInput();
    // OVERRIDE makes the listed hosts the whole host set of the setup.
    setUpdateSetupInputByHosts(updateSetupInput, setupId, hostIds, UpdateSetupInput.UpdatePolicy.OVERRIDE);
    try {
      updateSetupInteractor.execute(updateSetupInput, UpdateSetupOutput.NO_OUTPUT);
    } catch (UpdateSetupException e) {
      handleUpdateSetupException(e);
    }
    // The same "assigned to" message as for a single host is used, with "were" once more than one
    // id is listed.
    String resultBeanMsg  = addHostSuccessMsg(setupId, hostIds);
    return createOkResponseEntity(request, generateSetupSuccessOutput(resultBeanMsg), generateSetupLinks(setupId));
  }

  /**
   * Removes one host, taken from the path, from a setup.
   */
  @RequestMapping(value = "/setups/{setupID}/hosts/{hostID}", method = RequestMethod.DELETE, produces = {"application/json","application/xml"})
  public ResponseEntity<OutputData<ExecuteResultRestBean>> removeHost(
      HttpServletRequest request,
      HttpServletResponse response,
      @PathVariable("setupID") String setupId,
      @PathVariable("hostID") String hostId) {
    logger.debug("Remove host from setup.");
    UpdateSetupInput updateSetupInput = new UpdateSetupInput();
    List<String> hostIds = Arrays.asList(hostId);
    // REMOVE tells the interactor to take the listed hosts away.
    setUpdateSetupInputByHosts(updateSetupInput, setupId, hostIds, UpdateSetupInput.UpdatePolicy.REMOVE);
    try {
      updateSetupInteractor.execute(updateSetupInput, UpdateSetupOutput.NO_OUTPUT);
    } catch (UpdateSetupException e) {
      handleUpdateSetupException(e);
    }

    String resultBeanMsg  = removeHostSuccessMsg(setupId, hostIds);
    return createOkResponseEntity(request, generateSetupSuccessOutput(resultBeanMsg), generateSetupLinks(setupId));

  }

  /**
   * Removes several hosts given as a comma-separated HostIDs query parameter; Spring treats the
   * parameter as required by default and rejects a request without it before this method runs.
   */
  @RequestMapping(value = "/setups/{setupID}/hosts", method = RequestMethod.DELETE, produces = {"application/json","application/xml"})
  public ResponseEntity<OutputData<ExecuteResultRestBean>> removeHosts(
      HttpServletRequest request,
      HttpServletResponse response,
      @PathVariable("setupID") String setupId,
      @RequestParam("HostIDs") String hostIds) {
    logger.debug("Remove hosts from setup.");
    UpdateSetupInput updateSetupInput = new UpdateSetupInput();
    List<String> hostIdList = splitStringToList(hostIds);
    setUpdateSetupInputByHosts(updateSetupInput, setupId, hostIdList, UpdateSetupInput.UpdatePolicy.REMOVE);
    try {
      updateSetupInteractor.execute(updateSetupInput, UpdateSetupOutput.NO_OUTPUT);
    } catch (UpdateSetupException e) {
      handleUpdateSetupException(e);
    }
    // The removal message joins the split ids back with commas, so "3,5" is reported as "3,5" with
    // "were removed from".
    String resultBeanMsg  = removeHostSuccessMsg(setupId, hostIdList);
    return createOkResponseEntity(request, generateSetupSuccessOutput(resultBeanMsg), generateSetupLinks(setupId));
  }

  /**
   * Adds one physical group, taken from the path, to a setup; the ids go into the input's
   * host-group list.
   */
  @RequestMapping(value = "/setups/{setupID}/physicalGroups/{physicalGroupID}", method = RequestMethod.PUT, produces = {"application/json","application/xml"})
  public ResponseEntity<OutputData<ExecuteResultRestBean>> assignPhysicalGroup(
      HttpServletRequest request,
      HttpServletResponse response,
      @PathVariable("setupID") String setupId,
      @PathVariable("physicalGroupID") String physicalGroupId) {
    logger.debug("Assign physical group to setup.");
    UpdateSetupInput updateSetupInput = new UpdateSetupInput();
    List<String> physicalGroupIds = Arrays.asList(physicalGroupId);
    setUpdateSetupInputByHostGroups(updateSetupInput, setupId, physicalGroupIds, UpdateSetupInput.UpdatePolicy.APPEND);
    try {
      updateSetupInteractor.execute(updateSetupInput, UpdateSetupOutput.NO_OUTPUT);
    } catch (UpdateSetupException e) {
      handleUpdateSetupException(e);
    }

    String resultBeanMsg  = addPhysicalGroupSuccessMsg(setupId, physicalGroupIds);
    return createOkResponseEntity(request, generateSetupSuccessOutput(resultBeanMsg), generateSetupLinks(setupId));
  }

  /**
   * Replaces the setup's physical groups with the comma-separated physicalGroupIds from the body;
   * absent ids give 400.
   */
  @RequestMapping(value = "/setups/{setupID}/physicalGroups", method = RequestMethod.PUT, produces = {"application/json","application/xml"})
  public ResponseEntity<OutputData<ExecuteResultRestBean>> assignPhysicalGroups(
      HttpServletRequest request,
      HttpServletResponse response,
      @PathVariable("setupID") String setupId,
      @RequestBody SetupRestBean setupRestBean) {
    logger.debug("Assign physical groups to setup.");
    if (!setupRestBean.optPhysicalGroupIds().isPresent()) {
      throw new RestControllerException(HttpStatus.BAD_REQUEST, "Body of the request is incorrect.", null);
    }
    List<String> physicalGroupIds = splitStringToList(setupRestBean.optPhysicalGroupIds().get());
    UpdateSetupInput updateSetupInput = new UpdateSetupInput();
    setUpdateSetupInputByHostGroups(updateSetupInput, setupId, physicalGroupIds, UpdateSetupInput.UpdatePolicy.OVERRIDE);
    try {
      updateSetupInteractor.execute(updateSetupInput, UpdateSetupOutput.NO_OUTPUT);
    } catch (UpdateSetupException e) {
      handleUpdateSetupException(e);
    }
    String resultBeanMsg  = addPhysicalGroupSuccessMsg(setupId, physicalGroupIds);
    return createOkResponseEntity(request, generateSetupSuccessOutput(resultBeanMsg), generateSetupLinks(setupId));
  }

  /**
   * Removes one physical group, taken from the path, from a setup.
   */
  @RequestMapping(value = "/setups/{setupID}/physicalGroups/{physicalGroupID}", method = RequestMethod.DELETE, produces = {"application/json","application/xml"})
  public ResponseEntity<OutputData<ExecuteResultRestBean>> removePhysicalGroup(
      HttpServletRequest request,
      HttpServletResponse response,
      @PathVariable("setupID") String setupId,
      @PathVariable("physicalGroupID") String physicalGroupId) {
    logger.debug("Remove physical group from setup.");
    UpdateSetupInput updateSetupInput = new UpdateSetupInput();
    List<String> physicalGroupIds = Arrays.asList(physicalGroupId);
    setUpdateSetupInputByHostGroups(updateSetupInput, setupId, physicalGroupIds, UpdateSetupInput.UpdatePolicy.REMOVE);
    try {
      updateSetupInteractor.execute(updateSetupInput, UpdateSetupOutput.NO_OUTPUT);
    } catch (UpdateSetupException e) {
      handleUpdateSetupException(e);
    }
    String resultBeanMsg  = removePhysicalGroupSuccessMsg(setupId, physicalGroupIds);
    return createOkResponseEntity(request, generateSetupSuccessOutput(resultBeanMsg), generateSetupLinks(setupId));
  }

  /**
   * Removes several physical groups given as a comma-separated PhysicalGroupIDs query parameter,
   * which is required.
   */
  @RequestMapping(value = "/setups/{setupID}/physicalGroups", method = RequestMethod.DELETE, produces = {"application/json","application/xml"})
  public ResponseEntity<OutputData<ExecuteResultRestBean>> removePhysicalGroups(
      HttpServletRequest request,
      HttpServletResponse response,
      @PathVariable("setupID") String setupId,
      @RequestParam("PhysicalGroupIDs") String physicalGroupIds) {
    logger.debug("Remove physical groups from setup.");
    UpdateSetupInput updateSetupInput = new UpdateSetupInput();
    List<String> physicalGroupIdList = splitStringToList(physicalGroupIds);
    setUpdateSetupInputByHostGroups(updateSetupInput, setupId, physicalGroupIdList, UpdateSetupInput.UpdatePolicy.REMOVE);
    try {
      updateSetupInteractor.execute(updateSetupInput, UpdateSetupOutput.NO_OUTPUT);
    } catch (UpdateSetupException e) {
      handleUpdateSetupException(e);
    }
    String resultBeanMsg  = removePhysicalGroupSuccessMsg(setupId, physicalGroupIdList);
    return createOkResponseEntity(request, generateSetupSuccessOutput(resultBeanMsg), generateSetupLinks(setupId));
  }

  /**
   * Treats an unparseable or unknown setup id as a finished delete and returns normally; every
   * other delete failure becomes 500.
   */
  private void handleDeleteSetupException(DeleteSetupException e) {
    // The class is written out in full because the imported SetupIdFormatException belongs to the
    // getsetup package.
    if(e instanceof com.velvera.ssm.callhome.usecase.setupmanagement.deletesetup.SetupIdFormatException
        || e instanceof SetupIdNotExistException) {
      //Success case.
      return;
    } else {
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }
  }

  /**
   * Throws on every path, so callers never continue after it. The not-exist check names the
   * updatesetup class in full because the imported SetupIdNotExistException is the deletesetup
   * one.
   */
  private void handleUpdateSetupException(UpdateSetupException e) {
    if(e instanceof ConflictUpdateSetupException) {
      throw new RestControllerException(HttpStatus.CONFLICT, e.getMessage(), e);
    } else if(e instanceof InvalidUpdateSetupInputException) {
      throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
    } else if(e instanceof com.velvera.ssm.callhome.usecase.setupmanagement.updatesetup.SetupIdNotExistException) {
      throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown SetupID)", e);
    } else {
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }
  }

  /**
   * Conflict is checked before invalid input, and anything else falls through to 500; like the
   * update handler, this method throws on every path.
   */
  private void handleCreateSetupException(CreateSetupException e) {
    if (e instanceof ConflictCreateSetupException) {
      throw new RestControllerException(HttpStatus.CONFLICT, e.getMessage(), e);
    }
    if (e instanceof InvalidCreateSetupInputException) {
      throw new RestControllerException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
    }
    throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
  }

  /**
   * Wraps a ready-made message in an OutputData with status 200 and "success".
   */
  private OutputData<ExecuteResultRestBean> generateSetupSuccessOutput(String resultBeanMsg) {
    ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
    resultBean.setMessage(resultBeanMsg);
    return new OutputData<ExecuteResultRestBean>(HttpStatus.OK.value(), "success", resultBean);
  }

  /**
   * Looks up the message by i18n key for the request, filling it with args, and also stores args
   * in the bean so clients can rebuild the text themselves.
   */
  private OutputData<ExecuteResultRestBean> generateSetupSuccessOutput(HttpServletRequest request
      , String i18nKey, List<String> args) {
    String message = resourceBundle.getMessage(request, i18nKey, args);
    ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
    resultBean.setMessage(message);
    resultBean.setMessageArgs(args);
    return new OutputData<>(HttpStatus.OK.value(), "success", resultBean);
  }

  /**
   * Gives the single "setup" link for a membership change; for id "7" the value is
   * "/serviceCalls/setups/7".
   */
  private Map<String, String> generateSetupLinks(String setupId) {
    Map<String, String> links = new HashMap<>();
    links.put("setup", SERVICE_CALLS_SETUPS_URL_PREFIX + setupId);
    return links;
  }

  /**
   * Gives seven relative links for a new setup; for id "7" the "hosts" entry is
   * "/serviceCalls/setups/7/hosts" and the others follow the same pattern.
   */
  private Map<String, String> generateFullSetupLinks(String setupId) {
    Map<String, String> links = new HashMap<>();
    links.put("setup", SERVICE_CALLS_SETUPS_URL_PREFIX + setupId);
    links.put("customer", SERVICE_CALLS_SETUPS_URL_PREFIX + setupId + "/customer" );
    links.put("recipients", SERVICE_CALLS_SETUPS_URL_PREFIX + setupId + "/recipients");
    links.put("physicalGroups", SERVICE_CALLS_SETUPS_URL_PREFIX + setupId + "/physicalGroups");
    links.put("hosts", SERVICE_CALLS_SETUPS_URL_PREFIX + setupId + "/hosts");
    links.put("assignableHostGroups", SERVICE_CALLS_SETUPS_URL_PREFIX + setupId + "/assignableHostGroups");
    links.put("assignableHosts", SERVICE_CALLS_SETUPS_URL_PREFIX + setupId + "/assignableHosts");
    return links;
  }

  /**
   * Builds the response body through the POST link builder with the given link map, and always
   * uses HTTP status 200 whatever status the OutputData itself carries.
   */
  private <T> ResponseEntity<OutputData<T>> createOkResponseEntity(HttpServletRequest request
      , OutputData<T> outputData
      , Map<String, String> links) {
    return new ResponseEntity<>(new PostResourceOutputDataLinkBuilder()
        .setOutput(outputData)
        .setResolver(resolver)
        .createLinks(links)
        .setRequest(request)
        .build(), HttpStatus.OK);
  }

  /**
   * Same as the overload above, but also sends the given headers; create passes an HttpHeaders,
   * which is a MultiValueMap of strings.
   */
  private <T> ResponseEntity<OutputData<T>> createOkResponseEntity(HttpServletRequest request
      , OutputData<T> outputData
      , MultiValueMap<String, String> headers
      , Map<String, String> links) {
    return new ResponseEntity<>(new PostResourceOutputDataLinkBuilder()
        .setOutput(outputData)
        .setResolver(resolver)
        .createLinks(links)
        .setRequest(request)
        .build(), headers, HttpStatus.OK);
  }

  /**
   * Applies the setter only when the Optional holds a value, so an absent body attribute leaves
   * the matching input field untouched.
   */
  private <T> void setupUpdateSetupInput(Optional<T> opt, Consumer<T> consumer) {
    if (!opt.isPresent()) {
      return;
    }
    consumer.accept(opt.get());
  }

  /**
   * Copies name and customer id as given and splits the three id strings. Validation is switched
   * on for the create interactor.
   */
  private  CreateSetupInput generateCreateSetupInputData(SetupRestBean setupRestBean) {
    CreateSetupInput input = new CreateSetupInput();
    input.setRunValidation(true);
    input.setSetupName(setupRestBean.getSetupName());
    input.setCustomerId(setupRestBean.getCustomerId());
    // A missing id string stays null through splitNullableStringToList instead of being split.
    input.setRecipientIds(splitNullableStringToList(setupRestBean.getRecipientIds()));
    input.setHostGroupOids(splitNullableStringToList(setupRestBean.getPhysicalGroupIds()));
    input.setHostOids(splitNullableStringToList(setupRestBean.getHostIds()));
    return input;
  }

  /**
   * Builds the update input for PUT and PATCH from the body's Optional getters; verifyAll picks
   * PUT's all-present check.
   */
  private UpdateSetupInput generateUpdateSetupInputData(String setupId, SetupRestBean setupRestBean, boolean verifyAll) {
    UpdateSetupInput input = new UpdateSetupInput();
    input.setSetupId(setupId);
    input.setRunValidation(true);
    Optional<String> setupOpt = setupRestBean.optSetupName();
    Optional<String> customerIdOpt = setupRestBean.optCustomerId();
    Optional<String> recipientIdsOpt = setupRestBean.optRecipientIds();
    Optional<String> physicalGroupIdsOpt = setupRestBean.optPhysicalGroupIds();
    Optional<String> hostIdsOpt = setupRestBean.optHostIds();
    if(verifyAll) {
      // The presence check sees all five attributes; the setup id comes from the path and is not
      // part of the check.
      List<Optional<String>> attributes = Arrays.asList(setupOpt, customerIdOpt, recipientIdsOpt, physicalGroupIdsOpt, hostIdsOpt);
      ValidationUtil.verifyAttributesArePresentForHttpPut(attributes);
    }
    // Each present attribute is copied, and the three id strings are split on commas before they
    // are set.
    setupUpdateSetupInput(setupOpt, input::setSetupName);
    setupUpdateSetupInput(customerIdOpt, input::setCustomerId);
    setupUpdateSetupInput(recipientIdsOpt, (recipientIds) -> input.setRecipientIds(splitStringToList(recipientIds)));
    setupUpdateSetupInput(physicalGroupIdsOpt, (physicalGroupIds) -> input.setHostGroupOids(splitStringToList(physicalGroupIds)));
    setupUpdateSetupInput(hostIdsOpt, (hostIds) -> input.setHostOids(splitStringToList(hostIds)));
    return input;
  }

  /**
   * Keeps null as null so that create can tell a missing list apart from a given one.
   */
  private List<String> splitNullableStringToList(String listStr) {
    return (listStr == null) ? null : splitStringToList(listStr);
  }

  /**
   * Splits on "," through StringUtil.splitWithToken; every incoming id list in this controller
   * goes through here.
   */
  private List<String> splitStringToList(String listStr) {
    return StringUtil.splitWithToken(listStr, ",");
  }

  private String addPhysicalGroupSuccessMsg(String setupId, List<String> physicalGroupIds) {
    return addSuccessMsg(setupId, "Physical group", physicalGroupIds);
  }

  private String removePhysicalGroupSuccessMsg(String setupId, List<String> physicalGroupIds) {
    return removeSuccessMsg(setupId, "Physical group", physicalGroupIds);
  }

  private String addHostSuccessMsg(String setupId, List<String> hostIds) {
    return addSuccessMsg(setupId, "Host", hostIds);
  }

  private String removeHostSuccessMsg(String setupId, List<String> hostIds) {
    return removeSuccessMsg(setupId, "Host", hostIds);
  }

  /**
   * Builds "assigned to" messages. Items are joined with commas, so ["3","5"] becomes "3,5", and
   * the verb comes from the list size.
   */
  private String addSuccessMsg(String setupId, String paramName, List<String> items) {
    return msg(paramName, setupId, String.join(",", items), StringUtil.apendStrings(beVerb(items.size()), "assigned to"));
  }

  /**
   * Same as addSuccessMsg, but with "removed from" after the verb.
   */
  private String removeSuccessMsg(String setupId, String paramName, List<String> items) {
    return msg(paramName, setupId, String.join(",", items), StringUtil.apendStrings(beVerb(items.size()), "removed from"));
  }

  /**
   * Returns " were " only for more than one item; both 1 and 0 give " was ".
   */
  private String beVerb(int itemSize) {
    return itemSize > 1 ? " were " : " was ";
  }

  /**
   * The hostId parameter receives the comma-joined ids of hosts or of physical groups. The pieces
   * are, in order: the label, a space, the ids, the verb phrase, " setup ", the setup id and "
   * successfully.".
   */
  private String msg(String paramName, String setupId, String hostId, String behavior) {
    return StringUtil.apendStrings(paramName, " ", hostId, behavior, " setup ", setupId, " successfully.");
  }

  /**
   * Fills only the host list plus the common fields; the other attributes of the new input stay
   * unset.
   */
  private void setUpdateSetupInputByHosts(UpdateSetupInput updateSetupInput, String setupId, List<String> hostIds, UpdateSetupInput.UpdatePolicy updatePolicy) {
    updateSetupInput.setHostOids(hostIds);
    setUpdateSetupInput(updateSetupInput, setupId, updatePolicy);
  }

  /**
   * Fills only the host-group list, which holds the physical group ids, plus the common fields.
   */
  private void setUpdateSetupInputByHostGroups(UpdateSetupInput updateSetupInput, String setupId, List<String> hostGroupIds, UpdateSetupInput.UpdatePolicy updatePolicy) {
    updateSetupInput.setHostGroupOids(hostGroupIds);
    setUpdateSetupInput(updateSetupInput, setupId, updatePolicy);
  }

  /**
   * Sets the fields every membership change needs: target setup, validation switched on, and the
   * policy that decides whether ids are appended, replace the set or are removed.
   */
  private void setUpdateSetupInput(UpdateSetupInput updateSetupInput, String setupId, UpdateSetupInput.UpdatePolicy updatePolicy) {
    updateSetupInput.setSetupId(setupId);
    updateSetupInput.setRunValidation(true);
    updateSetupInput.setUpdatePolicy(updatePolicy);
  }

  /**
   * Turns a stored setup into its REST form, formatting numeric ids as strings and joining each id
   * list with commas. It needs the bean to carry a customer and non-null recipient, host and group
   * lists.
   */
  private SetupRestBean toSetupRestBean(SetupBean setupBean) {
    SetupRestBean restBean = new SetupRestBean();
    restBean.setSetupId(Integer.toString(setupBean.getSetupId()));
    restBean.setSetupName(setupBean.getSetupName());
    restBean.setCustomerId(Integer.toString(setupBean.getCustomer().getCustomerId()));
    List<String> recipientIds = setupBean.getRecipients().stream()
        .map( (recipient ) -> ( Integer.toString(recipient.getRecipientId())))
        .collect(Collectors.toList());
    // Host oids are formatted with their own toString().
    List<String> hostOids = setupBean.getHosts().stream()
        .map(hostRef -> ( hostRef.getOid().toString()) )
        .collect(Collectors.toList());
    // Host-group oids are narrowed with intValue() before formatting, unlike host oids.
    List<String> hgOids = setupBean.getHostGroups().stream()
        .map(hgRef -> ( Integer.toString( hgRef.getOid().intValue())))
        .collect(Collectors.toList());

    final String DELIMITER = ",";
    // String.join gives "" for an empty list and "4,9" for recipients 4 and 9, matching the comma
    // form that splitStringToList reads on input.
    String strRecipientsIds = String.join(DELIMITER, recipientIds);
    String strHostIds = String.join(DELIMITER,hostOids);
    String strHgIds = String.join(DELIMITER, hgOids);

    restBean.setRecipientIds(strRecipientsIds);
    restBean.setHostIds(strHostIds);
    restBean.setPhysicalGroupIds(strHgIds);
    return  restBean;
  }
}
