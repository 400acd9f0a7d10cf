/*
 * Implements a plugin that reports back the text it is given: `getOptions` declares a
 * `-t`/`--text` option, and `execute` returns OK with that text or CRITICAL when it is absent.
 * `getConfigArray` builds a one-entry service definition for this check.
 */
package com.velvera.ssm.agent.plugin.echo;

import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class EchoPlugin implements IPlugin{
	
	public IPluginState execute(IPluginExecutionContext inputContext) {
		
		// The short name "t" and the long name "text" refer to the same declared option, so
		// checking one and reading the other yields the value given with `-t`.
		if (inputContext.getCommandLine().hasOption("t")) {
			return new PluginStateImpl(ExitCodeEnum.OK,inputContext.getCommandLine().getOptionValue("text"));
		}
		else{
			return new PluginStateImpl(ExitCodeEnum.CRITICAL,"Missing option: -t");
		}
	}
	public Options getOptions(){
		Options options = new Options();
        options.addOption(new Option("t", "text", true, "TEXT information"));
        return options;
	}

	/**
	 * Get config array about ECHO Plugin.
	 * 
	 * <pre>
	 *  [
	 *     {
	 *      "use": "echo",
	 *      "service_description": "ECHO",
	 *      "check_command": "jcheck_echo!$USER_INPUT_ARGS$"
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

		// For "ALL" the entry uses the template name "echo"; any other value, such as a host ip,
		// is stored as-is.
		jb.put("use", "ALL".equals(ip) ? "echo" : ip);	
		jb.put("service_description", "ECHO");
		jb.put("check_command", "jcheck_echo!$USER_INPUT_ARGS$");
		array.add(jb);
		result.add(array);
		return result;
	}		
}
