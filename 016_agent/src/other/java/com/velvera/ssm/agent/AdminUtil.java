/*
 * Runs one configured action on demand and reports the outcome as a plugin state. It looks the
 * action up in the given context, gets its plugin instance and joins the action's argument list
 * into one command string, with the caller's arguments substituted for the argument macros. The
 * string is split on spaces and parsed against the plugin's Commons CLI options. The plugin then
 * runs in a fresh execution context for the same agent. A missing action, a missing plugin, or an
 * exception during instantiation, parsing or execution yields a CRITICAL state instead of a thrown
 * exception.
 */
package com.velvera.ssm.agent;

import com.velvera.ssm.common.MacroUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.model.plugin.IPluginObject;
import com.velvera.ssm.model.plugin.internal.PluginExecutionContextImp;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.List;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This Class is to contain admin's util
 *
 */
public class AdminUtil 
{	
	private static Logger logger = LoggerFactory.getLogger(AdminUtil.class);
	
	/**
	 * The funtion is to execute plugin.
	 * @param context execution context used to look up the action
	 * @param actionName name of the action to execute
	 * @param arguments arguments substituted into the action's argument macros
	 * @return the resulting plugin state
	 */
	public static IPluginState executePlugin(IPluginExecutionContext context, String actionName, String[] arguments)
	{
		
		IPluginObject pluginObj;
		IActionObject actions = null;
		
		actions = context.getAction(actionName);
		
		if (null == actions){
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Not found Action: \"" + actionName + "\". \n" );
		}
		
		pluginObj = actions.getPlugin();
		
		if (null != pluginObj){
			
			IPlugin plugin;
			
			try {
				
				plugin = (IPlugin) pluginObj.getClsInstance();
				
			} catch (Exception e) {
				logger.error("", e);
				return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.toString());
			}
			
			// Stays empty when the action defines no arguments, so no macro substitution takes
			// place and the plugin gets only what splitting an empty string yields.
			String exec = "";
			
			if (null != actions.getArgs()){
					
					StringBuilder strBuilder = new StringBuilder();
					// Every entry, even an empty one, adds a trailing space. For example, ["-a",
					// "", "-b"] becomes "-a  -b ".
					for (String arg : (List<String>) (List) actions.getArgs()) {
						if (!arg.equals("")) {
							strBuilder.append(arg);
						}
						strBuilder.append(" ");
					}

					//incoming arguments replace the argument macros
					exec = MacroUtil.replaceArgumentMacros(strBuilder.toString(), arguments);
					// Logs the command line as it was before the macros were replaced.
					logger.debug("cmdline = {}", strBuilder.toString());
				}

			logger.info("arguments = {}", arguments);
			logger.info("exec = {}", exec);

			BasicParser parser = new BasicParser();
			try {
				Options options = new Options();
				// Falls back to an empty option set when the plugin declares none.
				if (null != plugin.getOptions()) {
					options = plugin.getOptions();
				}
				CommandLine cmdLine = parser.parse(options, (String[]) StringUtil.splitCommand(exec, ' ').toArray(new String[0]));
				
				IPluginExecutionContext execContext;
				// The new context carries only the agent and the parsed command line. The context
				// used to look up the action is not passed on.
				execContext = new PluginExecutionContextImp(context.getAgent());
				execContext.setCommandLine(cmdLine);
				// Exceptions thrown by the plugin itself are caught below and turned into a
				// CRITICAL state.
				return plugin.execute(execContext);
			} catch (Exception e) {
				logger.error("", e);
				return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.toString());
			}
			
		}else{
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Not found Plugin of Action: \"" + actionName + "\". \n");
		}
		
	}

}
