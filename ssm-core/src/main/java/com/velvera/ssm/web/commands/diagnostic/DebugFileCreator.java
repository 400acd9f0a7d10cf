/*
 * Writes content to a file through FileUtil and reports the outcome as a plugin state: OK with an
 * empty summary, or CRITICAL naming the file when an IOException occurs, which is also logged.
 */
package com.velvera.ssm.web.commands.diagnostic;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DebugFileCreator {
	private static Logger logger = LoggerFactory.getLogger(DebugFileCreator.class);

	public static IPluginState createFile(String content, String filename) {
		try {
			FileUtil.create(content, filename);
		} catch (IOException e) {
			logger.error("Create file failed.", e);
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Get " + filename + " failed.");
		}
		return new PluginStateImpl(ExitCodeEnum.OK, "");
	}
}
