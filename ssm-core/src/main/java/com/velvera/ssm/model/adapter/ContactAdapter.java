/*
 * Adds and updates contact objects in the in-memory server model held by the inherited
 * mModelContext. addInternal fills in a default config file and line number, merges the named
 * templates into the config, validates it, builds the object, attaches the first instance,
 * registers it, binds its references, and removes it again if binding fails. updateInternal2
 * deletes the old contact, re-adds one from the new config, and links it into the hosts, services
 * and contact groups that referred to the old one. updateInternal keeps the existing object
 * instead: it binds a temporary copy under a random name, copies that copy's state into the old
 * object, and deletes the copy. On a rename it also re-keys the object and re-links its referrers.
 * Changed objects are marked dirty for syncing.
 */
package com.velvera.ssm.model.adapter;

import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigObjectNotFoundException;
import com.velvera.ssm.config.IRootConfig;
import com.velvera.ssm.config.parser.ErrorCollector;
import com.velvera.ssm.config.server.IContactConfig;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.model.IRootObject;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.binding.ContactBinding;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.model.server.IContactgroupObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.server.internal.ContactObjectImp;
import com.velvera.ssm.model.utils.RootModuleUtils;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * ContactAdapter.
 * Contact CRUD operation adapter.
 */
public class ContactAdapter extends ServerModelContextAdapter implements IModelAdapter {

    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(ContactAdapter.class);

    /**
     * Shares the given context adapter, so every lookup and change here acts on the same model as
     * the caller.
     */
    public ContactAdapter(ServerModelContextAdapter serverModelContextAdapter) {
        super(serverModelContextAdapter);
    }

    /**
     * Returns the registered contact through an unchecked cast, so the caller's T2 must be
     * assignable from IContactObject. A null or non-contact config is rejected with
     * IllegalArgumentException before anything changes.
     */
    @Override
    public <T1 extends IRootConfig, T2 extends IRootObject> T2 addInternal(T1 aConfig) throws ConfigDefinitionException {
        if (null == aConfig) {
            throw new IllegalArgumentException("Contact config cannot be null.");
        }
        if (!(aConfig instanceof IContactConfig)) {
            throw new IllegalArgumentException("Contact config is incorrect.");
        }
        IContactConfig contactConfig = (IContactConfig) aConfig;

        // configuration file setup
        if(contactConfig.getAbsolutePath() == null) {
        	// Runs only when no file is set yet, so a loaded contact keeps its own file and a new
        	// one goes to the generated contact file under the SSM home.
        	String path = SsmHomeUtil.getPath("shared/config/generated/contact.cfg");
	        contactConfig.setAbsolutePath(path);
        }

        // line number
        if(-1 == contactConfig.getLineNumber()) {
	        // -1 means no line has been assigned yet, so the contact is placed at the next free
	        // line of the file chosen above.
	        int nextStartLine = getNextLineNumber(contactConfig.getAbsolutePath());
	        contactConfig.setLineNumber(nextStartLine);
        }

        // apply use_template
        if (contactConfig.getUse() != null) {
	        // The use value is a comma-separated template list. For example "t1, t2" is looked up
	        // as "t1" and then "t2", and each is applied in that order. Names with no matching
	        // template are skipped without an error.
	        String[] uses = contactConfig.getUse().split(",");
	        for (String use : uses) {
	            IContactObject template = mModelContext.getTemplate(IContactObject.class, use.trim());
	            if (null != template) {
	                contactConfig.applyUse(template.getConfig());
	            }
	        }
        }

        // validate config
        validate(contactConfig);

        // create contact object
        IContactObject contactObj = new ContactObjectImp(contactConfig);

        // set instance object
        IInstanceObject instance = mModelContext.getObjects(IInstanceObject.class).get(0);
        // get(0) needs at least one instance object in the model; with an empty list it throws
        // IndexOutOfBoundsException.
        contactObj.setInstance(instance);

        // sync to ModuleList
        syncRelation(contactObj);

        // add contact object
        mModelContext.addObject(contactObj);

        // bind
        ErrorCollector errColl = new ErrorCollector();
        // Binding resolves the contact's references against the model and collects problems in
        // errColl rather than throwing.
        ContactBinding binding = new ContactBinding();
        binding.bind(mModelContext, errColl, contactObj);

        /**
		 * prepare to sync to host
		 */
		contactObj.setDirty(true);

        // On any binding error the just-added contact is deleted again. The throw sits in finally,
        // so the caller always gets the binding errors, even when that delete fails and is only
        // logged.
        if (errColl.size() > 0) {
        	logger.debug(errColl.print());
            try {
				this.deleteContactInternal(contactObj.getKey());
			} catch (ConfigObjectNotFoundException e) {
				logger.error("Internal Error: fails to delete contact '"
						+ contactObj.getKey() + "'");
			} finally {
				throw new ConfigDefinitionException(errColl.print());
			}
        }

        return (T2)contactObj;
    }

    /**
     * Replaces a contact by deleting it and adding a new object from the new config, so referrers
     * end up holding a different instance than before.
     */
    public <T1 extends IRootConfig, T2 extends IRootObject> T2 updateInternal2(String aOldContactName, T1 aNewConfig)
			throws ConfigObjectNotFoundException, ConfigDefinitionException {
		if (null == aOldContactName) {
			throw new IllegalArgumentException("Contact name cannot be null.");
		}

		if (null == aNewConfig) {
			throw new IllegalArgumentException("Contact config cannot be null.");
		}
		if (!(aNewConfig instanceof IContactConfig)) {
			throw new IllegalArgumentException("Contact config is incorrect.");
		}
		IContactConfig newContactConfig = (IContactConfig) aNewConfig;

		// get contact from memory
		IContactObject oldContact = mModelContext.getObject(IContactObject.class, aOldContactName);
		String newContactName = newContactConfig.getKey();

		if (null == oldContact) {
			throw new ConfigObjectNotFoundException("Cannot update contact '"
					+ aOldContactName + "' because it does not exist.");
		}

		/*
		 * If the contact name changes, we have to make sure new name is not
		 * used. (by other contact or contact template)
		 */
		if (!aOldContactName.equals(newContactName)) {
			// A new name must be free among both contacts and contact templates. Keeping the old
			// name skips this check.
			if (null != getContact(newContactName)
					|| null != getContactTemplate(newContactName)) {
				throw new ConfigDefinitionException("Cannot rename contact '"
						+ aOldContactName + "' to '" + newContactName
						+ "' because it already exists.");
			}
		}

		// apply use-template
		if (newContactConfig.getUse() != null) {
			String[] uses = newContactConfig.getUse().split(",");
			for (String use : uses) {
				IContactObject template = mModelContext.getTemplate(IContactObject.class, use.trim());
				if (null != template) {
					newContactConfig.applyUse(template.getConfig());
				}
			}
		}

		validate(newContactConfig);

		// keep the configuration file of the old contact
		newContactConfig.setAbsolutePath(oldContact.getConfig().getAbsolutePath());

		// Referrers are collected from the old contact while it still exists, because it is
		// deleted before they are re-linked.
		List<IHostObject> hostsHasContact = new LinkedList<IHostObject>();
		hostsHasContact.addAll(getHostsByContact(oldContact, getHosts()));
		hostsHasContact.addAll(getHostsByContact(oldContact, getHostTemplates()));

		List<IServiceObject> servicesHasContact = new LinkedList<IServiceObject>();
		servicesHasContact.addAll(getServicesByContact(oldContact, getServices()));
		servicesHasContact.addAll(getServicesByContact(oldContact, getServiceTemplates()));

		List<IContactgroupObject> contactgroupsHasContact = new LinkedList<IContactgroupObject>();
		contactgroupsHasContact.addAll(getContactgroupsByContact(oldContact, getContactgroups()));

		// bind
		ErrorCollector errColl = new ErrorCollector();
		ContactBinding binding = new ContactBinding();
		// A throwaway object is bound first, so bad references throw here while the model is still
		// unchanged.
		binding.bind(mModelContext, errColl, new ContactObjectImp(newContactConfig));

		if (errColl.size() > 0) {
			throw new ConfigDefinitionException(errColl.print());
		}

		// delete old contact in memory
		this.deleteContactInternal(aOldContactName);

		// regenerate contact object, rebind
		IContactObject newContact = this.addInternal(newContactConfig);

		// update all hosts
		for (IHostObject host : hostsHasContact) {
			// Each referrer gets the new object, records "contacts" as a property in its source so
			// it is written back, and is queued for UPDATE.
			host.addContact(newContact);
			host.getConfig().getPropertiesInSource().add("contacts");
			addDirtyItem(host, ModelOperationEnum.UPDATE);
		}

		// update all services
		for (IServiceObject service : servicesHasContact) {
			service.addContact(newContact);
			service.getConfig().getPropertiesInSource().add("contacts");
			addDirtyItem(service, ModelOperationEnum.UPDATE);
		}

		// update all contact groups
		for (IContactgroupObject contactgroup : contactgroupsHasContact) {
			contactgroup.addMember(newContact);
			contactgroup.getConfig().getPropertiesInSource().add("members");
			addDirtyItem(contactgroup, ModelOperationEnum.UPDATE);
		}

		return (T2) newContact;
	}

    /**
     * Updates in place, keeping the same object instance so existing references to it stay valid.
     */
    @Override
    public <T1 extends IRootConfig, T2 extends IRootObject> T2 updateInternal(String aOldContactName, T1 aNewConfig)
            throws ConfigObjectNotFoundException, ConfigDefinitionException {
        if (null == aOldContactName) {
            throw new IllegalArgumentException("Contact name cannot be null.");
        }

        if (null == aNewConfig) {
            throw new IllegalArgumentException("Contact config cannot be null.");
        }
        if (!(aNewConfig instanceof IContactConfig)) {
            throw new IllegalArgumentException("Contact config is incorrect.");
        }
        IContactConfig newContactConfig = (IContactConfig) aNewConfig;

        // get contact from memory
        IContactObject oldContact = mModelContext.getObject(IContactObject.class, aOldContactName);
        String newContactName = newContactConfig.getKey();

        if (null == oldContact) {
            throw new ConfigObjectNotFoundException("Cannot update contact '"
                    + aOldContactName + "' because it does not exist.");
        }
        
        /*
         * If the contact name changes, we have to make sure new name is not
         * used. (by other contact or contact template)
         */
        if (!aOldContactName.equals(newContactName)) {
            if (null != getContact(newContactName)
                    || null != getContactTemplate(newContactName)) {
                throw new ConfigDefinitionException("Cannot rename contact '"
                        + aOldContactName + "' to '" + newContactName
                        + "' because it already exists.");
            }
        }
        
     // apply use-template
		if (newContactConfig.getUse() != null) {
			String[] uses = newContactConfig.getUse().split(",");
			for (String use : uses) {
				// Names are passed as split, without trimming, so "t1, t2" looks up " t2" with its
				// leading space.
				IContactObject template = mModelContext.getTemplate(
						IContactObject.class, use);
				if (null != template) {
					newContactConfig.applyUse(template.getConfig());
				}
			}
		}

		validate(newContactConfig);

        /**
         * create new contact into memory with random key
         */
        oldContact.backupCanonicalKey();
        // The config gets a random UUID name so the temporary contact added next cannot clash with
        // the old contact's key while both are in the model. backupCanonicalKey is called on the
        // old object before anything changes.
        newContactConfig.setContactName(UniqueIdUtil.getUUID());
		IContactObject newContact = null;
		try {
			// addInternal validates, registers and binds the temporary contact. On a binding error
			// it removes that contact and throws, and the old contact's data is not yet touched.
			newContact = this.addInternal(newContactConfig);
		} catch (ConfigDefinitionException e1) {
			// A binding failure here (for example an unknown contact group or command) is a
			// definition error in the user's configuration.
			throw e1;
		}
        
        // Referrers are found through the old object before its key or contents change.
        List<IHostObject> hostsHasContact = new LinkedList<IHostObject>();
        hostsHasContact.addAll(getHostsByContact(oldContact, getHosts()));
        hostsHasContact.addAll(getHostsByContact(oldContact, getHostTemplates()));

        List<IServiceObject> servicesHasContact = new LinkedList<IServiceObject>();
        servicesHasContact.addAll(getServicesByContact(oldContact, getServices()));        
        servicesHasContact.addAll(getServicesByContact(oldContact, getServiceTemplates()));
        
        List<IContactgroupObject> contactgroupsHasContact = new LinkedList<IContactgroupObject>();
        contactgroupsHasContact.addAll(getContactgroupsByContact(oldContact, getContactgroups()));

        // keep the configuration file of the old contact
        newContactConfig.setAbsolutePath(oldContact.getConfig().getAbsolutePath());

        /**
         * update the original contact object
         * -- remove old key first
         */
        if (!aOldContactName.equals(newContactName)) {
        	// Only on a rename is the object taken out under its old key; it is added back under
        	// the new key further down.
        	mModelContext.removeObject(oldContact);
        }
		/**
		 * we should keep the global properties: such as uri and dirty and flatten
		 * list to configuration and populate
		 */
        oldContact.getConfig().getPropertiesInSource().clear();
		// The old contact's property list is replaced wholesale by the one built from the new
		// config.
		oldContact.getConfig().getPropertiesInSource().addAll(newContact.getConfig().getPropertiesInSource());

        // Copies state from the bound temporary contact into the old object. The name is then set
        // to the requested name, not the UUID.
        RootModuleUtils.populate(newContact, oldContact);
        oldContact.setContactName(newContactName);

        // Group and command links are cleared and refilled from the temporary contact's bound
        // lists, so links dropped from the config disappear.
        oldContact.clearContactgroup();
        oldContact.clearHostNotificationCommands();
        oldContact.clearServiceNotificationCommands();

        for (IContactgroupObject contactgroup : newContact.getContactgroups()) {
            oldContact.addContactgroup(contactgroup);
        }
        for (ICommandObject cmd : newContact.getHostNotificationCommands()) {
        	oldContact.addHostNotificationCommand(cmd);
        }
        for (ICommandObject cmd : newContact.getServiceNotificationCommands()) {
        	oldContact.addServiceNotificationCommand(cmd);
        }
        
        // delete temporary contact
        this.deleteContactInternal(newContactConfig.getKey());

        /**
         * prepare to sync to host
         */
        oldContact.setDirty(true);
        // Config strings are regenerated only after all fields and links have been copied, so they
        // reflect the final state.
        oldContact.updateConfigStrings();
        
        // Example: renaming "alice" to "bob" registers the object as "bob", and each referrer
        // drops "alice" and adds the object. Without a rename, referrers already hold this
        // instance, so nothing is re-linked.
        if (!aOldContactName.equals(newContactName)) {
        	// add new key
        	mModelContext.addObject(oldContact);
            // update all host contact use
            for (IHostObject host : hostsHasContact) {
                host.removeContact(aOldContactName);
                host.addContact(oldContact);
                host.getConfig().getPropertiesInSource().add("contacts");
                addDirtyItem(host, ModelOperationEnum.UPDATE);
            }
            
            // update all services that use the contact
            for (IServiceObject service : servicesHasContact) {
            	service.removeContact(aOldContactName);
            	service.addContact(oldContact);
                service.getConfig().getPropertiesInSource().add("contacts");
           		addDirtyItem(service, ModelOperationEnum.UPDATE);
            }
            
            // update all contact groups that have the contact as member
            for (IContactgroupObject contactgroup : contactgroupsHasContact) {
            	contactgroup.removeMember(aOldContactName);
            	contactgroup.addMember(oldContact);
                contactgroup.getConfig().getPropertiesInSource().add("members");
           		addDirtyItem(contactgroup, ModelOperationEnum.UPDATE);
            }
        }

        // The same instance that was looked up is returned, now carrying the new data.
        return (T2)oldContact;
    }

}
