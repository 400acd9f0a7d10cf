/*
 * Extracts the update zip chosen by UpdateFileBuilder from the update folder into the unzip
 * folder; undo removes that folder.
 */
package com.velvera.ssm.agent.update;

import com.velvera.ssm.agent.Bootstrap;
import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnzipCommand implements IUpdateCommand {
	
	private static Logger logger = LoggerFactory.getLogger(Bootstrap.class);

	@Override
	public void doCommand(UpdateContext context) throws IOException {
		String updateFolder = context.getUpdateFolder();
		String updateFile = context.getUpdateFile();
		String unzipFolder = context.getUnzipFolder();
		// A null update file means no newer zip qualified, so nothing is extracted.
		if (null == updateFile) {
			return;
		}

		logger.info("\nStarting unziping " + updateFile);
		FileUtil.createFolder(unzipFolder);
		JarUtil.unJar(updateFolder + File.separatorChar + updateFile, unzipFolder);
		logger.info("\nEnding unziping...");
	}

	@Override
	public void undoCommand(UpdateContext context) throws IOException {
		
		// Removes the same unzip folder that doCommand extracted into.
		FileUtil.delete(context.getUnzipFolder());
	}
}
