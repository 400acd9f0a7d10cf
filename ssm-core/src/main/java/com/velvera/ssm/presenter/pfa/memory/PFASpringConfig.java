/*
 * Builds the memory failure-prediction object graph as Spring beans. A memory info repository and
 * a metric repository feed the analyzer, and the analyzer, a BMC command provider and a
 * server-model adapter provider make up the interactor. The DAOs, repository and adapter provider
 * it injects are not defined here, so the context running this class must also define them.
 */
package com.velvera.ssm.presenter.pfa.memory;

import static com.velvera.ssm.repository.pfa.memory.SystemInfoMemoryDisplayName.BANK_LABEL;
import static com.velvera.ssm.repository.pfa.memory.SystemInfoMemoryDisplayName.CAPACITY;
import static com.velvera.ssm.repository.pfa.memory.SystemInfoMemoryDisplayName.DEVICE_LOCATOR;
import static com.velvera.ssm.repository.pfa.memory.SystemInfoMemoryDisplayName.PART_NUMBER;
import static com.velvera.ssm.repository.pfa.memory.SystemInfoMemoryDisplayName.SERIAL_NUMBER;

import com.google.common.collect.ImmutableMap;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.common.DateTimeSupport;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.perfdata.IServicePerfData;
import com.velvera.ssm.domain.pfa.memory.MemoryPFAnalyzer;
import com.velvera.ssm.repository.SysinfoMemoryRepository;
import com.velvera.ssm.repository.pfa.memory.MemoryInfoRepository;
import com.velvera.ssm.repository.pfa.memory.MemoryMetricRepository;
import com.velvera.ssm.repository.pfa.memory.SystemInfoMemoryDisplayName;
import com.velvera.ssm.repository.pfa.memory.impl.MemoryInfoCreator;
import com.velvera.ssm.repository.pfa.memory.impl.MemoryInfoRepositoryImpl;
import com.velvera.ssm.repository.pfa.memory.impl.MemoryMetricRepositoryImpl;
import com.velvera.ssm.sysinfo.element.physicalmemory.PhysicalMemoryEnum;
import com.velvera.ssm.usecase.pfa.memory.PredictMemoryFailureInteractor;
import com.velvera.ssm.usecase.pfa.memory.impl.PredictMemoryFailureInteractorImpl;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class PFASpringConfig {

  /**
   * Injected by bean name, so the context must hold a bean called serviceCheck of this type.
   */
  @Resource(name = "serviceCheck")
  private IServicePerfData servicePerfDataDao;

  @Resource(name = "hostDao")
  private IHostDao hostStatusDao;

  @Autowired
  private SysinfoMemoryRepository memoryRepo;

  @Autowired
  private IServerModelContextAdapterProvider adapterProvider;

  /**
   * Maps the repository's display names onto the physical memory display names and is handed to
   * MemoryInfoCreator. ImmutableMap rejects null keys or values, so a null display name fails when
   * this configuration is created.
   */
  private final Map<SystemInfoMemoryDisplayName, String> memoryInfoColumnMapping =
      ImmutableMap.of(DEVICE_LOCATOR, PhysicalMemoryEnum.DEVICE_LOCATOR.getDisplayName(),
          BANK_LABEL, PhysicalMemoryEnum.BANK_LABEL.getDisplayName(), SERIAL_NUMBER,
          PhysicalMemoryEnum.SERIAL_NO.getDisplayName(), PART_NUMBER,
          PhysicalMemoryEnum.PART_NO.getDisplayName(), CAPACITY,
          PhysicalMemoryEnum.CAPACITY.getDisplayName());

  @Bean
  public MemoryInfoRepository memoryInfoRepository() {
    // The creator and the repository share the same perf-data DAO instance.
    MemoryInfoCreator creator = new MemoryInfoCreator(hostStatusDao, servicePerfDataDao,
        memoryInfoColumnMapping);
    return new MemoryInfoRepositoryImpl(servicePerfDataDao, memoryRepo, creator);
  }

  @Bean
  public MemoryMetricRepository memoryMetricRepository() {
    return new MemoryMetricRepositoryImpl(servicePerfDataDao);
  }

  @Bean
  public MemoryPFAnalyzer pfaAnalyzer() {
    // Inside a @Configuration class these calls go through Spring's proxy, so the analyzer
    // receives the same singleton repositories as the other beans rather than new copies.
    return new MemoryPFAnalyzer(memoryInfoRepository(), memoryMetricRepository(),
        new DateTimeSupport());
  }

  @Bean
  public PredictMemoryFailureInteractor predictMemoryFailureInteractor() {
    return new PredictMemoryFailureInteractorImpl(pfaAnalyzer(), BMCCommandProvider.get(),
        adapterProvider);
  }
}
