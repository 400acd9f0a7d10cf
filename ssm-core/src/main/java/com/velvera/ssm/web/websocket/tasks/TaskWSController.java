/*
 * Turns task-manager notifications into STOMP messages on /topic/Tasks/Events. After injection,
 * init registers an anonymous subscriber that routes ADD, REMOVE and MODIFY events to three
 * handlers, and preDestroy unregisters that same instance. Each handler passes the event's tasks
 * through fetchTasks and converts the survivors into full task beans, bare IDs or status updates.
 * It then wraps the list in the matching payload class and sends it through the messaging
 * template. Exceptions thrown while converting or sending are logged and not rethrown, so they do
 * not reach the task manager's notification call.
 */
package com.velvera.ssm.web.websocket.tasks;

import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.tasks.IStatusFutureTask;
import com.velvera.ssm.tasks.ITaskGroup;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.ITaskManagerSubscriber;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.TaskArtifactAware;
import com.velvera.ssm.tasks.TaskManagerEvent;
import com.velvera.ssm.tasks.domain.TargetResource;
import com.velvera.ssm.web.util.TaskUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.Resource;
import javax.websocket.OnOpen;
import javax.websocket.Session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.stereotype.Component;

@Component
public class TaskWSController {
    /**
     * All three payload types go to this one destination, and clients tell them apart by the event
     * field each payload exposes through getEvent.
     */
    public static final String WS_TASK_EVENT_URL = "/topic/Tasks/Events";
    private static Set<Session> allSessions;
    @Autowired
    private SimpMessagingTemplate messagingTemplate;
    @Resource(name = "taskManager")
    protected ITaskManager taskManager;
    private static Logger logger = LoggerFactory.getLogger(TaskWSController.class);


    private ITaskManagerSubscriber subscriber;

    /**
     * Runs after injection, so taskManager is already set. The subscriber is kept in a field so
     * that preDestroy unsubscribes the exact instance registered here.
     */
    @PostConstruct
    public void init() {
        subscriber = new ITaskManagerSubscriber(){
            @Override
            public void statusChange(TaskManagerEvent aEvent) {
                // Event types other than ADD, REMOVE and MODIFY fall to the default branch and
                // send nothing.
                switch (aEvent.getEventType()) {
                    case ADD:
                        onTaskCreated(aEvent);
                        break;
                    case REMOVE:
                        onTaskRemoved(aEvent);
                        break;
                    case MODIFY:
                        onTaskChanged(aEvent);
                        break;
                    default:
                        break;
                }
            }
        };

        taskManager.subscribe(subscriber);
    }

    @PreDestroy
    public void preDestroy() {
        taskManager.unsubscribe(subscriber);
    }

    /**
     * If no task in the event passes fetchTasks, a TaskWSAddEvent is still sent, with an empty
     * data list.
     */
    public void onTaskCreated(TaskManagerEvent aEvent) {
        try {

            TaskWSAddEvent addEvent = new TaskWSAddEvent();
            addEvent.setData(convertTaskWSBeansFromEvent(aEvent));
            messagingTemplate.convertAndSend(WS_TASK_EVENT_URL, addEvent);

        } catch (Exception ex) {
            logger.error("",ex);
        }

    }

    /**
     * Sends only the IDs of the filtered tasks, wrapped in a TaskWSDeleteEvent.
     */
    public void onTaskRemoved(TaskManagerEvent aEvent) {
        try {

            TaskWSDeleteEvent updateEvent = new TaskWSDeleteEvent();
            updateEvent.setData(convertToTaskIDs(aEvent));
            messagingTemplate.convertAndSend(WS_TASK_EVENT_URL, updateEvent);

        } catch (Exception ex) {
            logger.error("",ex);
        }
    }

    /**
     * Sends status, start and done times, and an artifact flag for each filtered task, but no task
     * name or host list.
     */
    public void onTaskChanged(TaskManagerEvent aEvent) {
        try {

            TaskWSUpdateEvent updateEvent = new TaskWSUpdateEvent();
            updateEvent.setData(convertToTaskUpdateBeans(aEvent));
            messagingTemplate.convertAndSend(WS_TASK_EVENT_URL, updateEvent);

        } catch (Exception ex) {
            logger.error("",ex);
        }

    }

    /**
     * Keeps, in the event's order, only StatusFutureTask instances that also pass
     * TaskUtils.filterPresentTasks and TaskUtils.sourceFromRest. If every task fails a check, the
     * result is an empty list rather than null.
     */
    private List<StatusFutureTask<?>> fetchTasks(TaskManagerEvent aEvent) {
        return Arrays.stream(aEvent.getTasks())
            .filter(StatusFutureTask.class::isInstance)
            .map(task -> (StatusFutureTask<?>) task)
            .filter(TaskUtils::filterPresentTasks)
            .filter(TaskUtils::sourceFromRest)
            .collect(Collectors.toList());
    }

    private List<TaskWSBean> convertTaskWSBeansFromEvent(TaskManagerEvent aEvent) {
        return fetchTasks(aEvent)
            .stream()
            .map(this::convertToTaskWSBean)
            .collect(Collectors.toList());
    }

    /**
     * The host list is taken from the task's "selectedHosts" data when that is non-null, otherwise
     * from "targetResources", and otherwise it is empty. The casts are unchecked, so other element
     * types surface as an exception during mapping, which the calling handler logs.
     */
    private TaskWSBean convertToTaskWSBean(IStatusFutureTask<?> aTask) {
        TaskWSBean taskWsBean = new TaskWSBean();
        taskWsBean.setTaskID(String.valueOf(aTask.getTaskId()));
        taskWsBean.setTaskName(TaskUtils.fetchTaskName(aTask));
        taskWsBean.setStatus(aTask.getStatus().name());
        taskWsBean.setStartTime(aTask.getStartTime());
        taskWsBean.setDoneTime(aTask.getDoneTime());

        // Get list of host associated with this task
        List<SsmViewHostdetail> ssmViewHostDetails = (List<SsmViewHostdetail>) aTask.getData("selectedHosts");
        // Default used when neither data key is set, so the bean is never given a null host list.
        List<SelectedHost> selectedHosts = Collections.emptyList();
        if (ssmViewHostDetails != null) {
            selectedHosts = ssmViewHostDetails.stream().map(this::createSelectedHost).collect(Collectors.toList());
        } else {
            // Reached only when "selectedHosts" is null. An empty "selectedHosts" list still takes
            // precedence and yields no hosts.
            List<TargetResource> targetResources = (List<TargetResource>) aTask.getData("targetResources");
            if (targetResources != null) {
                selectedHosts = targetResources.stream().map(this::createSelectedHost).collect(Collectors.toList());
            }
        }
        taskWsBean.setSelectedHosts(selectedHosts);
        return taskWsBean;
    }

    private TaskUpdateBean convertToTaskUpdateBean(IStatusFutureTask<?> aTask) {
        TaskUpdateBean taskUpdateBean = new TaskUpdateBean();
        taskUpdateBean.setTaskID(String.valueOf(aTask.getTaskId()));
        taskUpdateBean.setStatus(aTask.getStatus().name());
        taskUpdateBean.setStartTime(aTask.getStartTime());
        taskUpdateBean.setDoneTime(aTask.getDoneTime());
        // Artifacts are flagged only for done tasks that support them. For example, a RUNNING
        // artifact-aware task reports false, while a FINISHED one reports true.
        taskUpdateBean.setHasArtifacts(checkTaskIsDone(aTask) && isSupportArtifact(aTask));

        return taskUpdateBean;
    }

    private List<TaskUpdateBean> convertToTaskUpdateBeans(TaskManagerEvent aEvent) {
        return fetchTasks(aEvent)
            .stream()
            .map(this::convertToTaskUpdateBean)
            .collect(Collectors.toList());
    }

    /**
     * IDs go through String.valueOf, the same way taskID is built for add and update beans, so
     * clients can match removals against them.
     */
    private List<String> convertToTaskIDs(TaskManagerEvent aEvent) {
        return fetchTasks(aEvent)
            .stream()
            .map(this::fetchTaskID)
            .collect(Collectors.toList());
    }

    private String fetchTaskID(IStatusFutureTask<?> aTask) {
        return String.valueOf(aTask.getTaskId());
    }

    /**
     * Both FINISHED and FAILED count as done; any other status does not.
     */
    private boolean checkTaskIsDone(IStatusFutureTask<?> task) {
        return task.getStatus() == StatusFutureTask.TaskStatus.FINISHED || task.getStatus() == StatusFutureTask.TaskStatus.FAILED;
    }

    /**
     * A task that is itself TaskArtifactAware qualifies directly. A group qualifies when at least
     * one member returned by list() is done and artifact-aware, even if the group type is not. Any
     * other task yields false.
     */
    private boolean isSupportArtifact(IStatusFutureTask<?> task) {
        if (task instanceof TaskArtifactAware) {
            return true;
        } else if (task instanceof ITaskGroup) {
            return Stream.of(((ITaskGroup) task).list())
                    .filter(this::checkTaskIsDone)
                    .anyMatch(TaskArtifactAware.class::isInstance);
        }
        return false;
    }

    private SelectedHost createSelectedHost(SsmViewHostdetail ssmViewHostdetail) {
        SelectedHost selectedHost = new SelectedHost();
        selectedHost.setHostObjectId(ssmViewHostdetail.getHostObjectId());
        selectedHost.setHostName(ssmViewHostdetail.getHostName());
        selectedHost.setIpmiAddress(ssmViewHostdetail.getIpmiAddress());
        return selectedHost;
    }

    /**
     * The resource ID must parse as an int, or NumberFormatException propagates to the handler's
     * catch. No IPMI address is set for this source.
     */
    private SelectedHost createSelectedHost(TargetResource targetResource) {
        SelectedHost selectedHost = new SelectedHost();
        selectedHost.setHostObjectId(Integer.parseInt(targetResource.getID()));
        selectedHost.setHostName(targetResource.getName());
        return selectedHost;
    }


    @OnOpen
    public void showTime(Session session){
        allSessions = session.getOpenSessions();

    }


}
