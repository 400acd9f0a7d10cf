/*
 * Downloads a file from the BMC to a local path by driving a BMCFileCommand through four steps in
 * fixed order: reserve a session, prepare the file and learn its size, transfer the data, then
 * close the session. getFile stores the path and option code in instance fields that the private
 * steps read, so one instance should not run two downloads at once. Each step throws
 * BMCCommandRequestException, which aborts the remaining steps, so a failed transfer skips the
 * closing step.
 */
package com.velvera.ssm.ipmi.command.file;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.file.BMCFileCommand;
import com.velvera.ssm.bmc.file.DownloadFileCommand;
import com.velvera.ssm.bmc.file.FileTypeEnum;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class IPMIDownloadFileCommand extends AbstractIPMICommand implements DownloadFileCommand
{
	private static Logger logger = LoggerFactory.getLogger(IPMIDownloadFileCommand.class);
	/**
	 * Fetched once for the class and shared by every instance.
	 */
	private static BMCCommandProvider cmdProvider = BMCCommandProvider.get();
	private String mPath = null;
	private byte mOptionCode = 0;
		
	@Override
	public void getFile(String aPath, byte aOptionCode) throws BMCCommandRequestException 
	{
		mPath = aPath;
		mOptionCode = aOptionCode;
		generalFileDownload();
	}
	
	private void generalFileDownload() throws BMCCommandRequestException
	{
		// start time
		BMCFileCommand fileCmd = cmdProvider.createCommand(bmcConfig, BMCFileCommand.class);
		long startTime = System.currentTimeMillis();

		logger.debug("Download file start.");

		// get reservation ID
		BMCFileCommand.SessionId sessionId = prepareReservationId(fileCmd);
		logger.debug("Reservation ID: {}", ByteUtility.bytesToHex(sessionId.getReservationId()));

		// prepare download file
		int fileSize = prepareDownloadFile(fileCmd, sessionId);
		logger.debug("File Size = {}", fileSize);

		// Download File
		downloadFile(fileCmd, sessionId, fileSize);
		// Runs only after the whole transfer succeeded; every step after the first takes the
		// session ID returned by the reservation step.
		downloadFile_Done(fileCmd, sessionId);
		logger.debug("Download [{}] successfully.", FileTypeEnum.parseValue(mOptionCode).getName());

		// end time
		logger.debug("Download Time: {} ms", (System.currentTimeMillis() - startTime));
	}
	
	private BMCFileCommand.SessionId prepareReservationId(BMCFileCommand fileCmd) throws BMCCommandRequestException
	{
		logger.debug("Prepare reservation ID");
		// The stored option code is turned into a FileTypeEnum here and again for the final log
		// line.
		return fileCmd.prepare(mPath, FileTypeEnum.parseValue(mOptionCode));
	}

	private int prepareDownloadFile(BMCFileCommand fileCmd, BMCFileCommand.SessionId sessionId) throws BMCCommandRequestException
	{
		logger.debug("Prepare download file");
		// The returned size is passed unchanged to the transfer step.
		return fileCmd.prepareDone(sessionId);
	}

	private void downloadFile(BMCFileCommand fileCmd, BMCFileCommand.SessionId sessionId, int fileSize) throws BMCCommandRequestException
	{
		logger.debug("Download file");
		fileCmd.download(sessionId, fileSize);
	}

	private void downloadFile_Done(BMCFileCommand fileCmd, BMCFileCommand.SessionId sessionId) throws BMCCommandRequestException
	{
		logger.debug("Download file done");
		fileCmd.downloadDone(sessionId);
	}
	
}
