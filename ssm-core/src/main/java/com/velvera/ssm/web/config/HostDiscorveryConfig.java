/*
 * Registers the IPMI and Redfish host discovery task interactors. Both receive the same
 * collaborators from the injected fields, in the same constructor order.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.server.web.wizard.BladeNodesResolver;
import com.velvera.ssm.tasks.ITaskManager;
import com.velvera.ssm.tasks.listener.TaskEventListenerFactory;
import com.velvera.ssm.usecase.discovery.ipmihost.CreateDiscoveryIpmiTaskInteractor;
import com.velvera.ssm.usecase.discovery.ipmihost.impl.CreateDiscoveryIpmiTaskInteractorImpl;
import com.velvera.ssm.usecase.discovery.redfishhost.CreateDiscoveryRedfishTaskInteractor;
import com.velvera.ssm.usecase.discovery.redfishhost.impl.CreateDiscoveryRedfishTaskInteractorImpl;
import com.velvera.ssm.usecase.hostdiscoverypostaction.HostDiscoveryPostAction;

import java.util.concurrent.locks.Lock;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class HostDiscorveryConfig {

    /**
     * Optional: when no IHostDao bean exists the field stays null, and null is passed to both
     * interactors.
     */
    @Autowired(required = false)
    private IHostDao hostDao;
    @Autowired
    private ITaskManager taskManager;
    @Autowired
    public HostDiscoveryPostAction hostDiscoveryPostAction;
    @Autowired
    public BladeNodesResolver bladeNodesResolver;
    @Autowired
    private IServerModelContextAdapterProvider serverModelContextAdapterProvider;
    /**
     * Both interactors receive this one Lock instance, so any locking they do goes through a
     * shared object.
     */
    @Autowired
    @Qualifier("discoveryJobLock")
    private Lock discoveryJobLock;
    @Autowired
    @Qualifier("taskHistoryListenerFactory")
    private TaskEventListenerFactory taskHistoryListenerFactory;

    @Bean
    public  CreateDiscoveryIpmiTaskInteractor createDiscoveryIpmiTaskInteractor() {
        // The argument order must match the Impl constructor; the Redfish bean below passes the
        // same values in the same order.
        return new CreateDiscoveryIpmiTaskInteractorImpl(taskManager, hostDiscoveryPostAction, bladeNodesResolver, hostDao, serverModelContextAdapterProvider,discoveryJobLock, taskHistoryListenerFactory);

    }

    @Bean
    public  CreateDiscoveryRedfishTaskInteractor createDiscoveryRedfishTaskInteractor() {
        return new CreateDiscoveryRedfishTaskInteractorImpl(taskManager, hostDiscoveryPostAction, bladeNodesResolver, hostDao, serverModelContextAdapterProvider,discoveryJobLock, taskHistoryListenerFactory);
    }
}
