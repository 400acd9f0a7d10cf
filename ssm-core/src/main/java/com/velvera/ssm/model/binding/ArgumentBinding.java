/*
 * Links argument objects to the commands and templates named in their configs, using the model
 * context for every lookup. Each argument and argument template first gets the context and its
 * command link, then a second pass resolves the 'use' templates of both groups. A name that cannot
 * be found is added to the error collector as an ERROR at the argument's line and file, and
 * binding carries on with the next name.
 */
package com.velvera.ssm.model.binding;

import com.velvera.ssm.config.parser.ConfigParseError;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.IArgumentObject;
import com.velvera.ssm.model.server.ICommandObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArgumentBinding implements IModelBinding {
	private static Logger logger = LoggerFactory.getLogger(ArgumentBinding.class);

	/**
	 * Binds all arguments and argument templates with their commands, then resolves their 'use' templates.
	 */
	@Override
	public void bind(IModelContext aModelContext, IErrorCollector aCollector) {
		logger.info("Binding arguments...");
		
		// bind all arguments
		for (IArgumentObject cmdObj : aModelContext.getObjects(IArgumentObject.class)) {
			bind(aModelContext, aCollector, cmdObj);
		}
		
		for (IArgumentObject cmdObj : aModelContext.getTemplates(IArgumentObject.class)) {
			bind(aModelContext, aCollector, cmdObj);
		}
		
		for (IArgumentObject cmdObj : aModelContext.getObjects(IArgumentObject.class)) {
			// bind 'use'
			bindUsed(aModelContext, aCollector, cmdObj);
		}
		
		for (IArgumentObject cmdObj : aModelContext.getTemplates(IArgumentObject.class)) {
			// bind 'use'
			bindUsed(aModelContext, aCollector, cmdObj);
		}
		
		// The logged count covers argument objects only, not templates.
		logger.info("\tBound {} arguments.", aModelContext.getObjects(IArgumentObject.class).size());
	}

	/**
	 * Sets the context, then looks up the trimmed command name. When the command is found the link
	 * goes both ways: the argument points at the command and the command lists the argument. A
	 * null command name leaves the argument unlinked and reports nothing.
	 */
	public void bind(IModelContext aModelContext, IErrorCollector aCollector, IArgumentObject aArgObj) {
		aArgObj.setContext(aModelContext);
		String commandString = aArgObj.getConfig().getCommandName();
		String commandName = null;

		if (null != commandString) {
			commandName = commandString.trim();

			ICommandObject cmdObj = aModelContext.getObject(ICommandObject.class, commandName);

			if (null != cmdObj) {	// bind command with argument
				aArgObj.setCommand(cmdObj);

				cmdObj.addArgument(aArgObj);			
			} else {
				String msg = "Command '" + commandName + "' specified in argument '" + aArgObj.getArgumentIndex()
					+ "' is not defined anywhere!";
				aCollector.addError(msg, aArgObj.getConfig().getLineNumber(), aArgObj.getConfig().getAbsolutePath(),
					ConfigParseError.ErrorLevel.ERROR);
			}
		}
	}
	
	private void bindUsed(IModelContext aModelContext, 
			IErrorCollector aCollector, IArgumentObject aArgObj) {
		String useString = aArgObj.getConfig().getUse();
		
		if (null != useString) {
			// Entries are split on commas and trimmed, so " base, extra" resolves "base" and then
			// "extra". Each template found is added and each missing one is reported, so one bad
			// name does not stop the rest.
			String[] uses = useString.split(",");
			
			for (String use : uses) {				
				use = use.trim(); // trim whitespace from use
				IArgumentObject cmdObj = aModelContext.getTemplate(IArgumentObject.class, use);
				
				if (null != cmdObj) {
					aArgObj.addUse(cmdObj);
				} else {
					String msg = "Argument template '" + use + "' specified in " + 
						"the 'use' attribute of argument '" + aArgObj.getArgumentIndex() + "' is not defined anywhere!"; 
					aCollector.addError(msg, aArgObj.getConfig().getLineNumber(), aArgObj.getConfig().getAbsolutePath(),
					 		ConfigParseError.ErrorLevel.ERROR);
				}
			}
		}
	}
}
