/*
 * Adds and updates service objects, each tied to an existing host, in the server model held by
 * mModelContext. Adding rejects keys already used by a service or a service template, gives a new
 * service its own generated config file when it has no path, merges templates and validates. It
 * then indexes and binds the object, rolling it back with a ConfigDefinitionException if binding
 * reports errors; only after a clean bind is the service attached to its host. Updating adds a
 * temporary copy under a UUID-suffixed description, moves its properties, members and contacts
 * onto the old service, deletes the copy, and re-indexes the old service when its key changed.
 */
package com.velvera.ssm.model.adapter;

import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigObjectNotFoundException;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.parser.ErrorCollector;
import com.velvera.ssm.config.server.IServiceConfig;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.binding.ServiceBinding;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.model.server.IContactgroupObject;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.server.internal.ServiceObjectImp;
import com.velvera.ssm.model.utils.RootModuleUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceAdapter extends ServerModelContextAdapter implements IModelAdapter {
	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(ServiceAdapter.class);
	
	public ServiceAdapter(ServerModelContextAdapter adapter) {
		super(adapter);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T1 extends IRootConfig, T2 extends IRootObject> T2 addInternal(T1 aConfig) 
		throws ConfigDefinitionException, ConfigObjectNotFoundException {
		if (null == aConfig) throw new IllegalArgumentException("Service config cannot be null.");
		if (!(aConfig instanceof IServiceConfig)) throw new IllegalArgumentException("Service config is incorrect.");
		
		IServiceConfig serviceConfig = (IServiceConfig)aConfig;
		String hostName = serviceConfig.getHostName();
		
		// The host must exist, and the key must be free among both services and service templates,
		// so a service cannot take a template's key.
		if (null == getHost(hostName)) throw new ConfigObjectNotFoundException("Host '" + hostName + "' not found.");
		if (null != getService(serviceConfig.getKey()) || null != getServiceTemplate(serviceConfig.getKey()))
			throw new ConfigDefinitionException("Cannot add service '" + serviceConfig.getKey() + "' because it already exists.");
		
		//Set config file path for new service
		if (serviceConfig.getAbsolutePath() == null)
		{
			// Example: for host name H, the path is shared/config/generated/ followed by the
			// escaped form of H, then /service_, a UUID and .cfg, resolved by SsmHomeUtil. The
			// UUID gives each new service a separate file.
			StringBuilder sb = new StringBuilder("shared/config/generated/");
			sb.append(FileUtil.escapeFileName(hostName)).append("/service_").append(UniqueIdUtil.getUUID()).append(".cfg");
			String path = SsmHomeUtil.getPath(sb.toString());
			
			serviceConfig.setAbsolutePath(path);
		}
		
		// A line number of -1 means unset, so the next line number of the generated or given file
		// is used.
		if (-1 == serviceConfig.getLineNumber())
		{
			serviceConfig.setLineNumber(getNextLineNumber(serviceConfig.getAbsolutePath()));
		}
		
		if (serviceConfig.getUse() != null)
		{
			// Templates are applied in listed order. Names are trimmed, and unknown names are
			// skipped without error.
			String[] uses = serviceConfig.getUse().split(",");

			for(String use : uses)
			{
				IServiceObject template = mModelContext.getTemplate(IServiceObject.class, use.trim());
				
				if (null != template)
					serviceConfig.applyUse(template.getConfig());
			}
		}
		
		validate(serviceConfig);

		// Create service object
		IServiceObject serviceObj = new ServiceObjectImp(serviceConfig);
		
		// Every service is tied to the first IInstanceObject in the model context.
		serviceObj.setInstance(mModelContext.getObjects(IInstanceObject.class).get(0));
		
		// objectType relation
		syncRelation(serviceObj);
		
		// Add server object
		mModelContext.addObject(serviceObj);

		// Do binding, relation
		ErrorCollector errColl = new ErrorCollector();
		ServiceBinding binding = new ServiceBinding();
		
		// The service is indexed before binding, and binding errors are collected in errColl
		// rather than stopping the add immediately.
		binding.bind(mModelContext, errColl, serviceObj);
		
		serviceObj.setDirty(true);

		if (errColl.size() > 0) {
			logger.debug(errColl.print());
			try {
				// Rollback on binding errors: the throw in finally raises
				// ConfigDefinitionException with the collected messages whether the delete
				// succeeds or not.
				deleteServiceInternal(serviceObj.getKey());
			} catch (ConfigObjectNotFoundException e) {
				logger.error("Internal Error: fails to delete service '" + serviceObj.getKey() + "'");
			} finally {
				throw new ConfigDefinitionException(errColl.print());
			}
		}

		// The service is attached to the host only after binding succeeded, so a rolled-back
		// service never reaches the host's service map. Config strings are regenerated last, once
		// the host is set.
		serviceObj.setHost(getHost(hostName));
		getHost(hostName).addService(serviceObj); // add to service map
		serviceObj.updateConfigStrings();

		return (T2) serviceObj;
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T1 extends IRootConfig, T2 extends IRootObject> T2 updateInternal(String aOldServiceKey, T1 aNewConfig) 
		throws ConfigObjectNotFoundException, ConfigDefinitionException {
		if (null == aOldServiceKey) throw new IllegalArgumentException("Service key cannot be null.");
		if (null == aNewConfig) throw new IllegalArgumentException("Service config cannot be null.");
		if (!(aNewConfig instanceof IServiceConfig)) throw new IllegalArgumentException("Service config is incorrect.");
		
		IServiceConfig newServiceConfig = (IServiceConfig)aNewConfig;
		String newServiceKey = newServiceConfig.getKey();
		String description = newServiceConfig.getServiceDescription();

		IServiceObject oldService = getService(aOldServiceKey);
		
		if (null == oldService) 
			throw new ConfigDefinitionException("Cannot update service '" + aOldServiceKey + "' because it does not exist.");
		
		// Unlike ptpolicies, a service always needs its host, whatever the old service was
		// attached to.
		if (null == getHost(newServiceConfig.getHostName())) 
			throw new ConfigObjectNotFoundException("Cannot update service '" + 
					newServiceKey + "' because its host '" + newServiceConfig.getHostName() + "' does not exist.");
		// A rename is refused when the new key is already used by a service or a service template.
		if (!newServiceKey.equals(aOldServiceKey) && 
				(null != getService(newServiceKey) || null != getServiceTemplate(newServiceKey))) 
			throw new ConfigDefinitionException("Cannot rename service '" + aOldServiceKey + "' to '" + newServiceKey + "' because it already exists.");
		
		if (newServiceConfig.getUse() != null)
		{
			String[] uses = newServiceConfig.getUse().split(",");

			for(String use : uses)
			{
				IServiceObject template = mModelContext.getTemplate(IServiceObject.class, use.trim());
				
				if (null != template)
					newServiceConfig.applyUse(template.getConfig());
			}
		}
		
		validate(newServiceConfig);
		// Example: description "disk" with no display name gives display name "disk"; setting it
		// before the UUID suffix is added next keeps the suffix out of it.
		if (null == newServiceConfig.getDisplayName())  newServiceConfig.setDisplayName(description);
		
		// Add a new service with a temporary name to check semantics as well as to create a new service.
		newServiceConfig.setServiceDescription(description+UniqueIdUtil.getUUID());
		IServiceObject newService = null;
		try {
			// The suffixed description gives the temporary copy a description distinct from the
			// old service. Checked exceptions from this add are wrapped as InternalErrorException
			// because the checks above are meant to have caught them.
			newService = addInternal(newServiceConfig);
		} catch (ConfigDefinitionException e) {
			// This is unexpected. This temporary service config should not create any problems.
			throw new InternalErrorException(e);
		} catch (ConfigObjectNotFoundException e) {
			// This is unexpected. This exception should have happened before.
			throw new InternalErrorException(e);
		}
		
		// Updates old service.
		// Restore canonical params before updating it.
		newServiceConfig.setAbsolutePath(oldService.getConfig().getAbsolutePath());
		// On rename, the old service leaves the index before its fields change, and it is added
		// back under the new key at the end.
		if (!aOldServiceKey.equals(newServiceKey)) mModelContext.removeObject(oldService);
		
		// 1-POPULATE properties in source.
		oldService.getConfig().getPropertiesInSource().addAll(newService.getConfig().getPropertiesInSource());
		
		// 2-Populate members.
		RootModuleUtils.populate(newService, oldService);

		// 3-Restore canonical key
		oldService.setServiceDescription(description);
		// Contacts and contact groups are replaced, not merged: both lists are cleared, then
		// refilled from the temporary copy.
		oldService.removeAllContacts();
		oldService.removeAllContactGroups();
		
		for(IContactObject contact : newService.getContacts()) 
			oldService.addContact(contact);
		
		for(IContactgroupObject contactGroup : newService.getContactGroups())
			oldService.addContactGroup(contactGroup);
		
		// We added the temporary service for ensuring that it is okay to update old service.
		// Now delete it.
		deleteServiceInternal(newServiceConfig.getKey());
		
		// The config still carries the suffixed description, so the delete just above removes the
		// temporary copy. Only afterwards is the old service marked dirty and its config strings
		// rebuilt.
		oldService.setDirty(true);
		oldService.updateConfigStrings();
		
		// Re-add the renamed service under its new key.
		if (!aOldServiceKey.equals(newServiceKey)) 
			mModelContext.addObject(oldService);
		// The caller's config object had its description suffixed above; this puts the requested
		// description back.
		newServiceConfig.setServiceDescription(description);
		
		return (T2) oldService;
	}
}
