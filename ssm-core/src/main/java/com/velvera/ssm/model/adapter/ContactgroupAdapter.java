/*
 * Adds and updates contactgroup objects in the model context (mModelContext) that this adapter
 * inherits. addInternal fills in a default file path and line number, merges any templates named
 * in "use", validates, builds the object, attaches the first instance, registers it and binds it;
 * if binding reports errors it deletes the object again and throws. updateInternal2 checks a
 * rename and dry-runs the binding on a throwaway object. It then deletes the old group, adds a new
 * one, and links every host, service, contact and contactgroup that referred to the old group to
 * the new one. updateInternal keeps the old object itself: it builds a temporary group under a
 * UUID name, copies its state into the old object, deletes the temporary, and on a rename
 * re-registers the old object and re-links the objects that refer to it.
 */
package com.velvera.ssm.model.adapter;

import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigObjectNotFoundException;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.parser.ErrorCollector;
import com.velvera.ssm.config.server.IContactgroupConfig;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.binding.ContactgroupBinding;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.model.server.IContactgroupObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.server.internal.ContactgroupObjectImp;
import com.velvera.ssm.model.utils.RootModuleUtils;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class ContactgroupAdapter.
 */
public class ContactgroupAdapter extends ServerModelContextAdapter implements IModelAdapter {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/** The Constant logger. */
	private static Logger logger = LoggerFactory.getLogger(ContactgroupAdapter.class);

	/**
	 * Instantiates a new contactgroup adapter.
	 *
	 * @param serverModelContextAdapter the server model context adapter
	 */
	public ContactgroupAdapter(ServerModelContextAdapter serverModelContextAdapter) {
		super(serverModelContextAdapter);
	}

	/* (non-Javadoc)
	 * @see com.velvera.ssm.model.adapter.IModelAdapter#addInternal(com.velvera.ssm.config.IRootConfig)
	 */
	@Override
	public < T1 extends IRootConfig, T2 extends IRootObject > T2 addInternal(T1 aConfig) throws ConfigDefinitionException {
		// Checked apart from the instanceof test, because instanceof is false for null and would
		// otherwise report "incorrect" instead of "cannot be null".
		if (null == aConfig) {
			throw new IllegalArgumentException("Contactgroup config cannot be null.");
		}
		
		if (!(aConfig instanceof IContactgroupConfig)) {
			throw new IllegalArgumentException("Contactgroup config is incorrect.");
		}
		
		IContactgroupConfig contactgroupConfig = (IContactgroupConfig)aConfig;
		
		// Set absolute path if the absolute path is null
		if (contactgroupConfig.getAbsolutePath() == null) {
			// A config with no source file is placed in the generated contact file under the SSM
			// home directory.
			String path = SsmHomeUtil.getPath("shared/config/generated/contact.cfg");
			contactgroupConfig.setAbsolutePath(path);
		}
		
		// Set line number if the line number is -1
		if (-1 == contactgroupConfig.getLineNumber()) {
			// -1 means the line number is not set. This step must follow the path step, because
			// the next free line is looked up in the file at the now non-null absolute path.
			contactgroupConfig.setLineNumber(getNextLineNumber(contactgroupConfig.getAbsolutePath()));
		}
		
		// Apply contactgroup template
	    if (contactgroupConfig.getUse() != null) {
	        // Template names are split on commas with no trimming, so "a, b" looks up "a" and "
	        // b". A name with no template is skipped silently, and templates are applied in the
	        // order listed.
	        String[] uses = contactgroupConfig.getUse().split(",");
	        for (String use : uses) {
	        	IContactgroupObject template = this.mModelContext.getTemplate(
	        			IContactgroupObject.class, use);
				if (null != template) {
					contactgroupConfig.applyUse(template.getConfig());
				}
	        }
	    }
		
	    // Validate contactgroup config
		validate(contactgroupConfig);
	    
		IContactgroupObject contactGrpObj = new ContactgroupObjectImp(contactgroupConfig);
		
		// Every contactgroup is tied to the first registered instance; List.get(0) throws
		// IndexOutOfBoundsException if the context holds no instance.
		IInstanceObject instance = this.mModelContext.getObjects(
				IInstanceObject.class).get(0);
		contactGrpObj.setInstance(instance);
		
		syncRelation(contactGrpObj);
		
		// The object is registered before it is bound, which is why the error path below must
		// delete it from the context again.
		this.mModelContext.addObject(contactGrpObj);
		
		// Bind contactgroup object and model context
		ErrorCollector errColl = new ErrorCollector();
		
		ContactgroupBinding binding = new ContactgroupBinding();
		binding.bind(this.mModelContext, errColl, contactGrpObj);
        
        // Marked dirty before the error check, so an object that binds with errors is also dirty
        // when it is deleted.
        contactGrpObj.setDirty(true);
		
		if (errColl.size() > 0) {
			logger.debug(errColl.print());
			
			// The finally block always throws, so the caller gets a ConfigDefinitionException
			// carrying the binding errors whether or not the cleanup delete succeeds; a failed
			// delete is only logged.
			try {
				deleteContactgroupInternal(contactGrpObj.getKey());
			} catch (ConfigObjectNotFoundException e1) {
				logger.error("Internal Error: fails to delete contactgroup '"
						+ contactGrpObj.getKey() + "'");
			} finally {
				throw new ConfigDefinitionException(errColl.print());
			}
		}
		
		// Unchecked cast; the caller's choice of T2 must match IContactgroupObject or the failure
		// appears at the caller's assignment.
		return (T2)contactGrpObj;
	}
	
	/**
	 * Replaces a contactgroup by deleting it and adding a new object built from aNewConfig, then
	 * points the old group's referrers at the new object. It throws ConfigObjectNotFoundException
	 * if aOldContactgroupName is unknown, and ConfigDefinitionException if the new key already
	 * names another contactgroup or template.
	 */
	public < T1 extends IRootConfig, T2 extends IRootObject > T2 updateInternal2(String aOldContactgroupName, T1 aNewConfig) 
			throws ConfigObjectNotFoundException, ConfigDefinitionException {
		if (null == aOldContactgroupName) {
			throw new IllegalArgumentException("Contactgroup name cannot be null.");
		}
		
		if (null == aNewConfig) {
			throw new IllegalArgumentException("Contactgroup config cannot be null.");
		}
		
		if (!(aNewConfig instanceof IContactgroupConfig)) {
			throw new IllegalArgumentException("Contactgroup config is incorrect.");
		}
		
		IContactgroupConfig newContactgroupCfg = (IContactgroupConfig)aNewConfig;
		
		IContactgroupObject oldContactgroup = getContactgroup(aOldContactgroupName);
		String newContactgroupName = newContactgroupCfg.getKey();
		
		// Check if old contactgroup name exists
		if (null == oldContactgroup) {
			throw new ConfigObjectNotFoundException("Cannot find contactgroup '" 
					+ aOldContactgroupName + "' to be updated.");
		}
		
		// Check if new contactgroup name exists
		if (!aOldContactgroupName.equals(newContactgroupName) &&
				(null != getContactgroup(newContactgroupName) || null != getContactgroupTemplate(newContactgroupName))) {
			// The clash check runs only when the key changes; the message reports getName() while
			// the comparison uses getKey().
			throw new ConfigDefinitionException("Cannot rename contactgroup '" + aOldContactgroupName + "' to '" 
					+ newContactgroupCfg.getName() + "' because it already exists.");
		}
		
		// Apply contactgroup template
	    if (newContactgroupCfg.getUse() != null) {
	        String[] uses = newContactgroupCfg.getUse().split(",");
	        for (String use : uses) {
	        	IContactgroupObject template = this.mModelContext.getTemplate(
	        			IContactgroupObject.class, use);
				if (null != template) {
					newContactgroupCfg.applyUse(template.getConfig());
				}
	        }
	    }
		
	    // Validate contactgroup config
	    validate(newContactgroupCfg);
	    
	    // The new config takes the old object's file path, so addInternal keeps that path and does
	    // not fall back to the generated file.
	    newContactgroupCfg.setAbsolutePath(oldContactgroup.getConfig().getAbsolutePath());
	    
	    // Get all relation objects for later update
	    List<IHostObject> hostsHasContactgroup = new LinkedList<>();
	    // Referrers are collected from both objects and templates while the old group is still
	    // registered, before the delete below removes it.
	    hostsHasContactgroup.addAll(getHostsByContactgroup(oldContactgroup, getHosts()));
	    hostsHasContactgroup.addAll(getHostsByContactgroup(oldContactgroup, getHostTemplates()));
	    
	    List<IServiceObject> servicesHasContactgroup = new LinkedList<>();
	    servicesHasContactgroup.addAll(getServicesByContactgroup(oldContactgroup, getServices()));
	    servicesHasContactgroup.addAll(getServicesByContactgroup(oldContactgroup, getServiceTemplates()));
	    
	    List<IContactObject> contactsBelongToContactgroup = new LinkedList<>();
	    contactsBelongToContactgroup.addAll(getContactsByContactgroup(oldContactgroup, getContacts()));
	    contactsBelongToContactgroup.addAll(getContactsByContactgroup(oldContactgroup, getContactTemplates()));
	    
	    List<IContactgroupObject> contactgroupsIncludeContactgroup = new LinkedList<>();
	    // Only concrete contactgroups are scanned as parents here; contactgroup templates are not.
	    contactgroupsIncludeContactgroup.addAll(getContactgroupsByContactgroup(oldContactgroup, getContactgroups()));
	    
	    // Bind contactgroup object and model context
		ErrorCollector errColl = new ErrorCollector();
		
		ContactgroupBinding binding = new ContactgroupBinding();
		// Binding runs on an unregistered throwaway object, so binding errors abort the update
		// before anything is deleted.
		binding.bind(this.mModelContext, errColl, new ContactgroupObjectImp(newContactgroupCfg));
		
		if (errColl.size() > 0) {
			throw new ConfigDefinitionException(errColl.print());
		} else {
			// Delete old contactgroup
			deleteContactgroupInternal(aOldContactgroupName);
			
			// Add new contactgroup (with new contact group name)
			IContactgroupObject newContactgroup = (IContactgroupObject)addInternal(newContactgroupCfg);
			// addInternal runs template merging, validation and binding again; if it throws at
			// this point, the old group has already been deleted.
			newContactgroup.setDirty(true);
			newContactgroup.updateConfigStrings();
			
			// Update relation objects
			for (IHostObject host : hostsHasContactgroup) {
				// Each referrer gains the new group, records the property in its source set so it
				// is written out, and is queued as an UPDATE. Hosts and services use
				// "contact_groups", contacts "contactgroups", and parent contactgroups
				// "contactgroup_members".
				host.addContactGroup(newContactgroup);
				host.getConfig().getPropertiesInSource().add("contact_groups");
				
				addDirtyItem(host, ModelOperationEnum.UPDATE);
			}
			
			for (IServiceObject service : servicesHasContactgroup) {
				service.addContactGroup(newContactgroup);
				service.getConfig().getPropertiesInSource().add("contact_groups");
				
				addDirtyItem(service, ModelOperationEnum.UPDATE);
			}
			
			for (IContactObject contact : contactsBelongToContactgroup) {
				contact.addContactgroup(newContactgroup);
				contact.getConfig().getPropertiesInSource().add("contactgroups");
				
				addDirtyItem(contact, ModelOperationEnum.UPDATE);
			}
			
			for (IContactgroupObject contactgroup : contactgroupsIncludeContactgroup) {
				contactgroup.addContactgroupMember(newContactgroup);
				contactgroup.getConfig().getPropertiesInSource().add("contactgroup_members");
				
				addDirtyItem(contactgroup, ModelOperationEnum.UPDATE);
			}
			
			return (T2)newContactgroup;
		}
	}

	/* (non-Javadoc)
	 * @see com.velvera.ssm.model.adapter.IModelAdapter#updateInternal(java.lang.String, com.velvera.ssm.config.IRootConfig)
	 */
	@Override
	public < T1 extends IRootConfig, T2 extends IRootObject > T2 updateInternal(String aOldContactgroupName, T1 aNewConfig) 
			throws ConfigObjectNotFoundException, ConfigDefinitionException {
		// Updates a contactgroup in place, so the returned object is the same instance callers
		// already hold. Example rename "ops" to "oncall": a temporary group is added under a UUID
		// name, its state is copied into the "ops" object, that object is renamed to "oncall", the
		// temporary is deleted, and "ops" is re-registered and re-linked by referrers. When the
		// name is unchanged, the removal, re-adding and re-linking are skipped.
		if (null == aOldContactgroupName) {
			throw new IllegalArgumentException("Contactgroup name cannot be null.");
		}
		
		if (null == aNewConfig) {
			throw new IllegalArgumentException("Contactgroup config cannot be null.");
		}
		
		if (!(aNewConfig instanceof IContactgroupConfig)) {
			throw new IllegalArgumentException("Contactgroup config is incorrect.");
		}
		
		IContactgroupConfig newContactgroupCfg = (IContactgroupConfig)aNewConfig;
		
		IContactgroupObject oldContactgroup = getContactgroup(aOldContactgroupName);
		String newContactgroupName = newContactgroupCfg.getKey();
		
		// Check if old contactgroup name exists
		if (null == oldContactgroup) {
			throw new ConfigObjectNotFoundException("Cannot find contactgroup '" 
					+ aOldContactgroupName + "' to be updated.");
		}
		
		// Check if new contactgroup name exists
		if (!aOldContactgroupName.equals(newContactgroupName) &&
				(null != getContactgroup(newContactgroupName) || null != getContactgroupTemplate(newContactgroupName))) {
			throw new ConfigDefinitionException("Cannot rename contactgroup '" + aOldContactgroupName + "' to '" 
					+ newContactgroupCfg.getName() + "' because it already exists.");
		}
		
		// Apply contactgroup template
	    if (newContactgroupCfg.getUse() != null) {
	        String[] uses = newContactgroupCfg.getUse().split(",");
	        for (String use : uses) {
	        	IContactgroupObject template = this.mModelContext.getTemplate(
	        			IContactgroupObject.class, use);
				if (null != template) {
					newContactgroupCfg.applyUse(template.getConfig());
				}
	        }
	    }
		
	    // Validate contactgroup config
	    validate(newContactgroupCfg);
	    
	    // Backup old canonical key of contactgroup
	    oldContactgroup.backupCanonicalKey();
	    
	    // Add a temporary contactgroup under a random name
	    IContactgroupObject newContactgroup = null;
	    
	    // The UUID name keeps the temporary add from clashing with the existing group; the
	    // requested name was already captured in newContactgroupName.
	    String randomContactgroupName = UniqueIdUtil.getUUID();
	    newContactgroupCfg.setContactgroupName(randomContactgroupName);
	    try {
	    	newContactgroup = (IContactgroupObject)addInternal(newContactgroupCfg);
	    } catch (ConfigDefinitionException e) {
	    	// Binding errors at this stage reach the caller as InternalErrorException, not as
	    	// ConfigDefinitionException.
	    	throw new InternalErrorException(e);
	    }
	    
	    // Get all relation objects for later update
	    List<IHostObject> hostsHasContactgroup = new LinkedList<>();
	    // Referrers are looked up by the old object, which is still registered under its old name
	    // at this point.
	    hostsHasContactgroup.addAll(getHostsByContactgroup(oldContactgroup, getHosts()));
	    hostsHasContactgroup.addAll(getHostsByContactgroup(oldContactgroup, getHostTemplates()));
	    
	    List<IServiceObject> servicesHasContactgroup = new LinkedList<>();
	    servicesHasContactgroup.addAll(getServicesByContactgroup(oldContactgroup, getServices()));
	    servicesHasContactgroup.addAll(getServicesByContactgroup(oldContactgroup, getServiceTemplates()));
	    
	    List<IContactObject> contactsBelongToContactgroup = new LinkedList<>();
	    contactsBelongToContactgroup.addAll(getContactsByContactgroup(oldContactgroup, getContacts()));
	    contactsBelongToContactgroup.addAll(getContactsByContactgroup(oldContactgroup, getContactTemplates()));
	    
	    List<IContactgroupObject> contactgroupsIncludeContactgroup = new LinkedList<>();
	    contactgroupsIncludeContactgroup.addAll(getContactgroupsByContactgroup(oldContactgroup, getContactgroups()));
	    
	    // Restore absolute path
	    newContactgroupCfg.setAbsolutePath(oldContactgroup.getConfig().getAbsolutePath());
	    
		// Clear original contactgroup (for renaming, must remove old contactgroup name from mModelContext)
		if (!aOldContactgroupName.equals(newContactgroupName)) {
			// On a rename the object is unregistered while it still carries the old name, and is
			// registered again under the new name below.
			this.mModelContext.removeObject(oldContactgroup);
		}
		
		// Copy properties of the new contactgroup into the old contactgroup
		oldContactgroup.getConfig().getPropertiesInSource().clear();
		// The old group's set of source-written properties is replaced wholesale by the temporary
		// group's set.
		oldContactgroup.getConfig().getPropertiesInSource().addAll(newContactgroup.getConfig().getPropertiesInSource());
		
		// The name is set after populate, so the final name is the requested one and not the
		// temporary UUID.
		RootModuleUtils.populate(newContactgroup, oldContactgroup);
    	oldContactgroup.setContactgroupName(newContactgroupName);
    	
    	// Set new members
    	oldContactgroup.clearAllMemebers();
    	// Members are rebuilt from the temporary group, dropping any members the old group had
    	// before.
    	for (IContactObject contact : newContactgroup.getMembers()) {
			oldContactgroup.addMember(contact);
    	}
    	
    	// Delete temporary contactgroup
		deleteContactgroupInternal(newContactgroupCfg.getKey());
	    
	    // Dirty marking and config-string regeneration happen after the temporary delete, so they
	    // reflect the copied state.
	    oldContactgroup.setDirty(true);
	    oldContactgroup.updateConfigStrings();
	    
	    // Add old contactgroup back
		if (!aOldContactgroupName.equals(newContactgroupName)) {
			// Registers the object under its new name so lookups by the new key find it.
			this.mModelContext.addObject(oldContactgroup);
			
			// Update relation objects
			for (IHostObject host : hostsHasContactgroup) {
				// Each referrer drops the old name and re-adds the same object under its new name,
				// and is queued as an UPDATE.
				host.removeContactGroup(aOldContactgroupName);
				host.addContactGroup(oldContactgroup);
				host.getConfig().getPropertiesInSource().add("contact_groups");
				
				addDirtyItem(host, ModelOperationEnum.UPDATE);
			}
			
			for (IServiceObject service : servicesHasContactgroup) {
				service.removeContactGroup(aOldContactgroupName);
				service.addContactGroup(oldContactgroup);
				service.getConfig().getPropertiesInSource().add("contact_groups");
				
				addDirtyItem(service, ModelOperationEnum.UPDATE);
			}
			
			for (IContactObject contact : contactsBelongToContactgroup) {
				contact.removeContactgroup(aOldContactgroupName);
				contact.addContactgroup(oldContactgroup);
				contact.getConfig().getPropertiesInSource().add("contactgroups");
				
				addDirtyItem(contact, ModelOperationEnum.UPDATE);
			}
			
			for (IContactgroupObject contactgroup : contactgroupsIncludeContactgroup) {
				// Parent contactgroups remove the member by object reference, while the other
				// referrers remove it by the old name.
				contactgroup.removeContactgroup(oldContactgroup);
				contactgroup.addContactgroupMember(oldContactgroup);
				contactgroup.getConfig().getPropertiesInSource().add("contactgroup_members");
				
				addDirtyItem(contactgroup, ModelOperationEnum.UPDATE);
			}
		}
		
		// Returns the original instance, now carrying the new name, config and members.
		return (T2)oldContactgroup;
	}
}
