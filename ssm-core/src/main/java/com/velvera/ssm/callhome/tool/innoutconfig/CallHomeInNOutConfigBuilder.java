/*
 * Moves call-home configuration between the configuration store and per-entity data under a base
 * folder. importCfg reads customers, recipients, contracts, devices and setups for the context's
 * instance through sync DAOs it creates and autowires, then bundles them into one config context
 * that is passed to configDao. exportCfg goes the other way: it takes the context from configDao,
 * deletes the five entity folders under the base path, then writes each entity kind with its file
 * DAO. Both directions depend on the optional configDao bean.
 */
package com.velvera.ssm.callhome.tool.innoutconfig;

import com.velvera.ssm.callhome.dao.ICallhomeConfigDao;
import com.velvera.ssm.callhome.dao.IConfigContext;
import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.file.BasePathConfig;
import com.velvera.ssm.callhome.dao.file.ContractFileDao;
import com.velvera.ssm.callhome.dao.file.ContractSyncDao;
import com.velvera.ssm.callhome.dao.file.CustomerFileDao;
import com.velvera.ssm.callhome.dao.file.CustomerSyncDao;
import com.velvera.ssm.callhome.dao.file.DeviceFileDao;
import com.velvera.ssm.callhome.dao.file.DeviceSyncDao;
import com.velvera.ssm.callhome.dao.file.RecipientFileDao;
import com.velvera.ssm.callhome.dao.file.RecipientSyncDao;
import com.velvera.ssm.callhome.dao.file.SetupFileDao;
import com.velvera.ssm.callhome.dao.file.SetupSyncDao;
import com.velvera.ssm.callhome.dao.internal.ConfigContextImpl;
import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.dao.vo.SetupBean;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.tool.innoutconfig.IInNOutConfigBuilder;
import com.velvera.ssm.tool.innoutconfig.InNOutContext;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;

public class CallHomeInNOutConfigBuilder implements IInNOutConfigBuilder {
	/**
	 * Its adapter is reset at the start of every import, before any data is read.
	 */
	@Autowired
	private IServerModelContextAdapterProvider serverModelContextAdapterProvider;

	@Autowired
	@Qualifier("instance")
	private IInstanceDao mInstanceDao;
	
	/**
	 * Used to autowire the DAOs that importCfg creates with new, since the container does not
	 * manage those instances.
	 */
	@Autowired
	private ApplicationContext aSpringContext;	
	
	/**
	 * The injection is optional, so this field stays null when no bean of that name exists;
	 * importCfg checks for that case.
	 */
	@Autowired(required = false)
	@Qualifier("callhomeConfigDao")
	private ICallhomeConfigDao configDao;	
	
	private static final Logger logger = LoggerFactory.getLogger(CallHomeInNOutConfigBuilder.class);	

	@Override
	public void importCfg(InNOutContext aInNOutContext)
			throws ConfigDefinitionException, IOException {
		serverModelContextAdapterProvider.resetAdapter();
		int instanceId = aInNOutContext.getInstanceId();
		
		// Each sync DAO is scoped to the instance id from the context and gets its fields injected
		// before its getter reads data. Reading before autowiring would leave its injected
		// dependencies unset.
		CustomerSyncDao customerSyncDao = (CustomerSyncDao)
				new CustomerSyncDao()
				.setSyncByOid(false)
				.setInstanceId(instanceId);
		aSpringContext.getAutowireCapableBeanFactory().autowireBean(customerSyncDao);		
		List<CustomerBean> customers = customerSyncDao.getCustomers();
		
		RecipientSyncDao recipientSyncDao = (RecipientSyncDao)
				new RecipientSyncDao()
				.setSyncByOid(false)
				.setInstanceId(instanceId);
		aSpringContext.getAutowireCapableBeanFactory().autowireBean(recipientSyncDao);		
		List<RecipientBean> recipients = recipientSyncDao.getRecipients();	
		
		ContractSyncDao contractSyncDao = (ContractSyncDao)
				new ContractSyncDao()
				.setSyncByOid(false)
				.setInstanceId(instanceId);
		aSpringContext.getAutowireCapableBeanFactory().autowireBean(contractSyncDao);
		List<ContractBean> contracts = contractSyncDao.getContracts();
		
		DeviceSyncDao deviceSyncDao = (DeviceSyncDao)
				new DeviceSyncDao()
				.setSyncByOid(false)
				.setInstanceId(instanceId);
		aSpringContext.getAutowireCapableBeanFactory().autowireBean(deviceSyncDao);
		List<DeviceBean> devices = deviceSyncDao.getDevices();		
		
		// The setup DAO receives the device DAO built above, so the device DAO is configured and
		// autowired before setups are read.
		SetupSyncDao setupSyncDao = (SetupSyncDao)
				new SetupSyncDao(deviceSyncDao)
				.setSyncByOid(false)
				.setInstanceId(instanceId);
		aSpringContext.getAutowireCapableBeanFactory().autowireBean(setupSyncDao);
		List<SetupBean> setups = setupSyncDao.getSetups();
		
		// All five lists go into one context, so configDao imports them in a single call.
		IConfigContext context = new ConfigContextImpl();
		context.setContracts(contracts);
		context.setCustomers(customers);
		context.setDevices(devices);
		context.setSetups(setups);
		context.setRecipients(recipients);
		
		// This check runs only after every list has been read. With no bean, the import stops here
		// with a ConfigDefinitionException wrapping an IllegalStateException, and nothing is
		// imported.
		if (configDao == null) {
			String msg = "No callhomeConfigDao bean is available";
			throw new ConfigDefinitionException(new IllegalStateException(msg), msg);
		}
		configDao.importConfigContext(context);
	}

	@Override
	public void exportCfg(InNOutContext aInNOutContext)
			throws ConfigDefinitionException, IOException {
		IConfigContext context;
		// Any failure of the export call is wrapped and keeps its message. With configDao null,
		// the resulting NullPointerException is wrapped the same way.
		try {
			context = configDao.exportConfigContext();
		} catch (Exception e) {
			throw new ConfigDefinitionException(e, e.getMessage());
		}
		
		// Existing entity folders are deleted before anything is written, even when every list
		// turns out to be empty.
		clearCallHomeBaseFolder();

		List<SetupBean> setups = context.getSetups();
		logger.info("Total number of setups is {}", setups.size());
		SetupFileDao setupFileDao = new SetupFileDao();		
		// Setups, devices and contracts are saved one bean at a time, while recipients and
		// customers are saved as a whole list.
		setups.stream().forEach(s -> setupFileDao.save(s));			
	
		List<DeviceBean> devices = context.getDevices();
		logger.info("Total number of devices is {}", devices.size());
		DeviceFileDao deviceFileDao = new DeviceFileDao();
		devices.stream().forEach(d -> deviceFileDao.save(d));

		List<RecipientBean> recipientBeanList = context.getRecipients();
		logger.info("Total number of recipients is {}", recipientBeanList.size());
		IRecipientDao recipientFileDao = new RecipientFileDao();
		// The list save runs only for a non-empty list, so zero recipients means nothing is
		// written for them after the clear.
		if (recipientBeanList.size() > 0) {
			recipientFileDao.save(recipientBeanList);
		}		

		List<CustomerBean> customerBeanList = context.getCustomers();
		logger.info("Total number of customers is {}", customerBeanList.size());
		ICustomerDao customerFileDao = new CustomerFileDao();
		if (customerBeanList.size() > 0) {
			customerFileDao.save(customerBeanList);
		}
		
		List<ContractBean> contracts = context.getContracts();
		// Contracts are logged as site locations, matching the SiteLocation folder cleared
		// earlier.
		logger.info("Total number of site locations is {}", contracts.size());		
		IContractDao contractFileDao = new ContractFileDao();
		contracts.stream().forEach(c -> contractFileDao.save(c));
	}
	
	/**
	 * Resolves the five entity folders under the configured base path and deletes each one that
	 * exists. A missing folder is skipped, so on a base path without these folders this method
	 * deletes nothing.
	 */
	private void clearCallHomeBaseFolder() {
		Path basePath = BasePathConfig.get().getBasePath();
		Path setupPath = basePath.resolve("Setup");				
		if (setupPath.toFile().exists() == true) {
			FileUtil.deleteEx(setupPath.toAbsolutePath().toString());
		}

		Path contractPath = basePath.resolve("SiteLocation");				
		if (contractPath.toFile().exists() == true) {
			FileUtil.deleteEx(contractPath.toAbsolutePath().toString());
		}

		Path customerPath = basePath.resolve("Customer");				
		if (customerPath.toFile().exists() == true) {
			FileUtil.deleteEx(customerPath.toAbsolutePath().toString());
		}

		Path recipientPath = basePath.resolve("Recipient");				
		if (recipientPath.toFile().exists() == true) {
			FileUtil.deleteEx(recipientPath.toAbsolutePath().toString());
		}
		
		Path devicesPath = basePath.resolve("Devices");				
		if (devicesPath.toFile().exists() == true) {
			FileUtil.deleteEx(devicesPath.toAbsolutePath().toString());
		}		
	}

}
