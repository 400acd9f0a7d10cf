/*
 * Exposes action-log REST endpoints under /api: a POST search, a GET lookup of targets by type,
 * and two GETs listing the supported event and category types. Search hands the request to
 * SearchActionLogInteractor, which fills an ActionLogPresenter that the controller then reads back
 * into a page of rest beans. The other endpoints build their lists from the static presenters or
 * the target view repository. Every result passes through a link builder given the inherited
 * resolver and the current request, and failures are rethrown as RestControllerException carrying
 * an HTTP status.
 */
package com.velvera.ssm.server.web.rest.actionlog;

import com.google.common.collect.ImmutableList;
import com.velvera.ssm.repository.actionlog.ActionLogTargetViewPoRepository;
import com.velvera.ssm.repository.actionlog.po.ActionLogTargetViewPo;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.PageOutputData;
import com.velvera.ssm.server.web.rest.aspect.GetResourceOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.i18n.RestResourceBundle;
import com.velvera.ssm.usecase.actionlog.search.InvalidArgsException;
import com.velvera.ssm.usecase.actionlog.search.InvalidFormatException;
import com.velvera.ssm.usecase.actionlog.search.InvalidPermissionException;
import com.velvera.ssm.usecase.actionlog.search.SearchActionLogException;
import com.velvera.ssm.usecase.actionlog.search.SearchActionLogInput;
import com.velvera.ssm.usecase.actionlog.search.SearchActionLogInteractor;
import com.velvera.ssm.usecase.actionlog.search.TooManyActionLogException;
import com.velvera.ssm.usecase.actionlog.search.TooManyTargetsException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class ActionLogController extends AbstractController {

  /**
   * Runs the search and reports its results through the output port it is handed; a fresh
   * presenter is passed on each request.
   */
  @Autowired
  private SearchActionLogInteractor searchActionLogInteractor;

  /**
   * Source of the target rows for the targets endpoint, queried by target type.
   */
  @Autowired
  private ActionLogTargetViewPoRepository actionLogTargetViewPoRepository;

  /**
   * Resolves localized error text for the request, keyed by the exception's class name.
   */
  @Autowired
  private RestResourceBundle restResourceBundle;

  /**
   * Callers need one of the four listed authorities, as on every endpoint here.
   */
  @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
  @PostMapping(value = "/actionLogs/search", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
  public Page<ActionLogRestBean> searchActionLogs(HttpServletRequest request,
                                    HttpServletResponse response,
                                    @RequestBody ActionLogRequestBean requestBean) {

    // The whole request body travels to the interactor inside the input object.
    SearchActionLogInput input = new SearchActionLogInput();
    input.setRequestBean(requestBean);

    // A new presenter per call keeps the results of concurrent requests apart, since it
    // accumulates rows in its own list.
    ActionLogPresenter presenter = new ActionLogPresenter();
    try {
      this.searchActionLogInteractor.execute(input, presenter);
    } catch (TooManyActionLogException e) {
      // Too many matching logs maps to 409; this message lookup passes no arguments.
      String message = restResourceBundle.getMessage(request, e.getClass().getName(), null);
      throw new RestControllerException(HttpStatus.CONFLICT, message, e);
    } catch (InvalidPermissionException e) {
      // Permission failures map to 403, and the exception's arguments both fill the message and
      // travel with the error.
      String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
      throw new RestControllerException(HttpStatus.FORBIDDEN, message, e.getArguments(), e);
    } catch (InvalidArgsException | InvalidFormatException | TooManyTargetsException e) {
      // Bad arguments, bad format and too many targets all map to 400 with localized,
      // argument-filled text.
      String message = restResourceBundle.getMessage(request, e.getClass().getName(), e.getArguments());
      throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e.getArguments(), e);
    } catch (SearchActionLogException e) {
      // A SearchActionLogException not caught above becomes 500 with its own message, without
      // localization.
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }

    // Read only after execute returns, since the interactor fills the presenter during that call;
    // the pageable stays null if setPageable was never called.
    List<ActionLogRestBean> beans = presenter.getActionLogRestBeans();
    Pageable pageable = presenter.getPageable();
    // The total given to the page is the size of this result list, so 20 beans give a total of 20.
    Page<ActionLogRestBean> page = new PageImpl<>(beans, pageable, beans.size());

    // Adds links to the two supported-type endpoints and asks the builder to leave out the link
    // named search.
    return new OffsetPageOutputDataLinkBuilder<ActionLogRestBean>()
             .setOutput(page).excludeLinks("search").setResolver(super.resolver).setRequest(request)
             .createLinks(createLink(Arrays.asList("supportedEventTypes", "supportedCategoryTypes")))
             .build();

  }

  /**
   * TargetType is a required query parameter, so Spring rejects a request that omits it before
   * this method runs.
   */
  @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
  @GetMapping(value = "/actionLogs/targets", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
  public PageOutputData<ActionLogTargetRestBean> searchTargets(HttpServletRequest request,
                                                HttpServletResponse response, @RequestParam("TargetType") Integer targetType,
                                                Pageable pageable) {
    try {
      List<ActionLogTargetRestBean> targetBeans = queryActionLogTarget(targetType);
      // PageImpl built from the list alone makes one unpaged page holding every target, with its
      // total equal to the list size.
      Page<ActionLogTargetRestBean> page = new PageImpl<>(targetBeans);
      return new OffsetPageOutputDataLinkBuilder<ActionLogTargetRestBean>()
               .setOutput(page).excludeLinks("search").setResolver(super.resolver).setRequest(request)
               .build();

    } catch (Exception e) {
      // Any failure, including a repository error or a null row, is returned as 500 with the raw
      // exception message.
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }
  }

  @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
  @GetMapping(value = "/actionLogs/supportedEventTypes", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
  public OutputData<List<ActionLogEventTypeRestBean>> supportedEventTypes(HttpServletRequest request) {
    try {
      // Wrapped with status 200 and the text success before links are added; the list is sorted by
      // display name.
      OutputData<List<ActionLogEventTypeRestBean>> outputData =
        new OutputData<>(HttpStatus.OK.value(), "success", ActionLogEventTypePresenter.convertActionLogEventTypeToRestBeans());
      return new GetResourceOutputDataLinkBuilder<List<ActionLogEventTypeRestBean>>()
               .setOutput(outputData).setResolver(super.resolver).setRequest(request).build();
    } catch (Exception e) {
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }
  }

  @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
  @GetMapping(value = "/actionLogs/supportedCategoryTypes", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
  public OutputData<List<ActionLogCategoryTypeRestBean>> supportedCategoryTypes(HttpServletRequest request) {
    try {
      // Same shape as supportedEventTypes, but the list keeps the enum's declaration order.
      OutputData<List<ActionLogCategoryTypeRestBean>> outputData =
        new OutputData<>(HttpStatus.OK.value(), "success",
          ActionLogCategoryTypePresenter.convertActionLogCategoryTypeToRestBeans());
      return new GetResourceOutputDataLinkBuilder<List<ActionLogCategoryTypeRestBean>>()
               .setOutput(outputData).setResolver(super.resolver).setRequest(request).build();
    } catch (Exception e) {
      throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
    }
  }

  /**
   * Fetches every target view row of the given type and converts each to a rest bean, in
   * repository order.
   */
  private List<ActionLogTargetRestBean> queryActionLogTarget(Integer targetType) {
    Iterable<ActionLogTargetViewPo> actionLogTargets = actionLogTargetViewPoRepository.findByTargetType(targetType);

    // Copying into a Guava ImmutableList gives the presenter a List; Guava throws
    // NullPointerException on a null element, which searchTargets turns into a 500.
    List<ActionLogTargetViewPo> targets = ImmutableList.copyOf(actionLogTargets);

    return ActionLogTargetPresenter.convertActionLogTargetViewPoToRestBeans(targets);
  }

  /**
   * Maps each ref to its path under /actionLogs, e.g. supportedEventTypes to
   * /actionLogs/supportedEventTypes; a repeated ref keeps one entry, and the HashMap keeps no
   * order.
   */
  private static Map<String, String> createLink(List<String> refs) {
    Map<String, String> links = new HashMap<>();
    for (String ref : refs) {
      String uri = String.format("/actionLogs/%s", ref);
      links.put(ref, uri);
    }
    return links;
  }
}
