/*
 * Runs each configured kill command from the working folder and records which ones succeeded, so
 * that RestartProcessCommand later runs only the matching restart commands. Kill and restart
 * commands are paired by position in the update context.
 */
package com.velvera.ssm.agent.update;

import com.velvera.ssm.agent.Bootstrap;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KillProcessCommand implements IUpdateCommand {
	
	private static Logger logger = LoggerFactory.getLogger(Bootstrap.class);

	@Override
	public void doCommand(UpdateContext context) throws Exception {

		logger.info("\nStarting killing processes...");
		String workingFolder = context.getWorkingFolder();
		String[] killProcesses = context.getKillProcesses();
		String[] restartProcesses = context.getRestartProcesses();

		// restart commands of the processes that were killed successfully
		List list = new LinkedList();
		// Index into restartProcesses; it advances for every kill command, successful or not, so
		// restartProcesses must be at least as long as killProcesses.
		int i = 0;
		for (String proc : killProcesses) {
			logger.info("\nStarting killing process " + workingFolder + File.separatorChar + proc);
			IPluginState state = PluginInvocater.execute(workingFolder + File.separatorChar + proc, 10);
			if (state.getExitCode().equals(ExitCodeEnum.OK)) {
				list.add(restartProcesses[i]);
			}
			i++;
		}
		// For example, if kills 0 and 2 of three succeed, restart commands 0 and 2 are kept as the
		// resume list.
		context.setResumeProcesses((String[])list.toArray(new String[list.size()]));
		logger.debug("\nEnding killing processes...");
	}

	@Override
	public void undoCommand(UpdateContext json) throws Exception {
		
	}
}
