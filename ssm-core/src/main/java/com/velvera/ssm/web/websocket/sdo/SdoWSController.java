/*
 * Pushes the full list of SuperDiag task statuses to websocket subscribers whenever the
 * diagnostics "view" property changes. After construction, init registers a listener on the shared
 * SuperDiagPropertyChangeSupport, and preDestroy removes it. On each change, the statuses are
 * fetched from SuperDiagManager and filtered to tasks that came from REST. Each remaining status
 * is converted to a TaskWSBean with its selected hosts, and the list is sent to
 * "/topic/Tasks/Events". The event payload is ignored: every change sends the whole current list.
 */
package com.velvera.ssm.web.websocket.sdo;

import com.velvera.ssm.dao.persistent.po.SsmViewHostdetail;
import com.velvera.ssm.superdiag.SuperDiagManager;
import com.velvera.ssm.superdiag.SuperDiagPropertyChangeSupport;
import com.velvera.ssm.superdiag.result.DiagStatus;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.web.util.TaskUtils;
import com.velvera.ssm.web.websocket.tasks.SelectedHost;
import com.velvera.ssm.web.websocket.tasks.TaskWSBean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.stereotype.Controller;

@Controller
public class SdoWSController {
    private static Logger logger = LoggerFactory.getLogger(SdoWSController.class);

    @Resource(name = "superDiagPropertyChangeSupport")
    private SuperDiagPropertyChangeSupport support;

    @Resource(name = "taskManager")
    protected ITaskManager taskManager;

    @Autowired
    private SimpMessagingTemplate messagingTemplate;

    @Autowired
    private SuperDiagManager manager;

    /**
     * Kept in a field so preDestroy can remove the same listener instance that init registered.
     */
    private PropertyChangeListener sdoStatusListener;


    @PostConstruct
    public void init() {
        sdoStatusListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                sendTaskWSEventToClient();
            }
        };
        // Registered only for the "view" property, so changes to other properties send nothing.
        support.addPropertyChangeListener("view", sdoStatusListener, "SdoWSController");
        logger.debug("SuperDiagManager {}", manager);
    }

    @PreDestroy
    public void preDestroy() {
        support.removePropertyChangeListener("view", sdoStatusListener);
    }

    /**
     * Any exception while listing, filtering, converting or sending is logged and swallowed, so no
     * message goes out and nothing propagates back into the listener call.
     */
    public void sendTaskWSEventToClient() {
        try {
            List<DiagStatus> ds = manager.listDiagStatus();

            /**
             * only show task created from rest.
             */
            List<TaskWSBean> data = ds.stream().filter(d->{
                // The task is looked up here for the filter and again in convertToTaskWSBean, so
                // each kept status costs two lookups.
                StatusFutureTask<?> task = taskManager.getTaskStatus(d.getTaskId());
                return TaskUtils.sourceFromRest(task);
            }).map(this::convertToTaskWSBean).collect(Collectors.toList());

            SdoWSChangeEvent event = new SdoWSChangeEvent();
            event.setData(data);
            // The event is sent even when no status passes the filter, in which case data is an
            // empty list.
            messagingTemplate.convertAndSend("/topic/Tasks/Events", event);
        } catch (Exception ex) {
            logger.error("", ex);
        }
    }

    /**
     * The task id is sent as a decimal string and the status as its enum name. The selected hosts
     * come from the task's "selectedHosts" data entry, which is cast to a list of
     * SsmViewHostdetail without a check. This requires the task manager to still hold the task and
     * that entry to be present.
     */
    public TaskWSBean convertToTaskWSBean(final DiagStatus diagStatus) {

        StatusFutureTask<?> task = taskManager.getTaskStatus(diagStatus.getTaskId());
        TaskWSBean sdoTask = new TaskWSBean();
        sdoTask.setTaskID(String.valueOf(diagStatus.getTaskId()));
        sdoTask.setTaskName("Diagnose System");
        sdoTask.setStatus(diagStatus.getStatus().name());
        sdoTask.setStartTime(diagStatus.getStartTime());
        sdoTask.setDoneTime(diagStatus.getDoneTime());
        List<SsmViewHostdetail> ssmViewHostDetails = (List<SsmViewHostdetail>) task.getData("selectedHosts");
        // Each host detail becomes one SelectedHost, in the same order as the task data.
        List<SelectedHost> selectedHosts = ssmViewHostDetails.stream().map(this::createSelectedHost).collect(Collectors.toList());
        sdoTask.setSelectedHosts(selectedHosts);
        return sdoTask;
    }

    /**
     * Copies only the object id, name, IPMI address, address and alias; no other host-detail
     * fields are sent.
     */
    private SelectedHost createSelectedHost(SsmViewHostdetail ssmViewHostdetail) {
        SelectedHost selectedHost = new SelectedHost();
        selectedHost.setHostObjectId(ssmViewHostdetail.getHostObjectId());
        selectedHost.setHostName(ssmViewHostdetail.getHostName());
        selectedHost.setIpmiAddress(ssmViewHostdetail.getIpmiAddress());
        selectedHost.setAddress(ssmViewHostdetail.getAddress());
        selectedHost.setAlias(ssmViewHostdetail.getAlias());
        return selectedHost;
    }
}
