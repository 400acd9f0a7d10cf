/*
 * Answers memory metric queries for a service, location and evaluation time by choosing between
 * raw and hourly performance data, then mapping each row to a MemoryMetric. ppr_status tries raw
 * data first and falls back to hourly data. The other names in QUERY_BY_RAW_LIST use raw data
 * only, and every other name uses hourly data.
 */
package com.velvera.ssm.repository.pfa.memory.impl;

import com.velvera.ssm.dao.perfdata.IServicePerfData;
import com.velvera.ssm.dao.perfdata.vo.ServicePerfData1HourBean;
import com.velvera.ssm.dao.perfdata.vo.ServicePerfDataBean;
import com.velvera.ssm.repository.pfa.memory.MemoryMetric;
import com.velvera.ssm.repository.pfa.memory.MemoryMetricRepository;
import com.velvera.ssm.repository.pfa.memory.MetricType;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class MemoryMetricRepositoryImpl implements MemoryMetricRepository {

    private static final int MEMORY_METRIC_TYPE = MetricType.MEMORY.getIndex();
    private final IServicePerfData servicePerfDataDao;
    /**
     * Metric names answered from raw data instead of hourly data; ppr_status also gets an hourly
     * fallback.
     */
    private static final String[] QUERY_BY_RAW_LIST = {"cecc_event", "uecc_event", "ppr_status"};

    public MemoryMetricRepositoryImpl(IServicePerfData servicePerfDataDao) {
        this.servicePerfDataDao = servicePerfDataDao;
    }

    /**
     * metricName must be non-null, because the bound reference metricName::equals throws
     * NullPointerException on a null receiver. An empty PPR result falls through to the dispatch
     * below, so a ppr_status with no rows in either source is queried from raw data again and
     * returns that empty list.
     */
    @Override
    public List<MemoryMetric> getMemoryMetric(int serviceOid, String metricName, String locationIdentifier,
        Date evalTime) {
        List<MemoryMetric> pprData = getPPRDataIfWanted(serviceOid, metricName, locationIdentifier, evalTime);
        if (!pprData.isEmpty()) {
            return pprData;
        }
        // Metrics listed in QUERY_BY_RAW_LIST are read from raw data, the rest from hourly data.
        boolean isQueryByRaw = Arrays.stream(QUERY_BY_RAW_LIST).anyMatch((metricName::equals));
        if (isQueryByRaw) {
            return queryByRaw(serviceOid, MEMORY_METRIC_TYPE, metricName, locationIdentifier, evalTime);
        }

        return queryBy1Hour(serviceOid, MEMORY_METRIC_TYPE, metricName, locationIdentifier, evalTime);
    }

    /**
     * Returns an empty list for any name other than ppr_status, which the caller reads as not
     * handled here.
     */
    private List<MemoryMetric> getPPRDataIfWanted(int serviceOid, String metricName, String locationIdentifier,
        Date evalTime) {
        if ("ppr_status".equals(metricName)) {
            List<MemoryMetric> pprData = queryByRaw(serviceOid, MEMORY_METRIC_TYPE, metricName, locationIdentifier,
                evalTime);
            if (pprData.isEmpty()) {
                pprData = queryBy1Hour(serviceOid, MEMORY_METRIC_TYPE, metricName, locationIdentifier, evalTime);
            }
            return pprData;
        }

        return Collections.emptyList();
    }
    /**
     * this::toMemoryMetric picks its overload by the element type of the DAO result.
     */
    private List<MemoryMetric> queryByRaw(int serviceOid, int metricType, String metricName,
        String locationIdentifier,
        Date evalTime) {
        return servicePerfDataDao.getServicePerfDatas(serviceOid, evalTime, metricType, locationIdentifier, metricName)
            .stream()
            .map(this::toMemoryMetric)
            .collect(Collectors.toList());
    }

    private List<MemoryMetric> queryBy1Hour(int serviceOid, int metricType, String metricName,
        String locationIdentifier,
        Date evalTime) {

        return servicePerfDataDao.getServicePerfData1Hour(serviceOid, evalTime, metricType,
            locationIdentifier, metricName)
            .stream()
            .map(this::toMemoryMetric)
            .collect(Collectors.toList());
    }

    /**
     * Both overloads copy the same five fields, so a MemoryMetric looks the same whichever source
     * it came from.
     */
    private MemoryMetric toMemoryMetric(ServicePerfData1HourBean oneHourBean) {
        return new MemoryMetric(oneHourBean.getName(), oneHourBean.getMeasurementDate(),
            oneHourBean.getExtData1(), oneHourBean.getCurrentValue(), oneHourBean.getUom());
    }

    private MemoryMetric toMemoryMetric(ServicePerfDataBean rawBean) {
        return new MemoryMetric(rawBean.getName(), rawBean.getMeasurementDate(),
            rawBean.getExtData1(), rawBean.getCurrentValue(), rawBean.getUom());
    }

}
