/*
 * Exposes the system-information collector as a plugin that returns one category's JSON array,
 * chosen by a numeric -i index, or else the JSON of every category. The category enum gets its
 * injected module once, when the class loads, before any call can use it. getConfigArray supplies
 * the single service row for this check.
 */
package com.velvera.ssm.agent.plugin.systeminfo;

import com.velvera.ssm.agent.plugin.util.ConfigConstants;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.impl.SD5InjectModule;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemInfoPlugin implements IPlugin {

	private static Logger logger = LoggerFactory.getLogger(SystemInfoPlugin.class);
	
	static {
		// Runs when the class is first initialized, so the enum is set up before getOptions or
		// execute run.
		SysInfoNameEnum.inject(SD5InjectModule.get());
	}

	@Override
	public Options getOptions() {
		Options options = new Options();
                
                options.addOption(new Option("i", "index", true, "Element Index"));

		return options;
	}

	@Override
	public IPluginState execute(IPluginExecutionContext context) {

		int exitCode;
                String ret = null;

                logger.debug("Starting getting system info...");

                SSMSystemInfo ssmSysInfoObj = new SSMSystemInfo();

        // Without -i the result covers all categories; with -i it covers only the category at the
        // given index.
        if (context.getCommandLine().hasOption('i')) {
            int sysElemIdx = -1; 
            String sysElemIdxStr = context.getCommandLine().getOptionValue('i');
            // a missing or non-numeric index leaves the result empty
            try {
                sysElemIdx = Integer.parseInt(sysElemIdxStr);
                ret = ssmSysInfoObj.getSystemInfoByElementValue(SysInfoNameEnum.valueOf(sysElemIdx));
            } catch (NumberFormatException e) {
            }
        } else {
            ret = ssmSysInfoObj.getAllSystemInfo();
        }

                logger.debug("End getting whole system info... {} ", ret);
		// A null result, left only when the index fails to parse, maps to CRITICAL, and any
		// string, even an empty array, maps to OK; the ordinal is what gets passed to
		// ExitCodeEnum.valueOf.
		exitCode = null != ret ? ExitCodeEnum.OK.ordinal() : ExitCodeEnum.CRITICAL.ordinal();
		return new PluginStateImpl(ExitCodeEnum.valueOf(exitCode), ret);
	}

	@Override
	public List<JSONArray> getConfigArray(String configParam) {
		
		List<JSONArray> configs = new ArrayList<JSONArray>(); 
		
		JSONArray rows = new JSONArray();		
		JSONObject jo = new JSONObject();
		// The use field is "systeminfo" when configParam is "ALL" and is otherwise configParam
		// itself, so a null configParam leaves use null.
		jo.put(ConfigConstants.USE, ConfigConstants.ALL.equals(configParam)? "systeminfo": configParam);
		jo.put(ConfigConstants.SERVICE_DESCRIPTION, "System Information");
                jo.put(ConfigConstants.CHECK_COMMAND, "jcheck_sysinfo");

		rows.add(jo);
		configs.add(rows);
		
		return configs;	
	}

}
