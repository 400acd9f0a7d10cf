/*
 * Reacts to a BmcFactoryDefaultSuccessfullyEvent by resyncing the passive-check subscription of
 * the host it names. handle resolves the host through the model adapter for the event's instance
 * id. syncSubscription then builds the interactor input from the instance id, the host's object id
 * and the delay in the event's listener setting. A missing host, a missing setting and any
 * exception from the interactor are logged as warnings rather than thrown, so no failure reaches
 * the event bus.
 */
package com.velvera.ssm.tasks.listener;

import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.usecase.syncsubscription.SyncPassiveCheckSubscriptionInput;
import com.velvera.ssm.usecase.syncsubscription.SyncPassiveCheckSubscriptionInteractor;
import com.velvera.ssm.usecase.syncsubscription.SyncPassiveCheckSubscriptionOutput;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncServerPassiveCheckSubscriptionHandler {

    private static Logger logger = LoggerFactory.getLogger(SyncServerPassiveCheckSubscriptionHandler.class);

    private static final String SYNC_SUBSCRIPTION_FAIL_MSG = "Failed to sync subscription";

    private final SyncPassiveCheckSubscriptionInteractor interactor;

    private final IServerModelContextAdapterProvider serverModelContextAdapterProvider;

    public SyncServerPassiveCheckSubscriptionHandler(
        SyncPassiveCheckSubscriptionInteractor interactor,
        IServerModelContextAdapterProvider serverModelContextAdapterProvider) {
        this.interactor = interactor;
        this.serverModelContextAdapterProvider = serverModelContextAdapterProvider;
    }

    /**
     * AllowConcurrentEvents lets Guava's event bus call this method from several threads at once;
     * the handler keeps only final fields set in the constructor.
     */
    @AllowConcurrentEvents
    @Subscribe
    public void handle(BmcFactoryDefaultSuccessfullyEvent event) {

        String hostName = event.getHostName();
        Integer instanceId = event.getInstanceId();

        ServerModelContextAdapter adapter = serverModelContextAdapterProvider.provide(instanceId);
        IHostObject hostObj = adapter.getHost(hostName);

        if (hostObj == null) {
            logger.warn("Host not found, host name:{}", hostName);
            return;
        }

        syncSubscription(instanceId, hostObj.getId(), event);
    }

    private void syncSubscription(Integer instanceId, int hostOid,
                                  BmcFactoryDefaultSuccessfullyEvent event) {

        // Without a listener setting there is no delay to pass on, so the sync is skipped with a
        // warning instead of failing.
        if(event == null || event.getTaskListenerSetting() == null) {
            logger.warn("TaskEventListnerSetting not found");
            return;
        }

        int delayDuration = event.getTaskListenerSetting().getDelayDuration();
        SyncPassiveCheckSubscriptionInput input = new SyncPassiveCheckSubscriptionInput(instanceId, hostOid, delayDuration);
        try {
            interactor.execute(input, SyncPassiveCheckSubscriptionOutput.NO_OUTPUT);
        } catch (Exception e) {
            logger.warn(SYNC_SUBSCRIPTION_FAIL_MSG, e);
        }
    }

}
