/*
 * Adds and updates host objects in the shared server model held in mModelContext. addInternal
 * checks a host config, merges in its templates, creates the host object under the first instance
 * and resolves its links to other objects, removing the host again if any link fails.
 * updateInternal checks the new config, then adds it under a temporary random name so that
 * addInternal resolves its links. It copies that result onto the existing host object and deletes
 * the temporary host. When the name changes, it also re-keys the host's services and policies and
 * marks the hostgroups and policies that list it as changed.
 */
package com.velvera.ssm.model.adapter;

import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigObjectNotFoundException;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.parser.ErrorCollector;
import com.velvera.ssm.config.server.IHostConfig;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.binding.HostBinding;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.model.server.IContactgroupObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.server.internal.HostObjectImp;
import com.velvera.ssm.model.utils.RootModuleUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostAdapter extends ServerModelContextAdapter implements IModelAdapter {
	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(HostAdapter.class);

	public HostAdapter(ServerModelContextAdapter adapter) {
		super(adapter);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T1 extends IRootConfig, T2 extends IRootObject> T2 addInternal(T1 aConfig) throws ConfigDefinitionException {
		// Rejects a missing config or one of the wrong type before any model state is touched.
		if (null == aConfig)
			throw new IllegalArgumentException("Host config cannot be null.");
		else if (!(aConfig instanceof IHostConfig))
			throw new IllegalArgumentException("Host config is incorrect.");

		IHostConfig hostConfig = (IHostConfig)aConfig;

		// The key must be free among both hosts and host templates, so a host cannot take a
		// template's name.
		IHostObject hostObj = getHost(hostConfig.getKey());

		// Check if the host already exists.
		if (null != hostObj || null != getHostTemplate(hostConfig.getKey()))
			throw new ConfigDefinitionException("Cannot add host '" + hostConfig.getKey() + "' because it already exists.");

		// Use the auto-generated path if none is set
		if (hostConfig.getAbsolutePath() == null) {
			// The path is built from the escaped host name, as shared/config/generated/<escaped
			// name>/host.cfg, and resolved under the SSM home directory.
			String path = SsmHomeUtil.getPath("shared/config/generated/" + FileUtil.escapeFileName(hostConfig.getHostName()) + "/host.cfg");
			hostConfig.setAbsolutePath(path);
		}

		// Update the lineNumber if it's -1.
		if (-1 == hostConfig.getLineNumber())
			hostConfig.setLineNumber(getNextLineNumber(hostConfig.getAbsolutePath()));

		// Get host templates specified by the 'use' property
		if (hostConfig.getUse() != null) {
			// The 'use' value is a comma-separated list of template names, applied in the order
			// listed; each name is trimmed, and names with no matching template are skipped
			// without error.
			String[] uses = hostConfig.getUse().split(",");
			for (String use : uses) {
				IHostObject template = mModelContext.getTemplate(IHostObject.class, use.trim());
				if (null != template)
					hostConfig.applyUse(template.getConfig());
			}
		}

		// Validate properties
		validate(hostConfig);
		// Runs after the general validation and applies the host-specific limit on physical
		// hostgroups.
		validateHost(hostConfig);

		hostObj = new HostObjectImp(hostConfig);
		// Attach the host to the first instance
		List<IInstanceObject> instances = mModelContext.getObjects(IInstanceObject.class);
		// Requires at least one instance object in the model; with an empty list, get(0) throws
		// IndexOutOfBoundsException.
		hostObj.setInstance(instances.get(0));
		// The host is added to the context before binding, so it is already in the model when the
		// binding resolves its relationships.
		mModelContext.addObject(hostObj);
		syncRelation(hostObj);

		// Resolve the relationships with other objects.
		ErrorCollector errColl = new ErrorCollector();
		HostBinding binding = new HostBinding();
		binding.bind(mModelContext, errColl, hostObj);

		hostObj.setDirty(true);

		// On binding errors the host is removed again. Because the throw sits in finally, the
		// ConfigDefinitionException is thrown whether or not the delete succeeds, and it replaces
		// any other exception raised by the delete.
		if (errColl.size() > 0) {
			logger.debug(errColl.print());
			try {
				deleteHostInternal(hostObj.getKey());
			}
			catch (ConfigObjectNotFoundException e) {
				logger.error("Internal Error: fails to delete host '" + hostObj.getKey() + "'");
			}
			finally {
				throw new ConfigDefinitionException(errColl.print());
			}
		}

		return (T2)hostObj;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T1 extends IRootConfig, T2 extends IRootObject> T2 updateInternal(String aOldHostName, T1 aNewConfig) throws ConfigObjectNotFoundException, ConfigDefinitionException {
		// Rejects missing or wrongly typed input before any lookup.
		if (null == aOldHostName)
			throw new IllegalArgumentException("Host name cannot be null.");
		else if (null == aNewConfig)
			throw new IllegalArgumentException("Host config cannot be null.");
		else if (!(aNewConfig instanceof IHostConfig))
			throw new IllegalArgumentException("Host config is incorrect.");

		IHostConfig newHostConfig = (IHostConfig)aNewConfig;
		String newHostName = newHostConfig.getKey();
		IHostObject oldHost = getHost(aOldHostName);

		// Check if the old host doesn't exist.
		if (null == oldHost)
			throw new ConfigObjectNotFoundException("Cannot update host '" + aOldHostName + "' because it does not exist.");

		// Check if the new host already exists.
		if (!aOldHostName.equals(newHostName)) {
			// The collision check runs only on a rename; keeping the same name would otherwise
			// find the host itself.
			if (null != getHost(newHostName) || null != getHostTemplate(newHostName))
				throw new ConfigDefinitionException("Cannot rename host '" + aOldHostName + "' to '" + newHostName + "' because it already exists.");
		}

		// Get host templates specified by the 'use' property
		if (newHostConfig.getUse() != null) {
			String[] uses = newHostConfig.getUse().split(",");
			for (String use : uses) {
				IHostObject template = mModelContext.getTemplate(IHostObject.class, use.trim());
				if (null != template)
					newHostConfig.applyUse(template.getConfig());
			}
		}

		// Validate all properties of the new config.
		validate(newHostConfig);
		validateHost(newHostConfig);

		// Called while the host still has its old name, before any of its state is changed.
		oldHost.backupCanonicalKey();

		// Add a temporary host config
		newHostConfig.setHostName(UniqueIdUtil.getUUID());
		IHostObject newHost = null;
		try {
			// The random name gets the temporary host past addInternal's existence check. The
			// config has already been validated here, so a failure is wrapped as an internal
			// error, after the real name is restored on the config.
			newHost = (IHostObject)addInternal(newHostConfig);
		}
		catch (ConfigDefinitionException e) {
			newHostConfig.setHostName(newHostName);
			throw new InternalErrorException(e);
		}

		// The temporary host was given a generated path, so the old host's file path is carried
		// over instead.
		newHostConfig.setAbsolutePath(oldHost.getConfig().getAbsolutePath());
		if (!aOldHostName.equals(newHostName)) // Not to rename, then no need to remove it. Otherwise, the config/runtime status of the host will be lost.
			mModelContext.removeObject(oldHost);
		// Merges the temporary host's source property names into the old host's config.
		oldHost.getConfig().getPropertiesInSource().addAll(newHost.getConfig().getPropertiesInSource());

		RootModuleUtils.populate(newHost, oldHost);
		// Update config and runtime.
		// Update hostName here for mModelContext.addObject().
		oldHost.setHostName(newHostName);
		// Link lists are cleared and refilled from the temporary host, so the old host ends with
		// exactly the links resolved for the new config.
		oldHost.removeAllContacts();
		oldHost.removeAllContactGroups();
		oldHost.removeAllHostgroups();
		for (IContactObject contact : newHost.getContacts())
			oldHost.addContact(contact);
		for (IContactgroupObject contactgroup : newHost.getContactGroups())
			oldHost.addContactGroup(contactgroup);
		for (IHostgroupObject hgObj : newHost.getHostgroups())
			oldHost.addHostgroup(hgObj);
		// If any dependency error occurred when adding a temporary host, its relationships with other objects also
		// change. The relationship info will be lost if we did not update it here.
		deleteHostInternal(newHostConfig.getKey());

		// Refresh config strings.
		oldHost.setDirty(true);
		// Config strings are rebuilt after the links and the name have changed.
		oldHost.updateConfigStrings();

		// Rename the host and update its dependencies
		if (!aOldHostName.equals(newHostName)) {
			// The host was removed from the context earlier under its old key and is re-added here
			// under the new name.
			mModelContext.addObject(oldHost);

			// Each hostgroup that lists this host gets "members" recorded as a source property and
			// is queued as an update.
			for (IHostgroupObject hostgroupObj : oldHost.getResolvedHostgroups()) {
				if (null != hostgroupObj.getMember(oldHost.getKey())) {
					hostgroupObj.getConfig().getPropertiesInSource().add("members");
					addDirtyItem(hostgroupObj, ModelOperationEnum.UPDATE);
				}
			}

			// Each service is removed and re-added around the host-name change, so the context
			// stores it under the new name.
			for (IServiceObject serviceObj : oldHost.getServices()) {
				mModelContext.removeObject(serviceObj);
				serviceObj.setHostName(newHostName);
				serviceObj.updateConfigStrings();
				mModelContext.addObject(serviceObj);

				addDirtyItem(serviceObj, ModelOperationEnum.UPDATE);
			}

			for (IPTPolicyObject policyObj : oldHost.getPTPolicies()) {
				mModelContext.removeObject(policyObj);
				policyObj.setHostName(newHostName);
				policyObj.updateConfigStrings();
				mModelContext.addObject(policyObj);

				addDirtyItem(policyObj, ModelOperationEnum.UPDATE);
			}
			// Scans every policy in the model. The else-if chain records only the first tier that
			// holds the host, checked in the order medium, low, high, critical.
			for (IPTPolicyObject policyObj : getPTPolicies()) {
				if (null != policyObj.getMediumHostMember(oldHost.getKey())) {
					policyObj.getConfig().getPropertiesInSource().add("medium_host_members");
					addDirtyItem(policyObj, ModelOperationEnum.UPDATE);
				}
				else if (null != policyObj.getLowHostMember(oldHost.getKey())) {
					policyObj.getConfig().getPropertiesInSource().add("low_host_members");
					addDirtyItem(policyObj, ModelOperationEnum.UPDATE);
				}
				else if (null != policyObj.getHighHostMember(oldHost.getKey())) {
					policyObj.getConfig().getPropertiesInSource().add("high_host_members");
					addDirtyItem(policyObj, ModelOperationEnum.UPDATE);
				}
				else if (null != policyObj.getCriticalHostMember(oldHost.getKey())) {
					policyObj.getConfig().getPropertiesInSource().add("critical_host_members");
					addDirtyItem(policyObj, ModelOperationEnum.UPDATE);
				}
			}
		}

		// Restore newHostConfig to avoid side effect
		newHostConfig.setHostName(newHostName);

		// Returns the existing host object, now holding the new config, not the temporary one.
		return (T2)oldHost;
	}

	/**
	 * Counts the listed hostgroups that exist and are of PHYSICAL type. For example, "a, b" with
	 * both physical gives a count of 2 and throws. Names with no hostgroup are ignored, and a
	 * physical group listed twice, as in "a,a", is counted twice.
	 */
	private void validateHost(IHostConfig aHostConfig) throws ConfigDefinitionException {
		String hostgroups = aHostConfig.getHostgroups();
		if (hostgroups != null) {
			String[] hgArr = hostgroups.split(",");
			int count = 0;
			for (String hg : hgArr) {
				IHostgroupObject hgObj = getHostgroup(hg.trim());
				if (hgObj != null && hgObj.getHostgroupType().intValue() == IHostgroupObject.GroupType.PHYSICAL.getIndex())
					count++;
			}
			if (count >= 2) {
				throw new ConfigDefinitionException("Host '" + aHostConfig.getHostName() + "' cannot be assigned to two physical hostgroups.");
			}
		}
	}
}
