/*
 * Links each registered action to its plugin and splits its argument string into separate
 * arguments. The link goes both ways: the action is given the plugin and the plugin gets the
 * action added. Plugins must therefore already be registered in the context.
 */
package com.velvera.ssm.model.binding;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.config.parser.ConfigParseError;
import com.velvera.ssm.config.parser.IErrorCollector;
import com.velvera.ssm.config.plugin.IActionConfig;
import com.velvera.ssm.model.IModelContext;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IPluginObject;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionBinding implements IModelBinding {

	private static Logger logger = LoggerFactory.getLogger(ActionBinding.class);
	
	@Override
	public void bind(IModelContext context, IErrorCollector errorCollector) {
		logger.info("Binding action...");
		
		List<IActionObject> afl = context.getObjects(IActionObject.class);
		for(IActionObject acto:afl){
			acto.setContext(context);
			IActionConfig ac = acto.getConfig();
			String plugin = ac.getPluginName();
			if (null != plugin) {
				IPluginObject pi = context.getObject(IPluginObject.class, plugin);
				// An unknown plugin name is recorded as a critical error but does not stop the
				// loop, so later actions are still bound.
				if(null == pi){
					errorCollector.addError("Action '" + ac.getActionName()
						+ "' belongs to plugin '" + plugin + "' is not defined",
						ConfigParseError.ErrorLevel.CRITICAL);
					
				} else {
					acto.setPlugin(pi);
					pi.addAction(acto);
				}
			}
			if (null != ac.getArgs()) {
				// Split command string into argument list.
				String[] args = StringUtil.splitCommand(ac.getArgs(), ' ').toArray(
						new String[0]);
				for (String arg : args) {
					acto.addArgs(arg.trim());
				}
			}
			
		} 
		logger.info("\tBound {} action.", context.getObjects(IActionObject.class).size());
	}
	

}
