/*
 * Turns the names in each contact's config into linked model objects: 'use' templates,
 * contactgroups, host and service notification periods, and host and service notification
 * commands. The batch bind walks contacts first, then contact templates, and gives each one the
 * model context before its lookups. A name that cannot be found is added to the error collector as
 * an ERROR at the contact's line and file, and the remaining names are still processed. A single
 * pass therefore reports every unresolved reference.
 */
package com.velvera.ssm.model.binding;

import com.velvera.ssm.config.parser.ConfigParseError;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.config.server.IContactConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IContactObject;
import com.velvera.ssm.model.server.IContactgroupObject;
import com.velvera.ssm.model.server.ITimeperiodObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContactBinding implements IModelBinding {

	private static Logger logger = LoggerFactory.getLogger(ContactBinding.class);

	@Override
	public void bind(IModelContext aModelContext, IErrorCollector aCollector) {
		logger.info("Binding contacts...");
		
		for (IContactObject contactObj : aModelContext.getObjects(IContactObject.class)) {
			bind(aModelContext, aCollector, contactObj);
		}
		
		for (IContactObject contactObj : aModelContext.getTemplates(IContactObject.class)) {
			bind(aModelContext, aCollector, contactObj);
		}
		
		// The logged count includes contacts only, not contact templates.
		logger.info("\tBound {} contacts.", aModelContext.getObjects(IContactObject.class).size());
	}
	
	/**
	 * Contactgroups and the two command fields are comma-separated lists whose entries are trimmed
	 * before lookup. Each notification period is a single name, looked up exactly as written with
	 * no splitting or trimming.
	 */
	public void bind(IModelContext aModelContext, IErrorCollector aCollector, IContactObject aContactObj) {
		aContactObj.setContext(aModelContext);
		IContactConfig contactcfg = aContactObj.getConfig();
		// bind 'use'
		
		bindUsed(aModelContext, aCollector, aContactObj);
		
		// bind contactgroups
		String contactgroups = contactcfg.getContactgroups();
		
		// Each group found is added to the contact. For example, "ops, db" adds both groups if
		// both exist, or adds one and reports the other.
		if (null != contactgroups) {
			String[] groups = contactgroups.split(",");
			for (String group : groups) {				
				group = group.trim(); // trim whitespace from groups
				IContactgroupObject contactgroup = aModelContext.getObject(IContactgroupObject.class, group);

				if (null != contactgroup) {
					aContactObj.addContactgroup(contactgroup);
				} else {// contactgroup not found
					String msg = "Contactgroup '" + group + "' specified in contact '" + 
							contactcfg.getContactName() + "' is not defined anywhere!"; 
					aCollector.addError(msg, aContactObj.getConfig().getLineNumber(), aContactObj.getConfig().getAbsolutePath(),
							ConfigParseError.ErrorLevel.ERROR);
				}
			}
		}
		
		// bind host notification period
		String hostNotifyPeriod = contactcfg.getHostNotificationPeriod();
		
		// A null field leaves its link unset and reports nothing; this holds for each field bound
		// in this method.
		if (null != hostNotifyPeriod) {
			ITimeperiodObject timeperiod = aModelContext.getObject(ITimeperiodObject.class, hostNotifyPeriod);
			
			if (null != timeperiod) {
				aContactObj.setHostNotificationPeriod(timeperiod);
			} else {
				String msg = "Host notification period '" + hostNotifyPeriod + "' specified in contact '" + 
						contactcfg.getContactName() + "' is not defined anywhere!"; 
				aCollector.addError(msg, aContactObj.getConfig().getLineNumber(), aContactObj.getConfig().getAbsolutePath(),
						ConfigParseError.ErrorLevel.ERROR);
			}
		}
		
		// bind service notification period
		String serviceNotifyPeriod = contactcfg.getServiceNotificationPeriod();
		
		if (null != serviceNotifyPeriod) {
			ITimeperiodObject timeperiod = aModelContext.getObject(ITimeperiodObject.class, serviceNotifyPeriod);
			
			if (null != timeperiod) {
				aContactObj.setServiceNotificationPeriod(timeperiod);
			} else {
				String msg = "Service notification period '" + serviceNotifyPeriod + "' specified in contact '" + 
						contactcfg.getContactName() + "' is not defined anywhere!"; 
				aCollector.addError(msg, aContactObj.getConfig().getLineNumber(), aContactObj.getConfig().getAbsolutePath(),
						ConfigParseError.ErrorLevel.ERROR);
			}
		}
		
		// bind host notification commands
		String hostNotificationCommands = contactcfg.getHostNotificationCommands();
		
		// Messages for missing commands name the contact by getKey, while group and period
		// messages use getContactName.
		if (null != hostNotificationCommands) {
			String[] commands = hostNotificationCommands.split(",");
			for (String cmd : commands) {				
				cmd = cmd.trim(); // trim whitespace from command
				ICommandObject command = aModelContext.getObject(ICommandObject.class, cmd);

				if (null != command) {
					aContactObj.addHostNotificationCommand(command);
				} else {// host notification command not found
					String msg = "Host notification command '" + cmd + "' specified in contact '" + 
							contactcfg.getKey() + "' is not defined anywhere!"; 
					aCollector.addError(msg, aContactObj.getConfig().getLineNumber(), aContactObj.getConfig().getAbsolutePath(),
							ConfigParseError.ErrorLevel.ERROR);
				}
			}
		}
		
		// bind service notification commands
		String serviceNotificationCommands = contactcfg.getServiceNotificationCommands();
		
		if (null != serviceNotificationCommands) {
			String[] commands = serviceNotificationCommands.split(",");
			for (String cmd : commands) {
				cmd = cmd.trim(); // trim whitespace from command
				ICommandObject command = aModelContext.getObject(ICommandObject.class, cmd);

				if (null != command) {
					aContactObj.addServiceNotificationCommand(command);
				} else {// service notification command not found
					String msg = "Service notification command '" + cmd + "' specified in contact '" + 
							contactcfg.getKey() + "' is not defined anywhere!"; 
					aCollector.addError(msg, aContactObj.getConfig().getLineNumber(), aContactObj.getConfig().getAbsolutePath(),
							ConfigParseError.ErrorLevel.ERROR);
				}
			}
		}
		
	}
	
	private void bindUsed(IModelContext aModelContext, 
 			IErrorCollector aCollector, IContactObject aContactObj) {
 		// Names are looked up among contact templates only, not ordinary contacts, and each one
 		// found is added with addUse in list order.
 		String useString = aContactObj.getConfig().getUse();
 		
 		if (null != useString) {
 			String[] uses = useString.split(",");
 			
 			for (String use : uses) {				
 				use = use.trim(); // trim whitespace from use
 				IContactObject contactObj = aModelContext.getTemplate(IContactObject.class, use);
 				
 				if (null != contactObj) {
 					aContactObj.addUse(contactObj);
 				} else {
 					String msg = "Contact template '" + use + "' specified in " + 
 						"the 'use' attribute of contact '" + aContactObj.getKey() + "' is not defined anywhere!"; 
 					aCollector.addError(msg, aContactObj.getConfig().getLineNumber(), aContactObj.getConfig().getAbsolutePath(),
 					 		ConfigParseError.ErrorLevel.ERROR);
 				}
 			}
 		}
 	}
}
