/*
 * Runs one configured action through its plug-in and turns any exception into a CRITICAL plug-in
 * state. invoke first checks that the plug-in is enabled. It then fills macros in the action's
 * stored arguments from the caller's arguments and parses the result against the plug-in's own
 * option set. Finally it hands the plug-in a fresh execution context from AgentPlatform, which
 * also carries the shared AgentAdminProvider for admin-capable plug-ins.
 */
package com.velvera.ssm.agent;

import com.velvera.ssm.common.MacroUtil;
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
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Options;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This utility class provider can run a action by given information.
 * 
 */
public class ActionRunner {
    private static Logger logger = LoggerFactory.getLogger(ActionRunner.class);

    /**
     * The class has only static members, so no instance is ever created.
     */
    private ActionRunner() { }

    /**
     * Run action and passing arguments.
     * 
     * @param action
     *            Action that will be executed.
     * @param args
     *            A series of parameters.
     * 
     * @return Action result.
     */
    public static IPluginState invoke(IActionObject action, String[] args) {
        try {
            IPluginObject plugin = action.getPlugin();

            // A disabled plug-in yields WARNING before its class instance is fetched or any
            // argument is parsed.
            if (!plugin.getEnabled()) {
                return new PluginStateImpl(ExitCodeEnum.WARNING, "Plug-in : " + plugin.getPluginName()
                        + " is not enabled.");
            }

            IPlugin instance = (IPlugin) plugin.getClsInstance();

            CommandLineParser parser = new BasicParser();
       
            Options options = new Options();
            // Falls back to an empty Options set when the plug-in declares none, so parse is never
            // handed null.
            if (null != instance.getOptions()) {
             options = instance.getOptions();  
            }     
                        
            // Parse errors thrown here end in the catch below as a CRITICAL state.
            CommandLine cmd = parser.parse(options, MacroUtil.getReplacedArgs(action.getArgs().toArray(new String[0]), args));
            
            // The context carries whatever agent was last stored with AgentPlatform.setAgent, and
            // null until one is stored.
            IPluginExecutionContext context = AgentPlatform.getDefaultInstance().newPluginExecutionContext();
            context.setCommandLine(cmd);
            // Only IAdminable plug-ins get the admin provider, stored under the
            // IAgentAdminProvider class name as key.
            if (instance instanceof IAdminable) {
                context.setData(IAgentAdminProvider.class.getName(), AgentAdminProvider.getDefaultInstance());
            }
            return instance.execute(context);
        } catch (Exception e) {
            // A failed cast, parse error or plug-in exception is logged at warn and returned as
            // CRITICAL with the exception text.
            logger.warn("Execute action:", e);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.toString());
        }
    }
}
