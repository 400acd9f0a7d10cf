/*
 * Runs the plugin behind a configured action. A disabled plugin yields a WARNING state. Otherwise,
 * MacroUtil substitutes the caller's extra arguments into the action's stored arguments. These are
 * parsed against the plugin's options, and the plugin executes with them in a fresh execution
 * context. Any exception along the way becomes a CRITICAL state carrying the exception text.
 */
package com.velvera.ssm.agent;

import com.velvera.ssm.common.MacroUtil;
import com.velvera.ssm.model.agent.IAcceptorObject;
import com.velvera.ssm.model.agent.IAgentAdminProvider;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IAdminable;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.model.plugin.IPluginObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionRunner {
	private static Logger logger = LoggerFactory.getLogger(ActionRunner.class);
	
	
	private ActionRunner(){
		
	}
	
	public static IPluginState invoke(IActionObject action, String[] extraArgs , IAcceptorObject acceptor) {
		IPlugin pluginCls =null;
		try{
			
			IPluginObject plugin = action.getPlugin();
			if (!plugin.getEnabled()) {
				
				return new PluginStateImpl(ExitCodeEnum.WARNING,"Plug-in : "+plugin.getPluginName()+" is not enabled.");
			}
			pluginCls = (IPlugin)plugin.getClsInstance();


			BasicParser parser = new BasicParser();

			// An empty option set is kept when the plugin declares none, so the parser still gets
			// a non-null Options.
			Options options = new Options();

			if(null!=pluginCls.getOptions())
				options = pluginCls.getOptions();

	        String[] args = action.getArgs().toArray(new String[0]);

	        CommandLine cmd;
	        cmd = parser.parse(options, MacroUtil.getReplacedArgs(args,extraArgs));
	        IPluginExecutionContext ctx = AgentPlatform.getDefaultInstance().newPluginExecutionContext();
			ctx.setCommandLine(cmd);
			// Only IAdminable plugins receive the admin provider, and they receive the acceptor
			// key only when an acceptor was given.
			if (pluginCls instanceof IAdminable) {
				ctx.setData(IAgentAdminProvider.class.getName(), AgentAdminProvider.getDefaultInstance());
				if(acceptor!=null)
					ctx.setData(IAcceptorObject.class.getName(), acceptor.getKey());
			}
		    return pluginCls.execute(ctx);
			
		}catch(Exception ex){
			logger.warn("Execute action:",ex);
			return new PluginStateImpl(ExitCodeEnum.CRITICAL,ex.toString());
		}
	}
	
	public static IPluginState invoke(IActionObject action,String[] extraArgs ) {
		// With no acceptor, adminable plugins get the admin provider but no acceptor key.
		return invoke(action, extraArgs , null);	
	}
}
