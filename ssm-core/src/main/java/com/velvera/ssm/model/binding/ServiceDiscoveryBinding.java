/*
 * Resolves each service discovery entry's check command and target service templates from its
 * configuration, and reports unknown names to the error collector. Discovery objects are bound
 * first, then discovery templates, each through the same per-entry bind, which sets the model
 * context before resolving anything.
 */
package com.velvera.ssm.model.binding;

import com.velvera.ssm.config.parser.ConfigParseError.ErrorLevel;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IServiceDiscoveryObject;
import com.velvera.ssm.model.server.IServiceObject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceDiscoveryBinding implements IModelBinding {
	private static Logger logger = LoggerFactory.getLogger(ServiceDiscoveryBinding.class);
	
	@Override
	public void bind(IModelContext aModelContext, IErrorCollector aCollector) {
		logger.info("Binding servicediscovery...");
		
		// finish the objects
		for (IServiceDiscoveryObject sdObj: aModelContext.getObjects(IServiceDiscoveryObject.class)) {
			bind(aModelContext, aCollector, sdObj);
		}
		
		// finish the templates
		for (IServiceDiscoveryObject sdObj: aModelContext.getTemplates(IServiceDiscoveryObject.class)) {
			bind(aModelContext, aCollector, sdObj);
		}

		// Only discovery objects are counted in this log line, not templates.
		logger.info("\tBound {} servicediscovery.", aModelContext.getObjects(IServiceDiscoveryObject.class).size());
	}
	
	public void bind(IModelContext aModelContext, IErrorCollector aCollector, IServiceDiscoveryObject aSdObj) {
		aSdObj.setContext(aModelContext);
		
		// Resolve check command and create reference
		String checkCommandName = aSdObj.getConfig().getCheckCommandName();

		// The command name is single-valued and is looked up among command objects as given,
		// without trimming.
		if (null != checkCommandName) {
			ICommandObject command = aModelContext.getObject(ICommandObject.class, checkCommandName);
			if (null != command) {
				aSdObj.setCheckCommand(command);
			} else {
				String msg = "ServiceDiscovery check command '" + checkCommandName + "' specified in servicediscovery '" + aSdObj.getDescription() + "' is not defined anywhere!";
				aCollector.addError(msg, aSdObj.getConfig().getLineNumber(), aSdObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
			}
		}
		
		String targetServiceTemplateString = aSdObj.getConfig().getTargetServiceTemplates();
		
		if (null != targetServiceTemplateString) {
			String targetServiceTemplates[] = targetServiceTemplateString.split(",");
			
			// Entries are split on commas and trimmed; names other than the two wildcards are
			// looked up among service templates.
			for (String targetServiceTemplate: targetServiceTemplates) {
				targetServiceTemplate = targetServiceTemplate.trim();
				
				// handle the special case for '*'
				if (targetServiceTemplate.equals("*")) {
					List<IServiceObject> services = aModelContext.getTemplates(IServiceObject.class);
					
					for (IServiceObject serviceObj : services){
						aSdObj.addTargetServiceTemplate(serviceObj);
					}
					
					// Returning ends the whole bind, which also ends the scan because this step is
					// last. For "a,*,b", "a" is added, then every service template is added, and
					// "b" is never read.
					return;
				} else if (targetServiceTemplate.equals("!*")) {
					// '!*' clears all target service templates
					aSdObj.clearTargetServiceTemplates();
					
					// "!*" clears what earlier entries added and ends the scan, so "a,!*" and
					// "!*,a" both leave no target service templates.
					return;
				}
				
				IServiceObject service = aModelContext.getTemplate(IServiceObject.class, targetServiceTemplate);
				
				if (null != service) {
					aSdObj.addTargetServiceTemplate(service);
				} else {
					String msg = "Service template '" + targetServiceTemplate + "' specified in the 'target_service_templates' attribute of servicediscovery '" +
							aSdObj.getDescription() + "' is not defined anywhere!";
					aCollector.addError(msg, aSdObj.getConfig().getLineNumber(), aSdObj.getConfig().getAbsolutePath(), ErrorLevel.ERROR);
				}
			}
			
			return;
		}
	}
}
