/*
 * Loads a host's memory modules from persisted physical memory rows and hands each to
 * MemoryInfoCreator with the service id that keys the onboard-time lookup. Saving goes the other
 * way: each module's onboard time becomes one one-day performance data row per service. All rows
 * share one measurement time and are written in a single save1Day call.
 */
package com.velvera.ssm.repository.pfa.memory.impl;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.dao.perfdata.IServicePerfData;
import com.velvera.ssm.dao.perfdata.vo.ServicePerfData1DayBean;
import com.velvera.ssm.dao.persistent.po.SysteminfoPhysicalmemory;
import com.velvera.ssm.repository.SysinfoMemoryRepository;
import com.velvera.ssm.repository.pfa.memory.MemoryInfo;
import com.velvera.ssm.repository.pfa.memory.MemoryInfoRepository;
import com.velvera.ssm.repository.pfa.memory.MetricType;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.data.domain.PageRequest;

public class MemoryInfoRepositoryImpl implements MemoryInfoRepository {

    private static final String METRIC_NAME = "onboard_time";
    private static final String METRIC_UOM = "timestamp";
    private static final int METRIC_TYPE = MetricType.MEMORY.getIndex();
    /**
     * Page 0 with size Integer.MAX_VALUE, so one page carries all of the host's rows.
     */
    private static final PageRequest DEFAULT_PAGEABLE = new PageRequest(0, Integer.MAX_VALUE);

    private final IServicePerfData servicePerfDataDao;
    private final SysinfoMemoryRepository memoryRepo;
    private final MemoryInfoCreator memoryInfoCreator;

    public MemoryInfoRepositoryImpl(
        IServicePerfData servicePerfDataDao,
        SysinfoMemoryRepository memoryRepo,
        MemoryInfoCreator memoryInfoCreator
    ) {
        this.servicePerfDataDao = servicePerfDataDao;
        this.memoryRepo = memoryRepo;
        this.memoryInfoCreator = memoryInfoCreator;
    }

    @Override
    public List<MemoryInfo> getMemoryInfos(int hostOid, int serviceOid) {
        return memoryRepo.findByHostObjectId(hostOid, DEFAULT_PAGEABLE).getContent()
            .stream()
            .map(memory -> genMemoryInfo(serviceOid, memory))
            .collect(Collectors.toList());
    }

    @Override
    public void save(int instanceId, List<Integer> serviceOids, List<MemoryInfo> memoryInfos) {
        Date now = DateUtil.getNow();
        List<ServicePerfData1DayBean> beans = memoryInfos.stream()
            .map(bean -> genServicePerfData1DayBeans(instanceId, serviceOids, now, bean))
            .flatMap(Collection::stream)
            .collect(Collectors.toList());

        servicePerfDataDao.save1Day(beans);
    }

    private MemoryInfo genMemoryInfo(int serviceOid, SysteminfoPhysicalmemory systeminfoMemory) {
        return memoryInfoCreator.createDataWithSysinfoPo(serviceOid, systeminfoMemory);
    }

    private List<ServicePerfData1DayBean> genServicePerfData1DayBeans(int instanceId, List<Integer> serviceOids,
        Date now, MemoryInfo memory) {
        return serviceOids.stream()
            .map(serviceOid -> genServicePerfData1Day(instanceId, serviceOid, now, memory))
            .collect(Collectors.toList());
    }

    private ServicePerfData1DayBean genServicePerfData1Day(int instanceId, int serviceOid, Date now,
        MemoryInfo memory) {
        // Onboard time is stored as epoch milliseconds in a double, which MemoryInfoCreator
        // converts back through BigDecimal.
        Date onboardTime = memory.getOnboardTime().orElseThrow(IllegalStateException::new);
        ServicePerfData1DayBean bean = new ServicePerfData1DayBean();
        bean.setMeasurementDate(now);
        bean.setCurrentValue((double) onboardTime.getTime());
        // The location identifier tells the modules apart within one service's onboard_time rows.
        bean.setExtData1(memory.getLocationIdentifier());
        bean.setName(METRIC_NAME);
        bean.setUom(METRIC_UOM);
        bean.setType(METRIC_TYPE);
        bean.setInstanceId(instanceId);
        bean.setServiceObjectId(serviceOid);
        // Threshold and range fields are zero because this metric carries only a timestamp.
        bean.setCritValue(0D);
        bean.setWarnValue(0D);
        bean.setMinValue(0D);
        bean.setMaxValue(0D);

        return bean;
    }

}
