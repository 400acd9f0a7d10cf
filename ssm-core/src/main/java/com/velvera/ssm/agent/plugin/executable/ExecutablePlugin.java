/*
 * Runs an external program as a plugin check. `execute` reads the executable, an optional argument
 * string and an optional timeout from the parsed command line, builds a command list and hands it
 * to `PluginInvocater`. The result is returned as the plugin state. `getOptions` declares the
 * three options that `execute` expects, and `getConfigArray` describes the matching service entry.
 */
package com.velvera.ssm.agent.plugin.executable;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecutablePlugin implements IPlugin {
	
	private static Logger logger = LoggerFactory.getLogger(ExecutablePlugin.class);
	
	@Override
	public IPluginState execute(IPluginExecutionContext inputContext) {		
		CommandLine cl = inputContext.getCommandLine();		
		String executable = cl.getOptionValue("executable");
		// Without an executable there is nothing to run, so the method returns a CRITICAL state
		// instead of invoking anything.
		if(null == executable){
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid format: -executable " + executable);
		}
		
		String args = null;
		if(cl.hasOption('a')){
			args = cl.getOptionValue("args");
		}
		
		// -1 means "no timeout". It also stands for an unparsable timeout, because `strToInt`
		// returns -1 on failure, and for an explicit "-1".
		int timeout = -1;
		if(cl.hasOption('t')){
			timeout = strToInt(cl.getOptionValue('t'));
		}
		
		logger.debug("executable = {}, args = {}, timeout ={}", executable, args, timeout);
		
		List <String> command = new ArrayList<String>();
		List <String> list = null;
		command.add(executable);//append the executable name
		if(null != args){
			// The argument string is tokenised by `splitCommand` with space and single-quote
			// characters. For example, executable "check.sh" with args "-w 5" gives a command list
			// beginning with "check.sh" followed by the tokens.
			list = StringUtil.splitCommand(args, ' ', '\'', false);
			logger.debug("list.size() = {}", list.size());
			command.addAll(list);
		}
		try {
			// The timeout overload is only used when a usable timeout was parsed; otherwise the
			// call is made without a limit.
			if(-1 == timeout){
				return PluginInvocater.execute(command);
			}
			else{
				return PluginInvocater.execute(command, timeout);
			}			
		} catch (PluginExecutionException e) {			
			// An execution failure becomes a CRITICAL state carrying the exception text, so
			// callers get a state instead of this exception.
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.toString());
		}
    }

	@Override
	public Options getOptions() {
		Options options = new Options();
		options.addOption("e", "executable", true, "executable file");
		options.addOption("a", "args", true, "args information");
		options.addOption("t", "timeout", true, "Execution timeout");
		return options;
	}
	
	/**
	 * Parses a decimal integer, logging the bad value and returning -1 when parsing fails, e.g.
	 * "abc" gives -1 and "30" gives 30.
	 */
	private static int strToInt(String str){      
		int value=-1;        
		try{              
			value=Integer.parseInt(str);        
		}catch(NumberFormatException e){  
			logger.error("Incorrect command line arguments supplied: timeout = " + str, e.getMessage());           
			return -1;       
		}        
		return value; 
	}	
	
	/**
	 * Get config array about Executable Plugin. <br/>
	 * </br>
	 * Example: </br>
	 * 
	 * <pre>
	 *  [
	 *     {
	 *      "use": "executable",
	 *      "service_description": "Execute a script",
	 *      "check_command": "jcheck_execute_script!$USER_INPUT_ARGS$"
	 *     }
	 *  ]
	 * </pre>
	 * 
	 * @param ip host ip, or "ALL"
	 * @return array list
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<JSONArray> getConfigArray(String ip) {
		List<JSONArray> result = new ArrayList<JSONArray>();

		JSONArray array = new JSONArray();
		JSONObject jb = new JSONObject();

		// For "ALL" the entry uses the template name "executable"; otherwise the given value is
		// stored unchanged.
		jb.put("use", "ALL".equals(ip) ? "executable" : ip);	
		jb.put("service_description", "Execute a script");
		jb.put("check_command", "jcheck_execute_script!$USER_INPUT_ARGS$");
		array.add(jb);
		result.add(array);
		return result;
	}	

}
