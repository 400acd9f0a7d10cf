/*
 * Gives each command template and command the model context and attaches the templates named in
 * its 'use' attribute. Templates are processed before commands. Each name with no template in the
 * context is recorded as an ERROR at the command's line and file.
 */
package com.velvera.ssm.model.binding;

import com.velvera.ssm.config.parser.ConfigParseError;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.server.ICommandObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandBinding implements IModelBinding {

	private static Logger logger = LoggerFactory.getLogger(CommandBinding.class);

	public CommandBinding() {
	}

	@Override
	public void bind(IModelContext aModelContext, IErrorCollector aCollector) {
		logger.info("Binding commands...");
		// bind command templates first, then commands
		for (ICommandObject cmdObj : aModelContext.getTemplates(ICommandObject.class)) {
			bind(aModelContext, aCollector, cmdObj);
		}

		for (ICommandObject cmdObj : aModelContext.getObjects(ICommandObject.class)) {
			bind(aModelContext, aCollector, cmdObj);
		}	
	}

	/**
	 * Binds one command: the context is set before its 'use' templates are resolved.
	 */
	public void bind(IModelContext aModelContext, IErrorCollector aCollector, ICommandObject aCmdObj) {
		aCmdObj.setContext(aModelContext);

		bindUsed(aModelContext, aCollector, aCmdObj);
	}

	private void bindUsed(IModelContext aModelContext, 
			IErrorCollector aCollector, ICommandObject cmdObj) {
		String useString = cmdObj.getConfig().getUse();

		if (null != useString) {
			// Entries are split on commas and trimmed, so "a, b" looks up "a" and "b". Missing
			// ones are reported one by one while the others are still attached.
			String[] uses = useString.split(",");
			for (String use : uses) {
				use = use.trim();   // trim white space.              
				ICommandObject tmp = aModelContext.getTemplate(ICommandObject.class, use);

				if (null != tmp) {
					cmdObj.addUse(tmp);
				} else {
					String msg = "'" + use + "' specified in the 'use' attribute of comamnd '" + 
							cmdObj.getCommandName() + "' is not defined anywhere!"; 
					aCollector.addError(msg, cmdObj.getConfig().getLineNumber(), cmdObj.getConfig().getAbsolutePath(),
							ConfigParseError.ErrorLevel.ERROR);
				}
			}
		}
	}

}
