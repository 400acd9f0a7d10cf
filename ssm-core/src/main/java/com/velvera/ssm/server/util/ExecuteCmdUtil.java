/*
 * Runs a command string and returns its plugin state, choosing one of two execution paths. The
 * first token of the command is checked to see whether it is an embedded Java script. If it is,
 * the remaining tokens become arguments for the embedded Java manager. Otherwise the whole
 * original string goes to the plugin invoker, with or without a timeout. Both paths log the
 * elapsed wall-clock time at debug level.
 */
package com.velvera.ssm.server.util;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.embedded.EmbeddedJavaManager;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginFactory;
import com.velvera.ssm.plugin.PluginInvocater;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecuteCmdUtil {

	private static Logger logger = LoggerFactory
			.getLogger(ExecuteCmdUtil.class);

	public static IPluginState execute(String aExeCommand, Integer aTimeout)
	        throws PluginExecutionException {
	
		long begin = System.currentTimeMillis();
		// Default state only; every path reassigns it before returning.
		IPluginState pluginState = PluginFactory.createStatusInstance();

		List<String> strList = StringUtil.splitCommand(aExeCommand, ' ');

		String script = strList.get(0);
		// After the first token is removed, strList holds only the arguments meant for the
		// embedded script.
		strList.remove(0);

		if (isEmbeddedJava(script)) {

			logger.debug(
					"Execute exeCommand = {} by EmbeddedJavaManager mode.",
					aExeCommand);

			String[] args = strList.toArray(new String[0]);

			dumpEmbeddedJavaManagerArgv(script, args);

			pluginState = EmbeddedJavaManager.executeEmbeddedJava(script, args,
					aTimeout);

			logger.debug("service job elapse time :{} ms",
					System.currentTimeMillis() - begin);

			return pluginState;
		} 
		
		// aTimeout is auto-unboxed here, so a null value throws NullPointerException on this path.
		// Zero or a negative value selects the call without a timeout.
		if (aTimeout > 0) {
			logger.debug("Execute cmd by using PluginInvocater with timeout = {}",
					aTimeout);
			pluginState = PluginInvocater.execute(aExeCommand, aTimeout);
             
		} else {
			logger.debug("Execute cmd by using PluginInvocater without timeout");
			pluginState = PluginInvocater.execute(aExeCommand);
            
		}

		logger.debug("service job elapse time :{} ms",
				System.currentTimeMillis() - begin);

		return pluginState;
	}

	private static void dumpEmbeddedJavaManagerArgv(String aScript,
	        String[] aArgs) {

		if (logger.isDebugEnabled()) {

			StringBuffer sb = new StringBuffer();
			sb.append("ScriptFile: ").append(aScript).append(", Args: ");

			for (String argv : aArgs) {
				sb.append(argv).append(",");
			}

			logger.debug(sb.toString());
		}
	}

	private static boolean isEmbeddedJava(String exeCommand) {

		try {
			return EmbeddedJavaManager.isEmbeddedJava(exeCommand);
		} catch (IOException e) {
			logger.warn("Read script content error.", e);
			return false;
		}
	}
}
