/*
 * Spring configuration that wires the passive-check subsystem. It creates the Redfish and SNMP
 * trap subscribers, the controller, an address-change listener, the controller builder and the
 * subscription-sync interactor. The builder reads its repeat interval and job timeout from
 * ssmserver.properties through the Environment, and falls back to defaults when a key is missing
 * or not an integer. A single-thread scheduler owned by this class goes to the interactor and is
 * closed on shutdown, after the controller's subscriptions are cleaned up.
 */
package com.velvera.ssm.server.passivecheck;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.net.config.AddressConfigFileWatcher;
import com.velvera.ssm.common.net.config.IServerAddressChangedListener;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.redfish.event.subscribe.RedfishEventSubscriber;
import com.velvera.ssm.server.SSMServer;
import com.velvera.ssm.server.builder.PassiveCheckControllerBuilder;
import com.velvera.ssm.server.passivecheck.subscriber.redfish.impl.RedfishPassiveCheckSubscriber;
import com.velvera.ssm.server.passivecheck.subscriber.snmptrap.impl.SnmpTrapPassiveCheckSubscriber;
import com.velvera.ssm.server.redfish.RedfishContext;
import com.velvera.ssm.server.redfish.internal.ServerAddressChangedListener;
import com.velvera.ssm.server.usecase.syncsubscription.SyncSubscriptionInteractor;
import com.velvera.ssm.server.usecase.syncsubscription.impl.SyncSubscriptionInteractorImpl;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.annotation.PreDestroy;
import javax.annotation.Resource;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;

/**
 * The SSM passive subscription framework using Spring configuration.
 */
@Configuration
@PropertySource(value = "classpath:ssmserver.properties", ignoreResourceNotFound = true)
public class PassiveCheckSpringConfig {
    private static Logger logger = LoggerFactory.getLogger(PassiveCheckSpringConfig.class);

    /**
     * Property keys read by passiveCheckControllerBuilder; because ignoreResourceNotFound is set,
     * a missing properties file leaves both at their defaults.
     */
    static final String INTERVAL_SYNC_SUBSCRIPTION_JOB = "interval.sync_redfish_subscription";
    static final String TIMEOUT_SUB_JOB = "timeout.redfish_sub_job";

    /**
     * Created together with this configuration and handed only to syncSubscriptionInteractor;
     * destroy closes it through Cleaner when the context shuts down.
     */
    private ScheduledExecutorService scheduleExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Optional: when no SSMServer bean exists this stays null, and the builder is then not
     * registered with a server.
     */
    @Inject
    @Autowired(required = false)
    private SSMServer ssmServer;

    @Autowired
    @Inject
    private Environment env;

    @Autowired
    private AddressConfigFileWatcher configFileWatcher;

    @Autowired
    private RedfishEventSubscriber redfishEventSubscriber;

    @Autowired
    private RedfishContext redfishContext;

    @Resource(name = "serverModelContextAdapterProvider")
    protected IServerModelContextAdapterProvider serverModelContextAdapterProvider;

    @Bean
    public RedfishPassiveCheckSubscriber redfishPassiveCheckSubscriber() {
        return new RedfishPassiveCheckSubscriber(redfishEventSubscriber, redfishContext);
    }

    @Bean
    public SnmpTrapPassiveCheckSubscriber snmpTrapPassiveCheckSubscriber() {
        return new SnmpTrapPassiveCheckSubscriber(BMCCommandProvider.get());
    }

    @Bean
    public PassiveCheckController passiveCheckController(){
        return PassiveCheckControllerImpl.get();
    }

    @Bean
    public IServerAddressChangedListener serverAddressChangedListener() {
        ServerAddressChangedListener listener = new ServerAddressChangedListener();
        // The listener bean is returned either way, but it receives address changes only when a
        // watcher is present to register it.
        if (configFileWatcher != null) {
            configFileWatcher.addServerAddressChangedListener(listener);
        }
        return listener;
    }

    /**
     * Reads key as an int. A missing key yields the default through its string form, and a
     * non-integer value logs a warning and also yields the default. For example, "90" gives 90,
     * while "2h" gives the default.
     */
    private int getPropValue(String key, int defaultValue) {
        int value = defaultValue;
        String poolSizeStr = env.getProperty(key, String.valueOf(defaultValue));
        try {
            value = Integer.parseInt(poolSizeStr);
        } catch (NumberFormatException e) {
            logger.warn("Invalid ssmserver property: {}, value: {}", key, poolSizeStr);
        }
        return value;
    }

    /**
     * Create the passive check controller builder and set its sync interval and job timeout.
     * @return builder
     */
    @Bean
    public PassiveCheckControllerBuilder passiveCheckControllerBuilder() {
        PassiveCheckControllerBuilder builder = new PassiveCheckControllerBuilder();
        if (ssmServer != null) {
            ssmServer.getSSMServerBuilders().add(builder);
        }

        // Defaults are 7200 (2*3600) for the sync repeat interval and 120 (2*60) for the sub-job
        // timeout.
        int repeatInterval = getPropValue(INTERVAL_SYNC_SUBSCRIPTION_JOB, 2*3600);
        builder.setRepeatInterval(repeatInterval);

        int jobTimeout = getPropValue(TIMEOUT_SUB_JOB, 2*60);
        builder.setSubJobTimeout(jobTimeout);

        return builder;
    }

    @Bean
    public SyncSubscriptionInteractor syncSubscriptionInteractor() {
        // Calling passiveCheckController() here goes through Spring's @Configuration proxy, so the
        // interactor gets the container's controller bean and not a second instance.
        return new SyncSubscriptionInteractorImpl(passiveCheckController(), serverModelContextAdapterProvider,
                                                  scheduleExecutor);
    }

    /**
     * Cleans up the controller's subscriptions first, then closes the scheduler used by the sync
     * interactor.
     */
    @PreDestroy
    private void destroy() {
        logger.info("Clear PassiveCheckController subscriptions.");
        PassiveCheckControllerImpl.get().cleanup();
        Cleaner.close(scheduleExecutor);
    }
}
