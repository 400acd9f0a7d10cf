/*
 * Reacts to a TaskIsSuccessEvent by requesting a check-now of every System Information service on
 * the event's host. handle looks the host up in the model for the event's instance id, keeps the
 * services whose display name contains "System Information", and calls checkNow once per match.
 * checkNow builds a single-service input with the delay from the event's listener setting and runs
 * the check-now interactor. A missing host, service or setting and any interactor failure are
 * logged as warnings and never thrown.
 */
package com.velvera.ssm.tasks.listener;

import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.usecase.checknow.CheckNowInput;
import com.velvera.ssm.usecase.checknow.CheckNowInteractor;
import com.velvera.ssm.usecase.checknow.CheckNowOutput;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskStatusEventSystemInfoCheckNowHandler {

    private static Logger logger = LoggerFactory.getLogger(TaskStatusEventSystemInfoCheckNowHandler.class);

    private static final String SYSTEM_INFORMATION_SERVICE = "System Information";

    private CheckNowInteractor checkNowInteractor;
    private IServerModelContextAdapterProvider serverModelContextAdapterProvider;

    public TaskStatusEventSystemInfoCheckNowHandler(CheckNowInteractor checkNowInteractor,
                                                    IServerModelContextAdapterProvider serverModelContextAdapterProvider) {
        this.checkNowInteractor = checkNowInteractor;
        this.serverModelContextAdapterProvider = serverModelContextAdapterProvider;
    }

    @AllowConcurrentEvents
    @Subscribe
    public void handle(TaskIsSuccessEvent event) {
        String hostName = event.getHostName();
        Integer instanceId = event.getInstanceId();

        ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(instanceId);
        IHostObject hostObj = adapter.getHost(hostName);
        if (hostObj == null) {
            logger.warn("host : {} not found", hostName);
            return;
        }

        List<IServiceObject> services = hostObj.getServices()
            .stream()
            .filter(s -> s.getDisplayName().contains(SYSTEM_INFORMATION_SERVICE))
            .collect(Collectors.toList());

        if (services.isEmpty()) {
            logger.warn("host : {}, service not found", hostName);
            return;
        }

        services.forEach(service -> {
            logger.debug("hostName: {} CheckNow via instanceId: {}, serviceId: {}",
                hostName, instanceId, service.getId());
            checkNow(instanceId, service.getId(), event);
        });
    }

    private void checkNow(Integer instanceId, int serviceOid, TaskIsSuccessEvent event) {
        // The input is built before the setting is checked. With no setting, every matched service
        // logs the same warning and none is checked.
        CheckNowInput checkNowInput = new CheckNowInput(
            instanceId, Arrays.asList(serviceOid));

        if(event.getTaskListenerSetting() == null) {
            logger.warn("TaskEventListnerSetting not found");
            return;
        }

        checkNowInput.setDelayDuration(event.getTaskListenerSetting().getDelayDuration());

        // An exception for one service is caught here, so the remaining services in handle's loop
        // are still checked.
        try {
            this.checkNowInteractor.execute(checkNowInput, CheckNowOutput.NO_OUTPUT);
        } catch (Exception e) {
            logger.warn("Check service now failed", e);
        }
    }

}
