/*
 * Creates three model change listeners and, as a side effect of creating each bean, subscribes it
 * to the server model context adapters. Each bean method builds its listener from injected DAOs or
 * use-case beans. It then passes that same listener instance to addChangeListener on every adapter
 * that the adapter provider's list() returns at that moment, and returns it. Only the hostgroup
 * listener receives the use-case beans, the instance provider and the transaction manager.
 */
package com.velvera.ssm.callhome;

import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.IDeviceDao;
import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.ISetupDao;
import com.velvera.ssm.callhome.listener.ContactChangeListener;
import com.velvera.ssm.callhome.listener.HostChangeListener;
import com.velvera.ssm.callhome.listener.HostgroupChangeListener;
import com.velvera.ssm.callhome.usecase.devicemanagement.createdevice.DeviceCreator;
import com.velvera.ssm.callhome.usecase.devicemanagement.getdevices.GetDevicesInteractor;
import com.velvera.ssm.callhome.usecase.setupmanagement.getsetupdetails.GetSetupDetailsInteractor;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.model.listener.IModelListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * ModelListenerConfig is a java Bean Definition class that provides the functionality to
 * detect model changes.
 * 
 *
 */
@Configuration
public class ModelListenerConfig {

	/**
	 * The DAO fields are injected by bean name, while the fields marked Autowired below are
	 * matched by type.
	 */
	@javax.annotation.Resource(name = "recipientDao")
	private IRecipientDao recipientDao;

	@javax.annotation.Resource(name = "customerDao")
	private ICustomerDao customerDao;

	@javax.annotation.Resource(name = "contractDao")
	private IContractDao contractDao;

	@javax.annotation.Resource(name = "deviceDao")
	private IDeviceDao deviceDao;

	@javax.annotation.Resource(name = "setupDao")
	private ISetupDao setupDao;
	
	@Autowired
	private GetSetupDetailsInteractor getSetupDetailsInteractor;

	@Autowired
	private GetDevicesInteractor getDevicesInteractor;

	@Autowired
	private DeviceCreator deviceCreator;

	@Autowired
	private IServerModelContextAdapterProvider serverModelContextAdapterProvider;

	@Autowired
	private SSMInstanceProvider instanceProvider;

	@Autowired
	private PlatformTransactionManager txManager;

	@Bean(name = "hostChangeListener")
	public IModelListener hostChangeListener() {
		HostChangeListener l = new HostChangeListener(setupDao, deviceDao);
		// Registration happens once, while this bean is being created, so only the adapters in the
		// list at that point receive this listener.
		serverModelContextAdapterProvider.list().forEach(adapater -> adapater.addChangeListener(l));
		return l;
	}

	@Bean(name = "hostgroupChangeListener")
	public IModelListener hostgroupChangeListener() {
		// Gets the widest set of collaborators, including the transaction manager, which no other
		// listener here receives.
		HostgroupChangeListener l = new HostgroupChangeListener(setupDao, deviceDao, getSetupDetailsInteractor, getDevicesInteractor, deviceCreator,
				instanceProvider, serverModelContextAdapterProvider, txManager);
		serverModelContextAdapterProvider.list().forEach(adapater -> adapater.addChangeListener(l));
		return l;	
	}

	@Bean(name = "contactChangeListener")
	public IModelListener contactChangeListener() {
		// Built only from the contact-related DAOs: recipient, customer and contract.
		ContactChangeListener l = new ContactChangeListener(recipientDao, customerDao, contractDao);
		serverModelContextAdapterProvider.list().forEach(adapater -> adapater.addChangeListener(l));
		return l;
	}

}
