/*
 * Spring configuration that builds the component-services interactors as beans. The three
 * processor interactors share the one injected ProcessorsHealthRepository field. The
 * computer-detail and available-elements interactors get their collaborators as bean-method
 * parameters, which Spring resolves from the context. Each bean method only constructs its
 * implementation and passes the collaborators to its constructor.
 */
package com.velvera.ssm.usecase.componentservices;

import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.repository.SsmHostsRepository;
import com.velvera.ssm.repository.component.health.ProcessorsHealthRepository;
import com.velvera.ssm.repository.sysinfo.SysinfoDiskDrivesRepository;
import com.velvera.ssm.repository.sysinfo.SysinfoElementRepository;
import com.velvera.ssm.repository.sysinfo.SysinfoStorageAdapterRepository;
import com.velvera.ssm.repository.sysinfo.SysinfoStoragePdRepository;
import com.velvera.ssm.repository.sysinfo.SysinfoStorageVdRepository;
import com.velvera.ssm.repository.sysinfo.SysteminfoStorageLogicalDrivesRepository;
import com.velvera.ssm.usecase.componentservices.processor.GetProcessorStatusCountInteractor;
import com.velvera.ssm.usecase.componentservices.processor.GetProcessorsHealthInteractor;
import com.velvera.ssm.usecase.componentservices.processor.impl.CountProcessorByManufacturerInteractorImpl;
import com.velvera.ssm.usecase.componentservices.processor.impl.GetProcessorStatusCountInteractorImpl;
import com.velvera.ssm.usecase.componentservices.processor.impl.GetProcessorsHealthInteractorImpl;
import com.velvera.ssm.usecase.sysinfo.availableelements.GetSysInfoAvailableElementsInteractor;
import com.velvera.ssm.usecase.sysinfo.availableelements.ipml.GetSysInfoAvailableElementsInteractorImpl;
import com.velvera.ssm.usecase.systemInfo.GetComputerDetailInteractor;
import com.velvera.ssm.usecase.systemInfo.impl.GetComputerDetailInteractorImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ComponentServicesUseCaseConfig {

	/**
	 * Spring injects this into the configuration instance, and the three processor bean methods
	 * all pass this same repository to their implementations.
	 */
	@Autowired
	private ProcessorsHealthRepository processorRepository;

	/**
	 * Explicit bean name, so any lookup by name must use this exact string.
	 */
	@Bean(name="getProcessorStatusCountInteractor")
	public GetProcessorStatusCountInteractor getProcessorStatusCountInteractor() {
		return new GetProcessorStatusCountInteractorImpl(processorRepository);
	}

	/**
	 * This bean name starts with an upper-case G, unlike the method name and its sibling beans,
	 * and name-based lookups must match that case.
	 */
	@Bean(name="GetProcessorsHealthInteractor")
	public GetProcessorsHealthInteractor getProcessorsHealthInteractor() {
		return new GetProcessorsHealthInteractorImpl(processorRepository);
	}
	
	/**
	 * The returned type is the interface declared in this package, while its implementation comes
	 * from the processor impl package.
	 */
	@Bean(name="countProcessorByManufacturerInteractor")
	public CountProcessorByManufacturerInteractor countProcessorByManufacturerInteractor() {
		return new CountProcessorByManufacturerInteractorImpl(processorRepository);
	}
	
	/**
	 * With no name given, the bean is named after the method; the qualifier picks the ISystemInfo
	 * bean named "systemInfo" when several implementations exist.
	 */
	@Bean
	public GetComputerDetailInteractor getComputerDetailInteractor(@Qualifier("systemInfo") ISystemInfo systemInfoDao){
		return new GetComputerDetailInteractorImpl(systemInfoDao);
	}
	
	/**
	 * Spring supplies each of the eight repository parameters by type from the context.
	 */
	@Bean
	public GetSysInfoAvailableElementsInteractor getSysInfoAvailableElementsInteractor(
			HostsRepository hostsRepository,
			SsmHostsRepository ssmHostRepository,
			SysinfoElementRepository sysinfoElementRepository,
			SysinfoDiskDrivesRepository sysinfoDiskDrivesRepository,
			SysinfoStorageAdapterRepository sysinfoStorageAdapterRepository,
			SysinfoStoragePdRepository sysinfoStoragePdRepository,
			SysinfoStorageVdRepository sysinfoStorageVdRepository,
			SysteminfoStorageLogicalDrivesRepository sysinfoStorageLogicalDrivesRepository
			) {	
		// The constructor takes the element repository first, then hosts and SSM hosts, then the
		// storage repositories; this order differs from the parameter list above.
		return new GetSysInfoAvailableElementsInteractorImpl(
				sysinfoElementRepository, 
				hostsRepository, 
				ssmHostRepository,
				sysinfoDiskDrivesRepository,
				sysinfoStorageAdapterRepository,
				sysinfoStoragePdRepository,
				sysinfoStorageVdRepository,
				sysinfoStorageLogicalDrivesRepository
				);
	}
}
