/*
 * Serves the task REST endpoints under /api: reading one task, listing and searching tasks,
 * reading sub-tasks, deleting a task, and listing, downloading and showing a task's artifacts.
 * Each read looks up a StatusFutureTask through the inherited taskManager. It then turns the task
 * into a TaskRestBean with GetTaskPresenter and, for lists, narrows the beans with RestBeanFilter
 * before wrapping them in a PageImpl. Artifact endpoints first pass taskShouldBeFinished. They
 * then either return artifact URLs or write file content straight to the inherited mResponse, so
 * those handlers return void. Failures are reported by throwing RestControllerException with the
 * HTTP status the client should see.
 */
package com.velvera.ssm.server.web.rest.tasks;

import com.google.common.base.Strings;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.server.web.rest.AbstractController;
import com.velvera.ssm.server.web.rest.ExecuteResultRestBean;
import com.velvera.ssm.server.web.rest.Filter;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.RestBeanFilter;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.ITaskGroup;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.TaskArtifactAware;
import com.velvera.ssm.tasks.TaskSummaryAware;
import com.velvera.ssm.usecase.task.deletetask.DeleteTaskException;
import com.velvera.ssm.usecase.task.deletetask.DeleteTaskInput;
import com.velvera.ssm.usecase.task.deletetask.DeleteTaskInteractor;
import com.velvera.ssm.usecase.task.deletetask.DeleteTaskOutput;
import com.velvera.ssm.usecase.task.packartifacts.NoAvailableArtifactsException;
import com.velvera.ssm.usecase.task.packartifacts.PackTaskArtifactsException;
import com.velvera.ssm.usecase.task.packartifacts.PackTaskArtifactsInput;
import com.velvera.ssm.usecase.task.packartifacts.PackTaskArtifactsInteractor;
import com.velvera.ssm.usecase.task.packartifacts.PackTaskArtifactsOutput;
import com.velvera.ssm.usecase.task.packartifacts.TaskNotExistException;
import com.velvera.ssm.web.util.LoggerUtil;
import com.velvera.ssm.web.util.TaskUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Relies on members inherited from AbstractController (taskManager,
 * serverModelContextAdapterProvider, mResponse, getInstanceId, getRestBaseURL,
 * getTaskResourcePath); every handler reads them per request rather than caching them in fields
 * here.
 */
@RestController
@RequestMapping("/api")
public class TaskController extends AbstractController {
    private static Logger logger = LoggerFactory.getLogger(TaskController.class);

    private static final String ARTIFACT_IS_NOT_FOUND = "Artifact is not found.";
    private static final String DELETE_TASK_SUCCESS = "Task %s was deleted successfully.";
    /**
     * Shared by both status gates, which report it differently: taskShouldBeFinished answers 404
     * with it, taskShouldNotBeRunning answers 400.
     */
    private static final String TASK_IS_RUNNING = "Task is running.";

    /**
     * Packs a finished task's artifacts into a zip; executeDownloadArtifact reads the zip path
     * back from the output object it passes in.
     */
    @Autowired
    private PackTaskArtifactsInteractor packTaskArtifactsInteractor;
    /**
     * Removes a task once deleteTask has checked that it is not running; it is called with
     * DeleteTaskOutput.NO_OUTPUT, so the response message is built here.
     */
    @Autowired
    private DeleteTaskInteractor deleteTaskInteractor;

    /**
     * The path pattern refuses the literal id "search", so /tasks/search is never read as a task
     * id by this GET handler.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/tasks/{taskId:^(?!search$).*$}", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE })
    public OutputData<TaskRestBean> getTask(HttpServletRequest request, @PathVariable("taskId") String aTaskId,
            @RequestParam(value = "expand", required = false, defaultValue = "") String aExpand) {
        String taskOidForLog = LoggerUtil.convertForLogging(aTaskId);
        logger.info("Get a Task - /tasks/{}", taskOidForLog);

        StatusFutureTask<?> task;
        try {
            // A non-numeric id such as "12a" makes parseLong throw NumberFormatException, which
            // becomes 404 rather than 500; any other lookup failure becomes 500 with its message.
            task = taskManager.getTaskStatus(Long.parseLong(aTaskId));
        } catch(NumberFormatException e){
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown TaskID)", null);
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        // A well-formed id that taskManager does not know yields null, reported as the same 404 as
        // a malformed id.
        if (null == task) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown TaskID)", null);
        }

        // Tokens are matched case-insensitively later, so "subtasks" and "SubTasks" both request
        // sub-task expansion.
        Set<String> expands = expandStringToMap(aExpand);
        int instanceId = getInstanceId();
        String taskResourcePath = getTaskResourcePath();
        String restBaseURL = getRestBaseURL();
        // The fields list comes straight from the raw query string, trimmed and lower-cased, and
        // is handed to GetTaskPresenter to shape the bean.
        Set<String> fieldList = splitFields(request.getParameter("fields"));
        TaskRestBean tb = createTaskRestBean(task, expands, instanceId, taskResourcePath, restBaseURL, fieldList);

        return new OutputData<TaskRestBean>(HttpStatus.OK.value(), "success", tb);
    }

    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/tasks/{taskId}/subTasks", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public Page<TaskRestBean> getSubTasks(@PathVariable("taskId") String aTaskId, Pageable pageable, Filter filter) {
        String taskOidForLog = LoggerUtil.convertForLogging(aTaskId);
        logger.info("Get SubTasks - /tasks/{}/subTasks", taskOidForLog);
        String restBaseURL = getRestBaseURL();
        // Sub-tasks are converted and filtered in full before paging; errors for an unknown,
        // non-group or empty parent are thrown from fetchSubTasks.
        List<TaskRestBean> filteredList = fetchSubTasks(aTaskId, filter, getInstanceId(), restBaseURL);
        // PageImpl keeps the list as given, so the page holds every filtered sub-task and its
        // total equals that count; the pageable only supplies page metadata.
        return new PageImpl<>(filteredList, pageable, filteredList.size());
    }

    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/tasks/{taskId}/subTasks/{subTaskId:^(?!search$).*$}", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public OutputData<TaskRestBean> getSubTask(@PathVariable("taskId") String aTaskId, @PathVariable("subTaskId") String aSubTaskId) {
        String taskOidForLog = LoggerUtil.convertForLogging(aTaskId);
        String subTaskOidForLog = LoggerUtil.convertForLogging(aSubTaskId);
        logger.info("Get SubTasks - /tasks/{}/subTasks/{}", taskOidForLog, subTaskOidForLog);
        // Resolves the parent with the same 404/500 rules as getTask before the sub-task id is
        // even parsed.
        StatusFutureTask<?> task = fetchParentTask(aTaskId);
        if (task instanceof ITaskGroup) {
            IStatusFutureTask<?> subTask;
            try {
                // Sub-task ids are parsed separately, so "abc" here also ends as 404 Unknown
                // TaskID, while a numeric id the group lacks ends as 404 Unknown SubTaskID.
                subTask = ((ITaskGroup) task).getSubTask(Long.parseLong(aSubTaskId));
            } catch(NumberFormatException e){
                throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown TaskID)", null);
            }
            if (subTask == null) {
                throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown SubTaskID)", null);
            }
            ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(getInstanceId());
            String restBaseURL = getRestBaseURL();
            // Whether artifact URLs are attached depends on the parent's state, not the
            // sub-task's: only a FINISHED or FAILED parent adds them.
            TaskRestBean subTaskRestBean = convertOneSubTaskToTaskRestBean(subTask,
                    checkTaskIsDone(task), aTaskId, adapter, restBaseURL);
            return new OutputData<TaskRestBean>(HttpStatus.OK.value(), "success", subTaskRestBean);
        } else {
            // A parent that is not an ITaskGroup has no sub-tasks at all, so even a valid sub-task
            // id yields 404.
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Not Support SubTask)", null);
        }
    }

    /**
     * Used by the sub-task paths to turn a path id into a task, with malformed ids as 404, lookup
     * failures as 500 and unknown ids as 404.
     */
    private StatusFutureTask<?> fetchParentTask(String taskId) {
        StatusFutureTask<?> task;
        try {
            task = taskManager.getTaskStatus(Long.parseLong(taskId));
        } catch(NumberFormatException e){
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown TaskID)", null);
        } catch (Exception e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        if (null == task) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown TaskID)", null);
        }
        return task;
    }

    /**
     * Builds the full sub-task bean list for a parent id. Both a non-group parent and a group with
     * zero sub-tasks give 404; createTaskRestBean checks the count first so its expansion never
     * hits that 404.
     */
    private List<TaskRestBean> fetchSubTasks(String parentTaskId, Filter filter, int instanceId, String restBaseURL) {
        StatusFutureTask<?> task = fetchParentTask(parentTaskId);
        if (task instanceof ITaskGroup) {
            // The array from list() is converted in its own order; filtering afterwards may drop
            // entries but does not reorder them here.
            IStatusFutureTask<?>[] subTasks = ((ITaskGroup) task).list();
            if (subTasks.length == 0) {
                throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Not Support SubTask)", null);
            }
            List<TaskRestBean> oriBean = convertSubTasksToTaskRestBean(subTasks, checkTaskIsDone(task),
                    parentTaskId, instanceId, restBaseURL);
            return filterTaskRestBean(oriBean, filter);

        } else {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Not Support SubTask)", null);
        }
    }

    /**
     * Provides one ServerModelContextAdapter for the whole batch instead of one per sub-task; a
     * null array gives an empty list.
     */
    private List<TaskRestBean> convertSubTasksToTaskRestBean(IStatusFutureTask<?>[] arr, boolean isAppendArtifact,
                String parentTaskId, int instanceId, String restBaseURL) {
        if (arr == null) return Collections.emptyList();
        ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(instanceId);
        List<TaskRestBean> subTasks = new ArrayList<>();
        for (IStatusFutureTask<?> subTask : arr) {
            subTasks.add(convertOneSubTaskToTaskRestBean(subTask, isAppendArtifact,
                    parentTaskId, adapter, restBaseURL));
        }
        return subTasks;
    }

    /**
     * Sub-task beans are built with the two-argument GetTaskPresenter, so the fields selection
     * that getTask and getTasks apply does not reach sub-tasks.
     */
    private TaskRestBean convertOneSubTaskToTaskRestBean(IStatusFutureTask<?> subTask, boolean isAppendArtifact,
            String parentTaskId, ServerModelContextAdapter adapter, String restBaseURL) {
        GetTaskPresenter presenter = new GetTaskPresenter(adapter);
        TaskRestBean subTaskRestBean = presenter.toTaskRestBean(subTask);
        if (isAppendArtifact) {
            // The artifact URLs use the parent id, so a sub-task's artifacts are addressed as
            // artifacts of its parent task.
            subTaskRestBean.setArtifacts(new OutputData(200, "success",
                    getSubTaskArtifactList(parentTaskId, subTask, restBaseURL)));
        }
        return subTaskRestBean;
    }

    private static List<TaskRestBean> filterTaskRestBean(List<TaskRestBean> oriBean, Filter filter) {
        // Passes the same single-key set ("taskID") that getTasks passes, so task and sub-task
        // listings filter that key the same way.
        Set<String> forceLikeSearchKey = Stream.of("taskID").collect(Collectors.toSet());
        return RestBeanFilter.filter(oriBean, filter, forceLikeSearchKey);
    }

    private String fetchArtifactBaseUrl(String taskId, String restBaseURL) {
        // With base B and task 42 the parts are joined in the order B, "/tasks/", "42",
        // "/artifacts/"; getTaskArtifactlist later strips exactly this prefix to recover file
        // names.
        return StringUtil.apendStrings(new Object[]{restBaseURL, "/tasks/", taskId, "/artifacts/"});
    }

    private List<String> getSubTaskArtifactList(String parentTaskId, IStatusFutureTask<?> subTask, String restBaseURL) {
        String artifactUrl = fetchArtifactBaseUrl(parentTaskId, restBaseURL);
        // Sub-tasks that do not implement TaskArtifactAware contribute an empty list rather than
        // failing.
        if (subTask instanceof TaskArtifactAware) {
            return ((TaskArtifactAware) subTask).getArtifactNames()
                    .stream().map(name -> {
                        return StringUtil.apendStrings(new Object[]{artifactUrl, name});
                    }).collect(Collectors.toList());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Only FINISHED and FAILED count as done; every other status, such as RUNNING, PENDING or
     * CANCELED, makes this false and suppresses artifact listing.
     */
    private static boolean checkTaskIsDone(IStatusFutureTask<?> task){
        return (task.getStatus() == StatusFutureTask.TaskStatus.FINISHED)
                || (task.getStatus() == StatusFutureTask.TaskStatus.FAILED);
    }

    /**
     * Example: " Name, STATUS" becomes {"name", "status"}. Null or empty input gives an empty set,
     * and "a,,b" leaves an empty-string entry beside "a" and "b".
     */
    private static Set<String> splitFields(String fields) {
        if (Strings.isNullOrEmpty(fields)) {
            return Collections.emptySet();
        } else {
            return Stream.of(fields.split(","))
                    .map(String::trim)
                    .map(s -> s.toLowerCase(Locale.ENGLISH))
                    .collect(Collectors.toSet());
        }
    }

    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/tasks", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public Page<TaskRestBean> getTasks(HttpServletRequest aRequest, HttpServletResponse aResponse, Pageable pageable,
            @RequestParam(value = "expand", required = false, defaultValue = "") String aExpand, Filter filter) {
        try{
            Set<String> expands = expandStringToMap(aExpand);
            Set<String> fieldList = splitFields(aRequest.getParameter("fields"));

            int instanceId = getInstanceId();
            String taskResourcePath = getTaskResourcePath();
            String restBaseURL = getRestBaseURL();

            // Beans are built on a parallel stream, so createTaskRestBean and everything it
            // reaches run on several threads at once for one request; only tasks accepted by
            // TaskUtils.filterPresentTasks are converted.
            List<TaskRestBean> list = (List) taskManager.getAllTaskStatus().parallelStream().filter(TaskUtils::filterPresentTasks)
                    .map(task -> createTaskRestBean(task, expands, instanceId, taskResourcePath, restBaseURL, fieldList))
                    .collect(Collectors.toList());
            Set<String> forceLikeSearchKey = Stream.of("taskID").collect(Collectors.toSet());
            List<TaskRestBean> filteredList = RestBeanFilter.filter(list, filter, forceLikeSearchKey);
            // As in getSubTasks, the page holds the whole filtered list with its size as total.
            return new PageImpl<>(filteredList, pageable, filteredList.size());
        } catch(RuntimeException e){
            throw new RestControllerException(HttpStatus.BAD_REQUEST, "Bad request", e);
        } catch(Exception e){
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/tasks/search", method = RequestMethod.POST, produces = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE })
    public Page<TaskRestBean> postSearchTasks(HttpServletRequest aRequest, HttpServletResponse aResponse, Pageable pageable, @RequestBody TaskSearchRequestRestBean requestBody) {
        // Translates the JSON body into the same Filter that the GET listing receives from query
        // parameters, then reuses getTasks, so paging, expansion and filtering behave the same for
        // both routes.
        Filter filter = new Filter();
        if (requestBody.getTargetResources() != null) {
            // Each target resource is added as its own value under one key, so a body listing two
            // hosts gives two "TargetResources" entries.
            requestBody.getTargetResources().forEach(host -> {
                filter.add("TargetResources", host);
            });
        }

        if (requestBody.getStatus() != null) {
            filter.add("Status", requestBody.getStatus());
        }

        if (requestBody.getTaskName() != null) {
            filter.add("TaskName", requestBody.getTaskName());
        }

        if (requestBody.getTaskID() != null) {
            // The numeric task id is turned into a string because Filter values are strings here.
            filter.add("TaskID", String.valueOf(requestBody.getTaskID()));
        }

        if (requestBody.getSource() != null) {
            filter.add("Source", requestBody.getSource());
        }

        // A missing expand becomes "", since expandStringToMap would fail on null; the fields
        // selection is still read from the request's query parameters.
        String expand = requestBody.getExpand() != null ? requestBody.getExpand() : "";
        return getTasks(aRequest, aResponse, pageable, expand, filter);
    }

    /**
     * Stricter than the read endpoints: only Administrator or OAUTH2_USER may delete.
     */
    @PreAuthorize("hasAnyAuthority('Administrator','OAUTH2_USER')")
    @RequestMapping(value = "/tasks/{taskId}", method = RequestMethod.DELETE, produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE })
    public OutputData<ExecuteResultRestBean> deleteTask(@PathVariable("taskId") String taskId, HttpServletResponse aResponse) {
        String taskOidForLog = LoggerUtil.convertForLogging(taskId);
        logger.info("Delete Task - /tasks/{}", taskOidForLog);

        try {
            // task shoule not be running.
            taskShouldNotBeRunning(Long.valueOf(taskId));

            // Delete task input and output
            DeleteTaskInput deleteTaskInput = new DeleteTaskInput(taskId);
            // A task that taskShouldNotBeRunning found absent still reaches the interactor; how a
            // missing task is handled is left to it and its DeleteTaskException.
            deleteTaskInteractor.execute(deleteTaskInput, DeleteTaskOutput.NO_OUTPUT);
        }catch(DeleteTaskException| NumberFormatException e){
            // This call always throws, so the success output below is only reached when deletion
            // completed.
            handleNunberFormatException(e);
        }

        // Example: id "17" gives the message "Task 17 was deleted successfully.".
        return generateSuccessOutput(String.format(DELETE_TASK_SUCCESS, taskId));
    }


    /**
     * NumberFormatException becomes 404, as in getTask. Every other exception passed in becomes
     * 500.
     */
    private static void handleNunberFormatException(Exception e){
        if(!(e instanceof NumberFormatException)){
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
        throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown TaskID)", null);
    }

    /**
     * Wraps a plain message in an ExecuteResultRestBean inside a 200 "success" envelope.
     */
    private static  OutputData<ExecuteResultRestBean> generateSuccessOutput(String resultBeanMsg){
        ExecuteResultRestBean resultBean = new ExecuteResultRestBean();
        resultBean.setMessage(resultBeanMsg);
        return new OutputData<ExecuteResultRestBean>(HttpStatus.OK.value(), "success", resultBean);
    }

    /**
     * Gate for artifact access: unknown, CANCELED, PENDING and RUNNING tasks are all refused with
     * 404 and a message naming the state. FINISHED, FAILED and any other status pass.
     */
    private void taskShouldBeFinished(long aTaskid)  {
        StatusFutureTask<?> task = taskManager.getTaskStatus(aTaskid);
        if (task == null) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown TaskID)", null);
        }

        if (task.getStatus().equals(StatusFutureTask.TaskStatus.CANCELED)) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Task was canceled.", null);
        }

        if (task.getStatus().equals(StatusFutureTask.TaskStatus.PENDING)) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Task is pending.", null);
        }

        if (task.getStatus().equals(StatusFutureTask.TaskStatus.RUNNING)) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, TASK_IS_RUNNING, null);
        }
    }

    /**
     * Unlike taskShouldBeFinished, an unknown task is not an error here, and only RUNNING is
     * refused; PENDING or CANCELED tasks may be deleted.
     */
    private void taskShouldNotBeRunning(long aTaskid)  {
        StatusFutureTask<?> task = taskManager.getTaskStatus(aTaskid);

        if (task != null && task.getStatus().equals(StatusFutureTask.TaskStatus.RUNNING)) {
            throw new RestControllerException(HttpStatus.BAD_REQUEST, TASK_IS_RUNNING, null);

        }
    }

    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/tasks/{taskId}/artifacts", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE,  MediaType.TEXT_PLAIN_VALUE })
    public Page<String> getHostArtifacts(@PathVariable("taskId") long aTaskid, Pageable pageable) {
        String restBaseURL = getRestBaseURL();
        List<String> artifactList = getInternalHostArtifacts(aTaskid, restBaseURL);
        return new PageImpl<>(artifactList, pageable, artifactList.size());
    }

    /**
     * Keeps the status gate and the listing together so that both the artifacts endpoint and the
     * Artifacts expansion apply the same check.
     */
    private List<String> getInternalHostArtifacts(long aTaskId, String restBaseURL)  {
        // task shoule be finished
        taskShouldBeFinished(aTaskId);

        List<String> artifactList = getTaskArtifactlist(aTaskId, restBaseURL);

        return artifactList;
    }

    private List<String> getTaskArtifactlist(long aTaskid, String restBaseURL) {
        // The task is looked up again rather than passed in; a task that is not TaskArtifactAware
        // or TaskSummaryAware simply yields an empty list.
        StatusFutureTask<?> task = taskManager.getTaskStatus(aTaskid);

        List<String> artifactList = new ArrayList<>();
        String artifactUrl = fetchArtifactBaseUrl(String.valueOf(aTaskid), restBaseURL);
        if (isSupportArtifact(task)) {
            TaskArtifactAware artifactAware = (TaskArtifactAware) task;
            artifactList = artifactAware.getArtifactNames()
                    .stream().map(name -> {
                                return StringUtil.apendStrings(new Object[]{artifactUrl, name});
                            }
                    ).collect(Collectors.toList());
        }

        // The summary file is listed under its name without extension instead of its real name.
        // Example: artifacts "a.log" and "s.csv" with summary name "s.csv" and extension-less name
        // "s" give the URLs for "a.log" and "s".
        if (task instanceof TaskSummaryAware) {
            TaskSummaryAware summaryAware = (TaskSummaryAware) task;
            Optional<String> summaryNameNoExt = summaryAware.getSummaryNameWithoutExt();
            Optional<String> summaryName = summaryAware.getSummaryName();

            if (summaryName.isPresent()) {
                artifactList.removeIf(url -> {
                    // Stripping the base URL leaves the bare file name, so the comparison is
                    // against names, not full URLs.
                    String fname = url.replace(artifactUrl, "");
                    return fname.equals(summaryName.get());
                });
            }

            if (summaryNameNoExt.isPresent()) {
                // The extension-less entry is appended at the end, after the remaining artifact
                // URLs.
                artifactList.add(StringUtil.apendStrings(new Object[]{artifactUrl, summaryNameNoExt.get()}));
            }
        }

        return artifactList;
    }

    /**
     * Sends the packed artifacts of the input {@code aTaskid} as a ZIP file.
     *
     * @param aTaskid  task id
     * @throws RestControllerException   404 Not Found If the task does not exist
     * @throws RestControllerException   404 Not Found If the task is not finished
     * @throws RestControllerException   404 Not Found If the task has no artifacts
     * @throws RestControllerException   500 If packing or sending the artifacts fails
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/tasks/{taskId}/artifacts/ArtifactPack", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE, MediaType.TEXT_PLAIN_VALUE })
    public void getDownloadArtifact(@PathVariable("taskId") long aTaskid) {
        // The status gate runs before packing, so an unfinished or unknown task is refused before
        // the interactor is called.
        taskShouldBeFinished(aTaskid);

        String zipPath = executeDownloadArtifact(aTaskid);
        // The zip at the returned path is streamed as an attachment; nothing is returned through
        // the Spring message converters.
        setArtifactResponse(zipPath);
    }

    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/tasks/{taskId}/artifacts/{artifact:.+}Summary", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE, MediaType.TEXT_PLAIN_VALUE })
    public void getHostArtifactSummary(@PathVariable("taskId") long aTaskid, @PathVariable("artifact") String aArtifactCmdPrefix) {
        taskShouldBeFinished(aTaskid);
        StatusFutureTask<?> task = taskManager.getTaskStatus(aTaskid);
        if (task instanceof TaskSummaryAware) {
            TaskSummaryAware summaryAware = (TaskSummaryAware) task;
            Optional<Path> opt = summaryAware.getSummaryPath();
            if (opt.isPresent()) {
                try {
                    Path path = opt.get();
                    // The whole summary is read into memory as UTF-8 and written as text/csv in
                    // one piece.
                    String summary = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
                    mResponse.setContentType("text/csv");
                    mResponse.setCharacterEncoding("UTF-8");

                    mResponse.getWriter().write(summary);
                    mResponse.flushBuffer();
                    // Returning here skips the 404 below, which covers a task without summary
                    // support as well as one whose summary path is empty.
                    return;
                }
                catch(IOException e) {
                    throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
                }
            }
        }

        throw new RestControllerException(HttpStatus.NOT_FOUND, "Summary is not available.");
    }

    /**
     * The pattern turns away any artifact name that begins with "search", not only the exact word.
     */
    @PreAuthorize("hasAnyAuthority('User','Administrator','Operator','OAUTH2_USER')")
    @RequestMapping(value = "/tasks/{taskId}/artifacts/{artifact:^(?!search).*$}", method = RequestMethod.GET, produces = { MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_XML_VALUE, MediaType.TEXT_PLAIN_VALUE })
    public void getHostArtifact(@PathVariable("taskId") long aTaskid, @PathVariable("artifact") String aArtifactName) {
        // task shoule be finished
        taskShouldBeFinished(aTaskid);

        String taskResourcePath = getTaskResourcePath();
        // Joins the resource root, task id, separator and requested name; the containment check
        // below is what decides whether this path may be served.
        String artifactPath = StringUtil.apendStrings(new Object[]{taskResourcePath, aTaskid, File.separator,
                aArtifactName});
        File artifactFile = new File(artifactPath);
        logger.debug("Artifact path: {}", artifactPath);
        File taskFolder = new File(StringUtil.apendStrings(new Object[]{taskResourcePath, aTaskid}));
        // A name such as "../7/out.log" normalizes to a path outside this task's folder and is
        // answered with the same 404 as a missing file.
        if (!isInsideFolder(artifactFile, taskFolder)) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Artifact is not found.", null);
        }
        // if aArtifactName does not exist throws  RestControllerException.(HttpStatus.NOT_FOUND)
        if (!artifactFile.exists()) {
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Artifact is not found.", null);
        }

        try {
            // Detection happens before any headers are set, so a read failure here still leaves
            // the response untouched when the 500 is thrown.
            String encodingType = detectEncodingType(artifactFile);
            mResponse.setContentType(MediaType.TEXT_PLAIN_VALUE);
            mResponse.setCharacterEncoding("UTF-8");
            // The file is decoded with the detected charset but always sent as UTF-8 text/plain.
            mResponse.getWriter().write(FileUtil.getContent(artifactFile, encodingType));
            mResponse.flushBuffer();
        } catch (IOException e) {
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }
    }

    /**
     * Both paths are made absolute and normalized before comparison. Path.startsWith compares
     * whole name elements, so folder /r/12 does not contain /r/123/a. The folder itself counts as
     * outside, and a path that cannot be built (RuntimeException) also gives false.
     */
    private static boolean isInsideFolder(File aFile, File aFolder) {
        try {
            Path folder = aFolder.toPath().toAbsolutePath().normalize();
            Path file = aFile.toPath().toAbsolutePath().normalize();
            return !file.equals(folder) && file.startsWith(folder);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Fills the input with the resource root and task id, runs the interactor, and reads the zip
     * path back from the output object the interactor fills in.
     */
    private String executeDownloadArtifact(long taskId) {
        String taskResourcePath = getTaskResourcePath();
        PackTaskArtifactsInput packTaskArtifactsInput = new PackTaskArtifactsInput();
        PackTaskArtifactsOutput packTaskArtifactsoutput = new PackTaskArtifactsOutput();
        packTaskArtifactsInput.setTaskResourcePath(taskResourcePath);
        packTaskArtifactsInput.setTaskId(taskId);

        String msg = "Pack artifacts with error: ";

        try {
            packTaskArtifactsInteractor.execute(packTaskArtifactsInput, packTaskArtifactsoutput);
        } catch (TaskNotExistException e) {
            logger.error(msg, e);
            throw new RestControllerException(HttpStatus.NOT_FOUND, "Resource not found (Unknown TaskID)", null);
        } catch (NoAvailableArtifactsException e) {
            logger.error(msg, e);
            throw new RestControllerException(HttpStatus.NOT_FOUND, ARTIFACT_IS_NOT_FOUND, e);
        } catch (PackTaskArtifactsException e) {
            logger.error(msg, e);
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        }

        return packTaskArtifactsoutput.getZipFilePath();
    }

    private void setArtifactResponse(String artifactPath) {
        File artifactFile = new File(artifactPath);
        // Example: a zip at .../42/pack.zip yields the header value attachment;
        // filename="pack.zip".
        String contentDisposition = String.format("attachment; filename=\"%s\"", artifactFile.getName());
        logger.debug("content disposition : {}", contentDisposition);
        FileInputStream fileInputStream = null;
        try {
            // The file is opened before status and headers are set, so a missing zip fails with
            // 500 before any attachment header is written.
            fileInputStream = new FileInputStream(artifactFile);
            mResponse.setStatus(HttpStatus.OK.value());
            mResponse.addHeader(HttpHeaders.CONTENT_DISPOSITION, contentDisposition);
            mResponse.setContentType("application/zip");
            mResponse.setCharacterEncoding("UTF-8");
            IOUtils.copy(fileInputStream, mResponse.getOutputStream());
        } catch (IOException e) {
            logger.error("{}", e);
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR, e.getMessage(), e);
        } finally {
            // Runs on success and failure alike, so the input stream is closed even when copying
            // to the response throws.
            Cleaner.close(fileInputStream);
        }
    }

    /**
     * Looks for encoding="..." in the first element of the list FileUtil.getContent(aFile, 1)
     * returns. For a first line such as the XML declaration <?xml version="1.0"
     * encoding="Shift_JIS"?> it returns Shift_JIS; with several matches the last one wins, and an
     * empty file or no match leaves UTF-8.
     */
    private static String detectEncodingType(File aFile) throws IOException {
        // detect encoding type
        List<String> lines = FileUtil.getContent(aFile, 1);
        String encodintStr = "UTF-8"; // default value
        if (!lines.isEmpty()) {
            Pattern p = Pattern.compile("encoding=\"([^\"]+)\"");
            Matcher m = p.matcher(lines.get(0));
            while (m.find()) {
                encodintStr = m.group(1);
            }
        }
        return encodintStr;

    }

    /**
     * Builds one top-level bean and optionally embeds sub-tasks and artifact URLs; getTasks calls
     * it from parallel threads, and getTask calls it once.
     */
    private TaskRestBean createTaskRestBean(IStatusFutureTask<?> aTask, Set<String> aExpands, int instanceId,
            String taskResourcePath, String restBaseURL, Set<String> fieldList) {
        ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(instanceId);
        GetTaskPresenter presenter = new GetTaskPresenter(taskResourcePath, adapter, fieldList);
        TaskRestBean tb = presenter.toTaskRestBean(aTask);

        // Sub-tasks are embedded only for a group with at least one sub-task, which avoids the 404
        // that fetchSubTasks throws for an empty group; fetchSubTasks fetches the task again by
        // its id and applies an empty Filter.
        if (aExpands.contains("SubTasks") && aTask instanceof ITaskGroup) {
            if (((ITaskGroup) aTask).list().length > 0) {
                List<TaskRestBean> subTasks = fetchSubTasks(Long.toString(aTask.getTaskId()), new Filter(),
                        instanceId, restBaseURL);
                tb.setSubTasks(new OutputData(HttpStatus.OK.value(), "success", subTasks));
            }
        }

        // Artifacts are embedded only for FINISHED or FAILED tasks that support artifacts; both
        // statuses pass the taskShouldBeFinished check that getInternalHostArtifacts repeats.
        if (checkTaskIsDone(aTask) && aExpands.contains("Artifacts")
                && isSupportArtifact(aTask)) {
            tb.setArtifacts(new OutputData(200, "success",
                    getInternalHostArtifacts(aTask.getTaskId(), restBaseURL)));
        }

        return tb;
    }

    private static boolean isSupportArtifact(IStatusFutureTask<?> task) {
        return task instanceof TaskArtifactAware;
    }

    /**
     * Splits on commas without trimming, into a case-insensitive set. "Artifacts,subtasks" matches
     * both expansions, but "Artifacts, SubTasks" keeps " SubTasks" with its leading space, which
     * no check matches; an empty string gives a set holding only "".
     */
    private static Set<String> expandStringToMap(String aExpand) {
        String[] tokens = aExpand.split(",");
        Set<String> set = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        set.addAll(Arrays.asList(tokens));
        return set;
    }
}
