/*
 * Handles a sync-subscription request by resolving the host from the input's instance and host
 * ids, then scheduling a one-shot task that hands that host to the passive-check controller after
 * the input's delay and time unit. The host lookup runs on the caller's thread, so an unknown host
 * makes execute throw before anything is scheduled. The subscription itself runs later on an
 * executor thread. The output argument is not used.
 */
package com.velvera.ssm.server.usecase.syncsubscription.impl;

import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.server.passivecheck.PassiveCheckController;
import com.velvera.ssm.server.usecase.syncsubscription.SyncSubscriptionFailedException;
import com.velvera.ssm.server.usecase.syncsubscription.SyncSubscriptionInput;
import com.velvera.ssm.server.usecase.syncsubscription.SyncSubscriptionInteractor;
import com.velvera.ssm.server.usecase.syncsubscription.SyncSubscriptionOutput;

import java.util.concurrent.ScheduledExecutorService;

public class SyncSubscriptionInteractorImpl implements SyncSubscriptionInteractor {
    
    private static final long serialVersionUID = 1L;

    private final PassiveCheckController subscriber;
    
    private final IServerModelContextAdapterProvider provider;
    
    private final ScheduledExecutorService scheduledExecutorService;

    /**
     * Format string for the lookup failure; with hostOid 42 the message reads "Host ID 42 does not
     * exist."
     */
    public static final String MSG_HOST_NOT_EXIST = "Host ID %d does not exist.";
    
    public SyncSubscriptionInteractorImpl(
            PassiveCheckController subscriber,
            IServerModelContextAdapterProvider provider,
            ScheduledExecutorService scheduledExecutorService) {

        this.subscriber = subscriber;
        this.provider = provider;
        this.scheduledExecutorService = scheduledExecutorService;
    }

    @Override
    public void execute(SyncSubscriptionInput input, SyncSubscriptionOutput output)
            throws SyncSubscriptionFailedException {

        this.subscribeWithDelay(input);
    }

    private void subscribeWithDelay(SyncSubscriptionInput input) throws SyncSubscriptionFailedException {
        
        // Resolved before scheduling so that an invalid id reaches execute's caller as an
        // exception instead of failing inside the executor.
        IHostObject hostObj = this.genHostObject(input);
        Runnable task = () -> this.runTask(hostObj);
        // The returned future is discarded, so any exception thrown by asyncSubscribe inside the
        // task is held in that future and never reported here.
        scheduledExecutorService.schedule(task, input.getDelayTime(), input.getTimeUnit());
    }

    private IHostObject genHostObject(SyncSubscriptionInput input) throws InvalidHostObjectIdException {

        int instanceId = input.getInstanceId();
        int hostOid = input.getHostOid();
        
        ServerModelContextAdapter adapter = this.provider.provide(instanceId);
        IHostObject hostObj = adapter.getHost(adapter.getObjectKey(hostOid));
        
        if (hostObj == null) {
            throw new InvalidHostObjectIdException(String.format(MSG_HOST_NOT_EXIST, hostOid));
        }
        
        return hostObj;
    }

    private void runTask(IHostObject hostObj) {

        this.subscriber.asyncSubscribe(hostObj);
    }
}
