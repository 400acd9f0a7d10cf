/*
 * Spring configuration that wires the Redfish event pipeline. It defines the Camel context that
 * the imported HttpCamelConfig configures, and an event receiver that fans events out to
 * check-now, license and perf-data listeners. It also builds ECC and DIMM temperature collectors
 * behind a memory perf-data handler, plus a collect job built from the external event buffer and
 * that handler. Within this @Configuration class, calls from one bean method to another go through
 * Spring's proxy, so shared beans such as redfishEventParser and externalEventBuffer are created
 * once and reused.
 */
package com.velvera.ssm.server.redfish;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.common.Features;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.license.ILicenseDao;
import com.velvera.ssm.dao.perfdata.IServicePerfData;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.externalevent.RedfishEventParser;
import com.velvera.ssm.model.listener.IModelListener;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.event.subscribe.RedfishEventSubscriber;
import com.velvera.ssm.redfish.event.subscribe.impl.RedfishEventSubscribeWithPool;
import com.velvera.ssm.redfish.event.subscribe.impl.RedfishEventSubscriberWithOKResponse;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.server.builder.DbWatcherJobBuilder;
import com.velvera.ssm.server.features.SSMServerFeatureEnum;
import com.velvera.ssm.server.passivecheck.IServiceInfoProvider;
import com.velvera.ssm.server.perfdata.CollectPerfDataJob;
import com.velvera.ssm.server.perfdata.ExternalEventBuffer;
import com.velvera.ssm.server.perfdata.MemoryPerfDataHandler;
import com.velvera.ssm.server.perfdata.PerfDataCollector;
import com.velvera.ssm.server.perfdata.RedfishCollectPerfDataHandler;
import com.velvera.ssm.server.perfdata.dimmtemp.DIMMTemperatureEventCollector;
import com.velvera.ssm.server.perfdata.ecc.ECCEventCollector;
import com.velvera.ssm.server.redfish.internal.BufferedCheckNowHandler;
import com.velvera.ssm.server.redfish.internal.MemoryPFAServiceListener;
import com.velvera.ssm.server.redfish.internal.RedfishCheckLicenseHandler;
import com.velvera.ssm.server.redfish.internal.RedfishCheckServiceNowHandler;
import com.velvera.ssm.server.redfish.internal.RedfishEventReceiver;
import com.velvera.ssm.server.redfish.internal.RedfishHostChangedListener;
import com.velvera.ssm.server.redfish.internal.ServerModelContextAdapterServiceInfoProvider;
import com.velvera.ssm.usecase.syncnpk.SyncNPKInteractor;
import com.velvera.ssm.usecase.syncnpk.SyncNPKInteractorImpl;

import javax.inject.Inject;

import org.apache.camel.CamelContext;
import org.apache.camel.impl.DefaultCamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.PropertySource;

@Configuration
@Import(HttpCamelConfig.class)
@PropertySource(value = "classpath:ssmserver.properties", ignoreResourceNotFound = true)
public class RedfishSpringConfig {

    private static Logger logger = LoggerFactory.getLogger(RedfishSpringConfig.class);

    @Autowired
    private BufferedCheckNowHandler bufferedCheckNowHandler;

    @Autowired
    private ILicenseDao licenseDao;

    @Autowired
    private IServicePerfData serviceCheck;

    @Autowired
    private HostsRepository hostRepository;

    /**
     * Both fields cache their objects, so repeated calls build only one provider and start only
     * one job.
     */
    private IServiceInfoProvider serviceInfoProvider = null;
    private CollectPerfDataJob perfDataJob = null;
    
    /**
     * Optional: when no DbWatcherJobBuilder bean exists, this stays null and the model listeners
     * are created but never registered.
     */
    @Autowired(required = false)
    @Inject
    private DbWatcherJobBuilder dbWatcherJobBuilder;

    public RedfishSpringConfig() {}

    /**
     * HttpCamelConfig injects this context by this name; breadcrumbs tag exchanges for tracing,
     * and JMX is disabled so the context registers no MBeans.
     */
    @Bean(name = Consts.CAMEL_CONTEXT_BEAN_NAME)
    public CamelContext httpCamelContext() {
        DefaultCamelContext context = new DefaultCamelContext();
        context.setUseBreadcrumb(true);
        context.setName("RestHttp");
        context.disableJMX();
        return context;
    }

    @Bean
    public RedfishEventParser redfishEventParser() {
        return new RedfishEventParser();
    }

    @Bean
    public ExternalEventBuffer externalEventBuffer() {
        return new ExternalEventBuffer();
    }

    @Bean
    public PerfDataCollector eccEventCollector() {
        // Shares the parser and repository beans with the DIMM collector; the BMC command provider
        // is taken once, when this bean is created.
        return new ECCEventCollector(serviceCheck, redfishEventParser(), BMCCommandProvider.get(), hostRepository);
    }

    @Bean
    public MemoryPerfDataHandler memoryPerfDataHandler() {
    	// The handler gets both collectors, ECC first and then DIMM temperature.
    	MemoryPerfDataHandler handler = new MemoryPerfDataHandler(bufferedCheckNowHandler, serviceInfoProvider());
    	handler.addCollector(eccEventCollector());
        handler.addCollector(getDIMMTemperatureEventCollector());
        return handler;
    }

    @Bean
    public CollectPerfDataJob collectPerfDataJob() {
        // Creation and startCollectJob happen once; later calls return the running job instead of
        // starting another.
        if (perfDataJob == null) {
            perfDataJob = new CollectPerfDataJob(externalEventBuffer(), memoryPerfDataHandler());
            perfDataJob.startCollectJob();
        }
        return perfDataJob;
    }

    @Bean
    public IServiceInfoProvider serviceInfoProvider() {
        logger.debug("setup serviceInfoProvider");
        if (serviceInfoProvider == null) {
            // The adapter provider comes from the service locator by name rather than by
            // injection, so the locator must have it by the time this bean is built.
            final IServerModelContextAdapterProvider adapterProvider = (IServerModelContextAdapterProvider) ServiceLocator
                    .getService("serverModelContextAdapterProvider");
            serviceInfoProvider = new ServerModelContextAdapterServiceInfoProvider(adapterProvider);
        }
        return serviceInfoProvider;
    }

    @Bean
    public RedfishEventReceiver redfishEventReceiver() {
        logger.debug("setup redfishEventReceiver");

        // Three listeners are added in order: check-now, license and perf-data, each fed by the
        // shared parser or buffer beans.
        RedfishCheckServiceNowHandler listener = new RedfishCheckServiceNowHandler(bufferedCheckNowHandler, serviceInfoProvider(), redfishEventParser());
        // A fresh InstanceIdProviderImpl is made here, not a bean, while getSyncNPKInteractor
        // resolves to the shared interactor bean.
        RedfishCheckLicenseHandler licenseListener = new RedfishCheckLicenseHandler(redfishEventParser(),
                new InstanceIdProviderImpl(), getSyncNPKInteractor());

        // Perf-data events go only into the shared external event buffer, which collectPerfDataJob
        // also receives.
        RedfishCollectPerfDataHandler perfDataListener = new RedfishCollectPerfDataHandler(externalEventBuffer());

        RedfishEventReceiver receiver = new RedfishEventReceiver();
        receiver.addEventListener(listener);
        receiver.addEventListener(licenseListener);
        receiver.addEventListener(perfDataListener);
        return receiver;
    }

    @Bean
    public RedfishEventSubscriber redfishEventSubscriber() {
        // When the ENABLE_FAKE_EVENTSUBSCRIBER feature is on, RedfishEventSubscriberWithOKResponse
        // replaces the pooled subscriber.
        if (Features.isEnabled(SSMServerFeatureEnum.ENABLE_FAKE_EVENTSUBSCRIBER)) {
            return new RedfishEventSubscriberWithOKResponse();
        }
        return new RedfishEventSubscribeWithPool();
    }

    /**
     * A single shared context; HttpCamelConfig writes the REST port into it after Camel starts.
     */
    @Bean
    public RedfishContext getRedfishContext() {
        return new RedfishContext();
    }

    @Bean
    public PerfDataCollector getDIMMTemperatureEventCollector() {
        return new DIMMTemperatureEventCollector(serviceCheck, redfishEventParser(), hostRepository);
    }

    @Bean
    public IModelListener getRedfishHostChangedListener() {
        RedfishHostChangedListener listener = new RedfishHostChangedListener();
        // The listener is registered with the DB watcher only if that builder exists; the bean is
        // returned either way.
        if(dbWatcherJobBuilder != null) { 
            dbWatcherJobBuilder.addChangeListener(listener);
        }
        return listener;
    }
    
    @Bean
    public IModelListener getRedfishAddMemoryPFAServiceListener() {
        // Built with the controller from RedfishResourceControllerProvider and registered with the
        // DB watcher in the same way as the host listener.
        MemoryPFAServiceListener listener = new MemoryPFAServiceListener(RedfishResourceControllerProvider.get());
        if(dbWatcherJobBuilder != null) { 
            dbWatcherJobBuilder.addChangeListener(listener);
        }
        return listener;
    }

    @Bean
    public SyncNPKInteractor getSyncNPKInteractor() {
        // Looks the adapter provider up again instead of reusing the one held by
        // serviceInfoProvider.
        final IServerModelContextAdapterProvider adapterProvider = (IServerModelContextAdapterProvider) ServiceLocator
                .getService("serverModelContextAdapterProvider");
        return new SyncNPKInteractorImpl(licenseDao, adapterProvider);
    }
}
