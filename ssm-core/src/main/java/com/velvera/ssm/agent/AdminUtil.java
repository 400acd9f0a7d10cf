/*
 * Runs an action looked up by name in a caller's execution context and reports the outcome as a
 * plug-in state. executePlugin resolves the action and its plug-in, then joins the action's stored
 * arguments into one space-separated string. It fills macros in that string from the caller's
 * arguments, splits it back into tokens, parses them against the plug-in's options, and executes
 * the plug-in in a new context bound to the caller's agent. A missing action or plug-in returns
 * CRITICAL, and so do exceptions from instantiation, parsing or execution.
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
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Options;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Agent utility class to execute plugin actions
 * 
 */

public class AdminUtil {
    private static Logger logger = LoggerFactory.getLogger(AdminUtil.class);

    public static IPluginState executePlugin(IPluginExecutionContext oContext, String actionName, String[] args) {
    
        IPluginObject oPluginobj = null;
        IActionObject actionobj = oContext.getAction(actionName);
        IPlugin plugin = null;

        if (actionobj == null) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Not found Action: \"" + actionName + "\". \n");
        }

        oPluginobj = actionobj.getPlugin();

        if (oPluginobj == null) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Not found Plugin of Action: \"" + actionName + "\". \n");
        }

        // An instantiation failure returns CRITICAL with the exception text before any argument
        // work is done.
        try {
            plugin = (IPlugin) oPluginobj.getClsInstance();
        } catch (Exception e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.toString());
        }
        // get Java Exec string
        String cmdline = "";

        // A null argument list leaves cmdline empty, so parse gets whatever splitCommand yields
        // for an empty string.
        if (null != actionobj.getArgs()) 
        {
        StringBuilder sb = new StringBuilder();
        
        for(String s : actionobj.getArgs()) {
        // An empty string adds no text but still adds a separator, so ["-v", "", "x"] becomes "-v
        // x " with a double space and a trailing space; how those blanks split depends on
        // splitCommand.
        if(!s.equals(""))
        {sb.append(s);}
   
            sb.append(" ");
        }

        // Macros are filled in on the joined string, so substituted text goes through the same
        // split below as the stored arguments.
        cmdline = MacroUtil.replaceArgumentMacros(sb.toString(),
                args);
        // Logs the joined text before macro replacement; the info line below shows it after.
        logger.debug("cmdline = {}", sb.toString());
        }

        logger.info("arguments = {}", args);	 
        logger.info("exec = {}", cmdline);	
        CommandLineParser parser = new BasicParser();

        IPluginState state = null;

        try {

        Options options = new Options();
        if (null != plugin.getOptions()) 
        {
        options = plugin.getOptions();  
        }
        
        CommandLine execCommandLine = parser.parse(options, StringUtil.splitCommand(cmdline, ' ').toArray(new String[0]));

        // The new context is bound to the caller's agent, not to the one held by AgentPlatform.
        IPluginExecutionContext  pluginContext = new PluginExecutionContextImp(oContext.getAgent());            
        pluginContext.setCommandLine(execCommandLine);          
    
        state = plugin.execute(pluginContext);

        } catch (Exception e) {
            // Parse and execute failures are not logged here; only their exception text is
            // returned.
            state = new PluginStateImpl(ExitCodeEnum.CRITICAL, e.toString());
        }

        return state;
    }
}
