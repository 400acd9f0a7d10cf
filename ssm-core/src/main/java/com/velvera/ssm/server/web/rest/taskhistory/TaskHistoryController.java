/*
 * Serves task history over REST: a POST search that returns matching entries newest first in a
 * single page, and a GET that returns one entry in detail. Search validates the request, turns its
 * non-null fields into a query map, builds a JPA specification from that map and asks the
 * repository for at most MAX_TASK_HISTORY_SIZE rows. Input errors become 400 and an oversized
 * result becomes 409, each with a localized message keyed by the exception class name. The detail
 * lookup also supplies the task resource path and a per-instance model adapter, so the presenter
 * can resolve commands and shorten paths.
 */
package com.velvera.ssm.server.web.rest.taskhistory;

import com.velvera.ssm.interactor.host.QueryRequest;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.aspect.OffsetPageOutputDataLinkBuilder;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.server.web.rest.i18n.RestResourceBundle;
import com.velvera.ssm.taskhistory.repository.TaskHistoryViewPoRepository;
import com.velvera.ssm.taskhistory.repository.po.TaskHistoryViewPo;
import com.velvera.ssm.taskhistory.repository.po.TaskHistoryViewPoSpecification;
import com.velvera.ssm.tasks.StatusFutureTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api")
public class TaskHistoryController extends AbstractController {
  /**
   * Serves as both the page size and the cap on matches, so a search matching 1501 rows fails
   * instead of returning the first 1500.
   */
  private static final int MAX_TASK_HISTORY_SIZE = 1500;

  @Autowired
  private TaskHistoryViewPoRepository taskHistoryViewPoRepository;
  private static Logger logger = LoggerFactory.getLogger(TaskHistoryController.class);

  @Autowired
  private RestResourceBundle restResourceBundle;

  /**
   * The rows are fetched and converted in getTaskHistories. This method only maps its checked
   * exceptions to HTTP errors and wraps the page with paging links, leaving out the search link.
   */
  @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
  @PostMapping(value = "/taskHistories/search", produces = {MediaType.APPLICATION_JSON_VALUE,
      MediaType.APPLICATION_XML_VALUE})
  public Page<TaskHistoryRestBean> searchTaskHistory(HttpServletRequest request,
      HttpServletResponse response, @RequestBody TaskHistoryRequestBean taskHistoryRequestBean) {
    Page<TaskHistoryRestBean> page = null;
    try {
      page = getTaskHistories(taskHistoryRequestBean);
    } catch (InvalidInputException e) {
      // The message key is the concrete exception class name, so InvalidArgsException and
      // InvalidFormatException can carry different texts while sharing this handler. The arguments
      // go both into the message and into the error body.
      String message = restResourceBundle.getMessage(request, e.getClass().getName(),
          e.getArguments());
      throw new RestControllerException(HttpStatus.BAD_REQUEST, message, e.getArguments(), e);
    } catch (TooManyTaskHistoryException e) {
      String message = restResourceBundle.getMessage(request, e.getClass().getName(), null);
      throw new RestControllerException(HttpStatus.CONFLICT, message, e);
    }
    return new OffsetPageOutputDataLinkBuilder<TaskHistoryRestBean>().setOutput(page)
        .excludeLinks("search").setResolver(resolver).setRequest(request).build();
  }

  private Page<TaskHistoryRestBean> getTaskHistories(TaskHistoryRequestBean requestBean)
      throws InvalidInputException, TooManyTaskHistoryException {
    // Validation runs first, so invalid input fails before any query is built or run.
    TaskHistoryRequestBeanValidator.validate(requestBean);
    // Always page 0 with the cap as its size: the caller never pages, and the newest start times
    // come first.
    Pageable pageable =
        new PageRequest(0, MAX_TASK_HISTORY_SIZE, new Sort(Sort.Direction.DESC, "startTime"));
    QueryRequest queryRequest = createSearchQueryRequest(requestBean);
    Specification<TaskHistoryViewPo> spec = new TaskHistoryViewPoSpecification().createSpec(queryRequest);
    Page<TaskHistoryViewPo> pos = taskHistoryViewPoRepository.findAll(spec, pageable);
    // getTotalElements counts all matches, not just the fetched page, so this detects results
    // beyond the cap. Exactly 1500 matches still pass.
    if (pos.getTotalElements() > MAX_TASK_HISTORY_SIZE) {
      throw new TooManyTaskHistoryException();
    }
    TaskHistoryPresenter presenter = new TaskHistoryPresenter();
    List<TaskHistoryRestBean> beans = presenter.toTaskHistoryRestBeans(pos.getContent());
    // The total is the bean count, so the returned page reports a single page holding everything
    // found.
    return new PageImpl<>(beans, pageable, beans.size());
  }

  /**
   * Each non-null request field becomes one entry under a fixed camel-case key. An empty request
   * yields an empty query map.
   */
  private QueryRequest createSearchQueryRequest(TaskHistoryRequestBean requestBean) {
    Map<String, Object> queries = new HashMap<>();
    if (requestBean.getTaskId() != null) {
      queries.put("taskId", requestBean.getTaskId());
    }

    if (requestBean.getStartTime() != null) {
      queries.put("startTime", requestBean.getStartTime());
    }

    if (requestBean.getEndTime() != null) {
      queries.put("endTime", requestBean.getEndTime());
    }

    if (requestBean.getTaskName() != null) {
      queries.put("taskName", requestBean.getTaskName());
    }

    // Stores the numeric index of the status that toTaskStatus resolves, rather than the text the
    // client sent.
    if (requestBean.getTaskStatus() != null) {
      queries.put("taskStatus",
          StatusFutureTask.TaskStatus.toTaskStatus(requestBean.getTaskStatus()).getIndex());
    }

    if (requestBean.getSubmittedBy() != null) {
      queries.put("submittedBy", requestBean.getSubmittedBy());
    }

    if (requestBean.getSource() != null) {
      queries.put("source", requestBean.getSource());
    }

    if (requestBean.getTargetResources() != null) {
      queries.put("targetResources", requestBean.getTargetResources());
    }
    QueryRequest queryRequest = new QueryRequest();
    queryRequest.addQueries(queries);
    return queryRequest;

  }

  /**
   * The path pattern rejects the literal segment search, so a GET on /taskHistories/search never
   * reaches this method, while any other id does.
   */
  @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
  @RequestMapping(value = "/taskHistories/{taskId:^(?!search$).*$}", method = RequestMethod.GET,
      produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
  public OutputData<TaskHistoryRestBean> getTaskHistory(
      @PathVariable(value = "taskId") final String aTaskId) {
    logger.info("Get Task History- /tasks/{}", aTaskId);
    TaskHistoryViewPo task = taskHistoryViewPoRepository.findByTaskId(aTaskId);
    // An unknown id yields 404 rather than an empty body.
    if (null == task) {
      throw new RestControllerException(HttpStatus.NOT_FOUND,
          "Resource not found (Unknown TaskID)", null);
    }
    String taskResourcePath = getTaskResourcePath();
    int instanceId = getInstanceId();
    // The adapter is chosen by the current instance id. The detail conversion needs it, together
    // with the resource path, unlike search, which uses the no-argument presenter.
    ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(instanceId);
    TaskHistoryPresenter presenter = new TaskHistoryPresenter(taskResourcePath, adapter);
    TaskHistoryRestBean tb = presenter.toTaskHistoryRestBean(task);
    return new OutputData<>(HttpStatus.OK.value(), "success", tb);
  }

}
