/*
 * Adds and updates ptpolicy objects in the shared server model held by mModelContext. Adding
 * resolves the target host or hostgroup, fills in the file path and line number when they are
 * unset, merges the templates named in use, validates, then indexes and binds the object. If
 * binding reports errors, the object is removed again and a ConfigDefinitionException carries the
 * collected messages. Updating never edits the live policy directly: it first adds a temporary
 * copy under a UUID-suffixed name through addInternal, copies that copy's properties and members
 * onto the old policy, deletes the copy and re-indexes the old policy.
 */
package com.velvera.ssm.model.adapter;

import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigObjectNotFoundException;
import com.velvera.ssm.config.ConfigUtil;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.parser.ErrorCollector;
import com.velvera.ssm.config.server.IPTPolicyConfig;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.binding.PTPolicyBinding;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.model.server.internal.PTPolicyObjectImp;
import com.velvera.ssm.model.utils.RootModuleUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PTPolicyAdapter extends ServerModelContextAdapter implements IModelAdapter {
	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(PTPolicyAdapter.class);
	
	public PTPolicyAdapter(ServerModelContextAdapter adapter) {
		super(adapter);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T1 extends IRootConfig, T2 extends IRootObject> T2 addInternal(T1 aConfig) 
		throws ConfigDefinitionException, ConfigObjectNotFoundException {

		if (null == aConfig) throw new IllegalArgumentException("PTPolicy config cannot be null.");
		if (!(aConfig instanceof IPTPolicyConfig)) throw new IllegalArgumentException("PTPolicy config is incorrect.");

		IPTPolicyConfig ptPolicyConfig = (IPTPolicyConfig)aConfig;
		
		String hostName = ptPolicyConfig.getHostName();
		String hostgroupName = ptPolicyConfig.getHostgroupName();

		// Either name may fail to resolve; the add is rejected only when neither the host nor the
		// hostgroup exists.
		IHostObject hostObj = getHost(hostName);
		IHostgroupObject hostgroupObj = getHostgroup(hostgroupName);

		if(null == hostObj && null == hostgroupObj) 
			throw new ConfigObjectNotFoundException(
					"Host '" + hostName + "' and Hostgroup  '" + hostgroupName + "' are both not found.");
		
		//Set config file path for new PTPolicy
		if (ptPolicyConfig.getAbsolutePath() == null)
		{
			// Policies without a path are written to the ptpolicy file path given by ConfigUtil,
			// whereas each new service gets its own generated file.
			String path = ConfigUtil.getPtpolicyConfigFilePath();
			
			ptPolicyConfig.setAbsolutePath(path);
		}
		
		// A line number of -1 means unset, so the next line number of the target file is taken.
		if (-1 == ptPolicyConfig.getLineNumber())
		{
			ptPolicyConfig.setLineNumber(getNextLineNumber(ptPolicyConfig.getAbsolutePath()));
		}
		
		if (ptPolicyConfig.getUse() != null)
		{
			// The use value is a comma-separated list of template names, applied in order. Names
			// are trimmed, and a name with no matching template is skipped without error.
			String[] uses = ptPolicyConfig.getUse().split(",");

			for(String use : uses)
			{
				IPTPolicyObject template = mModelContext.getTemplate(IPTPolicyObject.class, use.trim());
				
				if (null != template)
					ptPolicyConfig.applyUse(template.getConfig());
			}
		}
		
		// Validation runs after the templates are merged, so properties inherited from templates
		// count toward it.
		validate(ptPolicyConfig);

		// Create policy object
		IPTPolicyObject policyObj = new PTPolicyObjectImp(ptPolicyConfig);
		
		// Every policy is tied to the first IInstanceObject in the model context.
		policyObj.setInstance(mModelContext.getObjects(IInstanceObject.class).get(0));
		
		// objectType relation
		syncRelation(policyObj);
		
		//Add policy into index
		mModelContext.addObject(policyObj);

		// Do binding, relation
		ErrorCollector errColl = new ErrorCollector();
		PTPolicyBinding binding = new PTPolicyBinding();
		
		// The policy is indexed before binding, and binding reports its problems into errColl,
		// which is checked just below.
		binding.bind(mModelContext, errColl, policyObj);
		
		policyObj.setDirty(true);

		if (errColl.size() > 0) {
			logger.debug(errColl.print());
			try {
				// Binding errors roll back the just-indexed policy by key. Because the throw sits
				// in finally, the ConfigDefinitionException with the collected messages is raised
				// whether the delete succeeds or fails; a failed delete is only logged.
				deletePTPolicyInternal(policyObj.getKey());
			} catch (ConfigObjectNotFoundException e) {
				logger.error("Internal Error: fails to delete ptpolicy '" + policyObj.getKey() + "'");
			} finally {
				throw new ConfigDefinitionException(errColl.print());
			}
		}
		
		// The host takes precedence: when both host and hostgroup exist, the policy is attached to
		// the host only. The hostgroup branch runs only when the host is missing, and the check
		// near the top guarantees the hostgroup exists in that case.
		if(null != getHost(hostName))
		{
			policyObj.setHost(getHost(hostName));
			(getHost(hostName)).addPTPolicy(policyObj);
		}
		else
		{		
			policyObj.setHostgroup(getHostgroup(hostgroupName));
			(getHostgroup(hostgroupName)).addPTPolicy(policyObj);
		}

		
		return (T2) policyObj;
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T1 extends IRootConfig, T2 extends IRootObject> T2 updateInternal(String aOldPTPolicyKey, T1 aNewConfig) 
		throws ConfigObjectNotFoundException, ConfigDefinitionException {
		if (null == aOldPTPolicyKey) throw new IllegalArgumentException("PTPolicy key cannot be null.");
		if (null == aNewConfig) throw new IllegalArgumentException("PTPolicy config cannot be null.");
		if (!(aNewConfig instanceof IPTPolicyConfig)) throw new IllegalArgumentException("PTPolicy config is incorrect.");
		
		IPTPolicyConfig newPTPolicyConfig = (IPTPolicyConfig)aNewConfig;
		String newPTPolicyKey = newPTPolicyConfig.getKey();
		String name = newPTPolicyConfig.getPtpolicyName();

		IPTPolicyObject oldPTPolicy = getPTPolicy(aOldPTPolicyKey);
		
		if (null == oldPTPolicy) 
			throw new ConfigDefinitionException("Cannot update ptpolicy '" + aOldPTPolicyKey + "' because it does not exist.");
		
		// Existence is checked only for the kind of target the old policy is attached to, host or
		// hostgroup.
		if (null != oldPTPolicy.getHost() && null == getHost(newPTPolicyConfig.getHostName())) 
			throw new ConfigObjectNotFoundException("Cannot update ptpolicy '" + 
					newPTPolicyKey + "' because its host '" + newPTPolicyConfig.getHostName() + "' does not exist.");
		
		if (null != oldPTPolicy.getHostgroup() && null == getHostgroup(newPTPolicyConfig.getHostgroupName())) 
			throw new ConfigObjectNotFoundException("Cannot update ptpolicy '" + 
					newPTPolicyKey + "' because its hostgroup '" + newPTPolicyConfig.getHostgroupName() + "' does not exist.");
		
		// A rename is refused when another ptpolicy already holds the new key; keeping the same
		// key skips this check.
		if (!newPTPolicyKey.equals(aOldPTPolicyKey) && null != getPTPolicy(newPTPolicyKey)) 
			throw new ConfigDefinitionException("Cannot rename ptpolicy '" + aOldPTPolicyKey + "' to '" + newPTPolicyKey + "' because it already exists.");
		
		if (newPTPolicyConfig.getUse() != null)
		{
			String[] uses = newPTPolicyConfig.getUse().split(",");

			for(String use : uses)
			{
				IPTPolicyObject template = mModelContext.getTemplate(IPTPolicyObject.class, use.trim());
				
				if (null != template)
					newPTPolicyConfig.applyUse(template.getConfig());
			}
		}
		
		// Validating here, before the temporary add, makes definition errors surface as
		// ConfigDefinitionException rather than being wrapped as InternalErrorException below.
		validate(newPTPolicyConfig);
		
		// Add a new ptpolicy with a temporary name to check semantics as well as to create a new ptpolicy.
		newPTPolicyConfig.setPtpolicyName(name+UniqueIdUtil.getUUID());
		IPTPolicyObject newPTPolicy = null;
		try {
			// Example: the name "p1" becomes "p1" followed by a UUID, so the copy is added next to
			// the old policy without replacing it. Checked exceptions from this add are wrapped as
			// InternalErrorException because the checks above are meant to have caught them
			// already.
			newPTPolicy = addInternal(newPTPolicyConfig);
		} catch (ConfigDefinitionException e) {
			// This is unexpected. This temporary ptpolicy config should not create any problems.
			throw new InternalErrorException(e);
		} catch (ConfigObjectNotFoundException e) {
			// This is unexpected. This exception should have happened before.
			throw new InternalErrorException(e);
		}
		
		// Updates old ptpolicy.
		// Restore canonical params before updating it.
		newPTPolicyConfig.setAbsolutePath(oldPTPolicy.getConfig().getAbsolutePath());
		
		// The old key is backed up before the name and members change; updateIndex at the end
		// re-indexes the policy under its current key.
		oldPTPolicy.backupCanonicalKey();
		
		// Drop the schedule period when the policy becomes permanent without one
		if (!oldPTPolicy.getPermanent() && null != oldPTPolicy.getSchedulePeriod()
				&& newPTPolicy.getPermanent() && null == newPTPolicy.getSchedulePeriod())
		{
			oldPTPolicy.setSchedulePeriod(null);
			
			// The schedule_period entry must be removed here because the addAll below only adds
			// names, so the old entry would otherwise survive the merge.
			oldPTPolicy.getConfig().getPropertiesInSource().remove("schedule_period");
		}
		// populate properties in source.
		oldPTPolicy.getConfig().getPropertiesInSource().addAll(newPTPolicy.getConfig().getPropertiesInSource());
		
		// populate members
		RootModuleUtils.populate(newPTPolicy, oldPTPolicy);
		
		// Restore canonical key
		oldPTPolicy.setPtpolicyName(name);
		// Members are replaced, not merged: both the host and hostgroup member lists are cleared,
		// then refilled from the temporary copy's medium, low, high and critical tiers.
		oldPTPolicy.clearMembers();
		oldPTPolicy.clearHostgroupMembers();
		
		for(IHostObject host : newPTPolicy.getMediumHostMembers())
			oldPTPolicy.addMediumHostMember(host);
		
		for(IHostObject host : newPTPolicy.getLowHostMembers())
			oldPTPolicy.addLowHostMember(host);
		
		for(IHostObject host : newPTPolicy.getHighHostMembers())
			oldPTPolicy.addHighHostMember(host);
		
		for(IHostObject host : newPTPolicy.getCriticalHostMembers())
			oldPTPolicy.addCriticalHostMember(host);

		for(IHostgroupObject hostgroup : newPTPolicy.getMediumHostgroupMembers())
			oldPTPolicy.addMediumHostgroupMember(hostgroup);
		
		for(IHostgroupObject hostgroup : newPTPolicy.getLowHostgroupMembers())
			oldPTPolicy.addLowHostgroupMember(hostgroup);
		
		for(IHostgroupObject hostgroup : newPTPolicy.getHighHostgroupMembers())
			oldPTPolicy.addHighHostgroupMember(hostgroup);
		
		for(IHostgroupObject hostgroup : newPTPolicy.getCriticalHostgroupMembers())
			oldPTPolicy.addCriticalHostgroupMember(hostgroup);

		// We added the temporary ptpolicy for ensuring that it is okay to update old ptpolicy.
		// Now delete it.
		deletePTPolicyInternal(newPTPolicyConfig.getKey());
		
		// The config still carries the UUID-suffixed name, so the delete just above removes the
		// temporary copy rather than the old policy. Only afterwards is the old policy marked
		// dirty and its config strings regenerated.
		oldPTPolicy.setDirty(true);
		oldPTPolicy.updateConfigStrings();
		// Add updated key into index.
		mModelContext.updateIndex(oldPTPolicy);
		
		return (T2) oldPTPolicy;
	}
}
