package com.velvera.ssm.repository.pfa.memory;

import java.util.Date;
import java.util.List;

/**
 * Callers pass only the metric name; the implementation picks the storage granularity.
 */
public interface MemoryMetricRepository {

    /**
     * Query memory metric.
     * @param serviceOid service object id
     * @param metricName metric name
     * @param locationIdentifier location identifier
     * @param evalTime evaluation time
     * @return List of MemoryMetric
     */
    List<MemoryMetric> getMemoryMetric(int serviceOid, String metricName,
        String locationIdentifier, Date evalTime);

}
