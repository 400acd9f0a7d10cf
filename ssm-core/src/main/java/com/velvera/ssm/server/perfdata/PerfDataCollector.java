package com.velvera.ssm.server.perfdata;

import com.velvera.ssm.server.passivecheck.IServiceInfoProvider;

/**
 * Must return a non-null result, because the handler calls its getters without a null check.
 */
public interface PerfDataCollector {
    /**
     * Collect event of host to know whether need to trigger check now for the service
     *
     * @param compoundEvent the compound event of host
     * @param serviceInfo the service info
     */
    CollectResult collect(CompoundEvent compoundEvent, IServiceInfoProvider.ServiceInfo serviceInfo);
}
