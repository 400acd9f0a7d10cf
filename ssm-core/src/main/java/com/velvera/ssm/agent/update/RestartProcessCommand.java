/*
 * Runs every restart command that KillProcessCommand stored as resumable, each resolved against
 * the working folder. It must run after KillProcessCommand, because the resume list starts out
 * null in UpdateContext.
 */
package com.velvera.ssm.agent.update;

import com.velvera.ssm.agent.Bootstrap;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestartProcessCommand implements IUpdateCommand {
	
	private static Logger logger = LoggerFactory.getLogger(Bootstrap.class);

	@Override
	public void doCommand(UpdateContext context) throws Exception {
		
		logger.info("\nStarting resuming processes...");
		String workingFolder = context.getWorkingFolder();
		String[] resumeProcesses = context.getResumeProcesses();
		for (String proc : resumeProcesses) {
			logger.debug("\nStarting resuming process " + workingFolder + File.separatorChar + proc);
			// The exit code is only logged; a failed restart does not stop the remaining ones.
			IPluginState state = PluginInvocater.execute(workingFolder + File.separatorChar + proc, 10);
			logger.info("\nResume process " + proc + ", state = " + state.getExitCode().getFullName());
		}
		logger.debug("\nEnding resuming processes...");
	}

	@Override
	public void undoCommand(UpdateContext json) throws Exception {
		
	}
}
