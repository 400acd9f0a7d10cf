/*
 * Resolves the name references in each service's parsed configuration into links to other model
 * objects. Every name that cannot be found goes to the error collector with the config's line
 * number and file path. The interface bind walks service objects, then service templates, through
 * the per-service bind, which fills the host, check command, periods, event handler, contacts,
 * contact groups and notification options before attaching use templates. A last pass over
 * templates fills target host templates and contacts. List attributes are split on commas and
 * trimmed, so "web01, web02" looks up "web01" and "web02".
 */
package com.velvera.ssm.model.binding;

import com.velvera.ssm.config.parser.ConfigParseError.ErrorLevel;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.model.server.IContactgroupObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.IServiceNotificationOption;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.server.ITimeperiodObject;
import com.velvera.ssm.model.server.internal.ServiceNotificationOptionImpl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state apart from the static logger; all model state lives in the IModelContext passed
 * to each call.
 */
public class ServiceBinding implements IModelBinding {

	private static Logger logger = LoggerFactory.getLogger(ServiceBinding.class);
	
	/**
	 * Every object and template is bound first, each with its use list.
	 * Last, target host templates and contacts are filled in for templates only.
	 */
	@Override
	public void bind(IModelContext aModelContext, IErrorCollector aCollector) {		
		logger.info("Binding services...");
		
		// finish the objects
		for (IServiceObject srvObj: aModelContext.getObjects(IServiceObject.class)) {
			bind(aModelContext, aCollector, srvObj);
		}
		
		// finish the templates
		for (IServiceObject srvObj: aModelContext.getTemplates(IServiceObject.class)) {
			bind(aModelContext, aCollector, srvObj);
		}
		
		// This pass starts only after every service object and template has been through the
		// per-service bind, so each template already has its context and use list set when its
		// targets are read.
		for (IServiceObject srvObj: aModelContext.getTemplates(IServiceObject.class)) {
			String targetHostTemplateString = srvObj.getConfig().getTargetHostTemplates();
			
			if (null != targetHostTemplateString) {
				String targetHostTemplates[] = targetHostTemplateString.split(",");
				
				for (String targetHostTemplate: targetHostTemplates) {
					
					targetHostTemplate = targetHostTemplate.trim();
					
					// handle the special case for '*'
					if (targetHostTemplate.equals("*")) {
						List<IHostObject> hosts = aModelContext.getTemplates(IHostObject.class);
						
						for (IHostObject hostObj : hosts){
							srvObj.addTargetHostTemplate(hostObj);
						}
						
						break;
					} else if (targetHostTemplate.equals("!*")) {
						// '!*' clears all target host templates
						srvObj.clearTargetHostTemplates();
						
						// Like "*", "!*" ends the scan after clearing. So "base,!*" adds "base"
						// and then clears it, and "!*,base" never reads "base"; both leave no
						// target host templates.
						break;
					}
					
					// Names other than the two wildcards are looked up among host templates only,
					// not host objects.
					IHostObject host = aModelContext.getTemplate(IHostObject.class, targetHostTemplate);
					
					if (null != host) {
						srvObj.addTargetHostTemplate(host);
					} else {
						String msg = "Host template '" + targetHostTemplate + 
								"' specified in the 'target_host_templates' attribute of service '" +
								srvObj.getServiceDescription() + "' is not defined anywhere!";
						aCollector.addError(msg, srvObj.getConfig().getLineNumber(), srvObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
					}
				}
			}
			
			// The contacts attribute is read again here for templates. The log call runs before
			// the null check, so an absent attribute is logged as null.
			String contactsString = srvObj.getConfig().getContacts();
			logger.info("\tBound {} to service {} ", contactsString, srvObj.getKey());
			if (null != contactsString) {
				String contacts[] = contactsString.split(",");
				for (String contactName: contacts) {
					contactName = contactName.trim();
					IContactObject contact = aModelContext.getObject(IContactObject.class, contactName);
					
					if (null != contact) {
						srvObj.addContact(contact);
					} else {
						String msg = "Contact '" + contactName + "' specified in service '" + srvObj.getServiceDescription() + "' is not defined anywhere!";
						aCollector.addError(msg, srvObj.getConfig().getLineNumber(), srvObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
					}
				}
			}
			
		}
	
		// The count covers service objects only; the templates bound above are not included.
		logger.info("\tBound {} services.", aModelContext.getObjects(IServiceObject.class).size());
	}
	
	/**
	 * Binds one service or template and records each unresolved name as an error instead of
	 * stopping, so one call can report several missing references. The interface bind calls it for
	 * every object and then for every template.
	 */
	public void bind(IModelContext aModelContext, IErrorCollector aCollector, IServiceObject aSrvObj) {
		aSrvObj.setContext(aModelContext);
		
		String hostsString = aSrvObj.getConfig().getHostName();
		
		if (null != hostsString) {
			String hosts[] = hostsString.split(",");
			
			// Each listed host that exists gets this service added, but setHost is also called for
			// each one. With "h1,h2", the service ends with h2 as its host while both hosts list
			// the service.
			for (String hostName:hosts) {
				hostName = hostName.trim();
				IHostObject hostObj = aModelContext.getObject(IHostObject.class, hostName);
			
				if (null != hostObj) {
					aSrvObj.setHost(hostObj);
					hostObj.addService(aSrvObj);
				} else {
					String msg = "Host '" + hostName + "' specified in service '" + aSrvObj.getServiceDescription() + "' is not defined anywhere!";
					aCollector.addError(msg, aSrvObj.getConfig().getLineNumber(), aSrvObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
				}
			}
		}
		
		String hostgroupsString = aSrvObj.getConfig().getHostgroupName();
		
		// Hostgroups are only checked for existence here; a hostgroup that is found is not
		// attached to the service.
		if (null != hostgroupsString) {
			String hostgroups[] = hostgroupsString.split(",");
			
			for (String hostgroupName:hostgroups) {
				hostgroupName = hostgroupName.trim();
				IHostgroupObject hostgroup = aModelContext.getObject(IHostgroupObject.class, hostgroupName);
			
				if (null == hostgroup) {
					String msg = "Hostgroup '" + hostgroupName + "' specified in service '" + aSrvObj.getServiceDescription() + "' is not defined anywhere!";
					aCollector.addError(msg, aSrvObj.getConfig().getLineNumber(), aSrvObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
				}
			}
		}

		String checkCommandName = aSrvObj.getConfig().getCheckCommandName();
		
		// The check command and the event handler are looked up among command objects, and the two
		// periods among timeperiod objects. Each is single-valued, so the name is used as given,
		// without splitting or trimming.
		if (null != checkCommandName) {
			ICommandObject command = aModelContext.getObject(ICommandObject.class, checkCommandName);			
			if (null != command) {
				aSrvObj.setCheckCommand(command);				
			} else {
				String msg = "Service check command '" + checkCommandName + "' specified in service '" + aSrvObj.getServiceDescription() + "' is not defined anywhere!";
				aCollector.addError(msg, aSrvObj.getConfig().getLineNumber(), aSrvObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
			}
		}
		
		String checkPeriod = aSrvObj.getConfig().getCheckPeriod();
		
		if (null != checkPeriod) {
			ITimeperiodObject timeperiod = aModelContext.getObject(ITimeperiodObject.class, checkPeriod);			
			if (null != timeperiod) {
				aSrvObj.setCheckPeriod(timeperiod);				
			} else {
				String msg = "Check period '" + checkPeriod + "' specified in service '" + aSrvObj.getServiceDescription() + "' is not defined anywhere!";
				aCollector.addError(msg, aSrvObj.getConfig().getLineNumber(), aSrvObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
			}
		}
		
		String eventHandlerName = aSrvObj.getConfig().getEventHandlerName();
		
		if (null != eventHandlerName) {
			ICommandObject command = aModelContext.getObject(ICommandObject.class, eventHandlerName);		
			if (null != command) {
				aSrvObj.setEventHandler(command);				
			} else {
				String msg = "Event handler command '" + eventHandlerName + "' specified in service '" + aSrvObj.getServiceDescription() + "' not defined anywhere!";
				aCollector.addError(msg, aSrvObj.getConfig().getLineNumber(), aSrvObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
			}
		}
		
		String notifyPeriod = aSrvObj.getConfig().getNotificationPeriod();
		
		if (null != notifyPeriod) {
			ITimeperiodObject timeperiod = aModelContext.getObject(ITimeperiodObject.class, notifyPeriod);			
			if (null != timeperiod) {
				aSrvObj.setNotificationPeriod(timeperiod);				
			} else {
				String msg = "Notification period '" + notifyPeriod + "' specified in service '" + aSrvObj.getServiceDescription() + "' is not defined anywhere!";
				aCollector.addError(msg, aSrvObj.getConfig().getLineNumber(), aSrvObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
			}
		}
		
		
		String contactsString = aSrvObj.getConfig().getContacts();
		String contactgroupsString = aSrvObj.getConfig().getContactGroups();
		
		if (null != contactsString) {
			String contacts[] = contactsString.split(",");
			
			for (String contactName:contacts) {
				contactName = contactName.trim();
				
				// Names that are empty after trimming are skipped. For "a,,b", the middle entry
				// causes no lookup and no error.
				if (!contactName.isEmpty()) {
					IContactObject contact = aModelContext.getObject(IContactObject.class, contactName);
					
					if (null != contact) {
						aSrvObj.addContact(contact);
					} else {
						String msg = "Contact '" + contactName + "' specified in service '" + aSrvObj.getServiceDescription() + "' is not defined anywhere!";
						aCollector.addError(msg, aSrvObj.getConfig().getLineNumber(), aSrvObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
					}
				}
			}
		}
		
		if (null != contactgroupsString) {
			String contactgroups[] = contactgroupsString.split(",");
			
			for (String contactgroupName:contactgroups) {
				contactgroupName = contactgroupName.trim();

				if (!contactgroupName.isEmpty()) {
					IContactgroupObject contactgroup = aModelContext.getObject(IContactgroupObject.class, contactgroupName);
					
					if (null != contactgroup) {
						aSrvObj.addContactGroup(contactgroup);
					} else {
						String msg = "Contactgroup '" + contactgroupName + "' specified in service '" + aSrvObj.getServiceDescription() + "' is not defined anywhere!";
						aCollector.addError(msg, aSrvObj.getConfig().getLineNumber(), aSrvObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
					}
				}
			}
		}
		
		// This check must follow both loops above, because it counts what they added. A service
		// whose register value is not 1 skips it. With register 1, an error is raised when neither
		// list gained an entry, for instance when every listed contact was undefined.
		if ((aSrvObj.getConfig().getRegister().intValue() == 1) &&
				(aSrvObj.getContacts().size() == 0) &&
				(aSrvObj.getContactGroups().size() == 0)) {
			String msg = "Either contacts or contact_groups must be specified in service '" + aSrvObj.getServiceDescription() + "'.";
			aCollector.addError(msg, aSrvObj.getConfig().getLineNumber(), aSrvObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
		}
		
		// The raw option string is handed to the ServiceNotificationOptionImpl constructor; when
		// the attribute is absent, the service's notification options are not set.
		String serviceNotificationOption = aSrvObj.getConfig().getNotificationOptions();
		
		if (null != serviceNotificationOption) {
			IServiceNotificationOption option = new ServiceNotificationOptionImpl(serviceNotificationOption);
			aSrvObj.setNotificationOptions(option);
		}
		
		// Use templates are attached last, after every direct reference and after the contact
		// check above.
		bindUsed(aModelContext, aCollector, aSrvObj);
	}
	
	/**
	 * Looks up each comma-separated, trimmed name only among service templates via getTemplate;
	 * each name not found there is reported as an error.
	 */
	private void bindUsed(IModelContext aModelContext, IErrorCollector aCollector, IServiceObject aSrvObj) {
		String useString = aSrvObj.getConfig().getUse();
		
		if (null != useString) {
			String uses[] = useString.split(",");
			
			for (String use:uses) {
				use = use.trim();
				IServiceObject srvObj = aModelContext.getTemplate(IServiceObject.class, use);
				
				if (null != srvObj) {
					aSrvObj.addUse(srvObj);
				} else {
					String msg = "Service template '" + use + "' specified in the 'use' attribute of service '" + 
							aSrvObj.getServiceDescription() + "' is not defined anywhere!";
					aCollector.addError(msg, aSrvObj.getConfig().getLineNumber(), aSrvObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
				}
			}
		}
	}
	
}
