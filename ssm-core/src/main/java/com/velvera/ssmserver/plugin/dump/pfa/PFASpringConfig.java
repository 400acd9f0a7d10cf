/*
 * Spring configuration that wires the memory-PFA beans from injected DAOs. The shared
 * MemoryInfoCreator is built with a fixed mapping from memory display names to physical-memory
 * column names. memoryInfoRepository obtains the creator by calling memoryInfoCreator(). Inside a
 * @Configuration class, Spring routes that call to the container, so the repository and any other
 * consumer share one creator instance.
 */
package com.velvera.ssmserver.plugin.dump.pfa;

import com.google.common.collect.ImmutableMap;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.perfdata.IServicePerfData;
import com.velvera.ssm.repository.SysinfoMemoryRepository;
import com.velvera.ssm.repository.pfa.memory.MemoryInfoRepository;
import com.velvera.ssm.repository.pfa.memory.MemoryMetricRepository;
import com.velvera.ssm.repository.pfa.memory.SystemInfoMemoryDisplayName;
import com.velvera.ssm.repository.pfa.memory.impl.MemoryInfoCreator;
import com.velvera.ssm.repository.pfa.memory.impl.MemoryInfoRepositoryImpl;
import com.velvera.ssm.repository.pfa.memory.impl.MemoryMetricRepositoryImpl;
import com.velvera.ssm.sysinfo.element.physicalmemory.PhysicalMemoryEnum;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class PFASpringConfig {
    
    /**
     * Maps each memory field to its PhysicalMemoryEnum display name, for example SERIAL_NUMBER to
     * SERIAL_NO. ImmutableMap.of rejects duplicate keys when the config is constructed.
     */
    private final Map<SystemInfoMemoryDisplayName, String> memoryInfoColumnMapping = ImmutableMap.of(
            SystemInfoMemoryDisplayName.DEVICE_LOCATOR, PhysicalMemoryEnum.DEVICE_LOCATOR.getDisplayName(),
            SystemInfoMemoryDisplayName.BANK_LABEL, PhysicalMemoryEnum.BANK_LABEL.getDisplayName(),
            SystemInfoMemoryDisplayName.SERIAL_NUMBER, PhysicalMemoryEnum.SERIAL_NO.getDisplayName(),
            SystemInfoMemoryDisplayName.PART_NUMBER, PhysicalMemoryEnum.PART_NO.getDisplayName(),
            SystemInfoMemoryDisplayName.CAPACITY, PhysicalMemoryEnum.CAPACITY.getDisplayName()
    );
    
    /**
     * Injected by bean name rather than by type. It is shared by both repositories and the
     * creator.
     */
    @Resource(name = "serviceCheck")
    private IServicePerfData servicePerfDataDao;
    
    @Autowired
    private SysinfoMemoryRepository memoryRepo;
    
    /**
     * Bean named hostDao, used only by the creator.
     */
    @Resource(name = "hostDao")
    private IHostDao hostStatusDao;
    
    @Bean
    public MemoryInfoRepository memoryInfoRepository() {
        return new MemoryInfoRepositoryImpl(servicePerfDataDao, memoryRepo, memoryInfoCreator());
    }
    
    @Bean
    public MemoryMetricRepository memoryMetricRepository() {
        return new MemoryMetricRepositoryImpl(servicePerfDataDao);
    }
    
    @Bean
    public MemoryInfoCreator memoryInfoCreator() {
        return new MemoryInfoCreator(hostStatusDao, servicePerfDataDao, memoryInfoColumnMapping);
    }
}
