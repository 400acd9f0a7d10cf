/*
 * Collects options through chained setters, then builds the providers by wrapping: each optional
 * provider takes the one built so far as its inner provider, so the one added last runs first. DAO
 * and controller beans are looked up in the Spring context only inside build, so setSpringContext
 * must come before build. Without a context every bean is null. The finished chain is wrapped in a
 * SynchronizedProvider.
 */
package com.velvera.ssm.server.web.debug;

import com.velvera.ssm.dao.event.ISystemEventsDao;
import com.velvera.ssm.dao.monitor.IMonitorInfo;
import com.velvera.ssm.dao.objects.ISsmObjectsDao;
import com.velvera.ssm.dao.persistent.internal.ISSMDao;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;

import org.springframework.context.ApplicationContext;

/**
 * Builds the chain of debug-info providers for one download: optional port usage, service checks
 * (with the BMC dumps) and PFA data, then the firmware/system-info tables, and last the system
 * events and log files, which are packed into the download file. The whole chain runs under one
 * lock (SynchronizedProvider), so two downloads never share the download folder.
 */
public class DebugInfoProviderBuilder {
    private static final int DEFAULT_THREAD_POOL_SIZE = 10;

    private String ssmHomePath;
    private ApplicationContext springContext;
    /**
     * Passed to both the system-event and the service providers.
     */
    private int instanceId;
    private boolean checkServiceData;
    private boolean getPortUsage;
    private boolean getPfaData;
    /**
     * Handed to the BMC and service providers.
     */
    private int threadPoolSize = DEFAULT_THREAD_POOL_SIZE;

    private DebugInfoProviderBuilder() {
    }

    public static DebugInfoProviderBuilder create() {
        return new DebugInfoProviderBuilder();
    }

    public DebugInfoProviderBuilder setSSMHomePath(String aSsmHomePath) {
        this.ssmHomePath = aSsmHomePath;
        return this;
    }

    public DebugInfoProviderBuilder setSpringContext(ApplicationContext aSpringContext) {
        this.springContext = aSpringContext;
        return this;
    }

    public DebugInfoProviderBuilder setInstanceID(int aInstanceId) {
        this.instanceId = aInstanceId;
        return this;
    }

    public DebugInfoProviderBuilder setCheckServiceData(boolean aCheckServiceData) {
        this.checkServiceData = aCheckServiceData;
        return this;
    }

    public DebugInfoProviderBuilder setGetPortUsage(boolean aGetPortUsage) {
        this.getPortUsage = aGetPortUsage;
        return this;
    }

    public DebugInfoProviderBuilder setGetPfaData(boolean aGetPfaData) {
        this.getPfaData = aGetPfaData;
        return this;
    }

    public DebugInfoProviderBuilder setThreadPoolSize(int aThreadPoolSize) {
        // Zero or a negative size falls back to 10 instead of being kept, e.g.
        // setThreadPoolSize(0) leaves 10.
        this.threadPoolSize = aThreadPoolSize > 0 ? aThreadPoolSize : DEFAULT_THREAD_POOL_SIZE;
        return this;
    }

    public String getSSMHomePath() {
        return ssmHomePath;
    }

    public IDebugInfoProvider build() {
        // Innermost provider, built first because every other provider wraps it, directly or
        // through fw.
        SystemEventDebugInfoProvider systemEvents = new SystemEventDebugInfoProvider();
        systemEvents.setInstanceId(instanceId);
        systemEvents.setSystemInfoDao(getBean(ISystemInfo.class));
        systemEvents.setSystemEventsDao(getBean(ISystemEventsDao.class));
        systemEvents.setSsmObjectsDao(getBean(ISsmObjectsDao.class));

        FwDebugInfoProvider fw = new FwDebugInfoProvider(systemEvents);
        fw.setSsmJdbcDao(getBean(ISSMDao.class));
        IDebugInfoProvider provider = fw;

        // The wrapping order sets the run order: with all three options on, the chain is port
        // usage, service, BMC, PFA, fw, system events, outermost first.
        if (getPfaData) {
            DumpPFADataProvider pfa = new DumpPFADataProvider(provider);
            pfa.setSsmJdbcDao(getBean(ISSMDao.class));
            provider = pfa;
        }
        if (checkServiceData) {
            // One IMonitorInfo lookup is shared by the BMC provider and by the service provider
            // that wraps it.
            IMonitorInfo monitorInfo = getBean(IMonitorInfo.class);
            provider = new DumpBMCDataProvider(provider, monitorInfo,
                    getBean(RedfishResourceControllerProvider.class), threadPoolSize);
            ServiceDebugInfoProvider service = new ServiceDebugInfoProvider(provider, threadPoolSize);
            service.setInstance(instanceId);
            service.setMonitorInfo(monitorInfo);
            provider = service;
        }
        if (getPortUsage) {
            provider = new PortUsageProvider(provider);
        }
        return new SynchronizedProvider(provider);
    }

    /** The bean of that type from the Spring context, or null without context or bean. */
    private <T> T getBean(Class<T> aType) {
        if (springContext == null) {
            return null;
        }
        // getIfAvailable returns null when no bean of the type is defined, and throws when several
        // match and none is primary.
        return springContext.getBeanProvider(aType).getIfAvailable();
    }
}
