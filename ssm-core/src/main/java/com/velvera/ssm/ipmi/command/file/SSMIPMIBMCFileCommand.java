/*
 * Runs the IPMI side of a BMC file download in four calls: prepare gets a reservation ID,
 * prepareDone polls until the BMC reports the file size, download reads the file in chunks and
 * writes it to the local path, and downloadDone releases the reservation. Each public method
 * stores its arguments in fields, then runs its private counterpart through IpmiCommandInvoker,
 * which supplies the IPMI interface. Because download writes to the path stored by prepare, the
 * calls must run in this order on one instance.
 */
package com.velvera.ssm.ipmi.command.file;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIBMCFileCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.file.BMCFileCommand;
import com.velvera.ssm.bmc.file.FileTypeEnum;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class SSMIPMIBMCFileCommand extends AbstractIPMICommand implements BMCFileCommand
{
	private static Logger logger = LoggerFactory.getLogger(SSMIPMIBMCFileCommand.class);
	private String filePath = null;
	private FileTypeEnum fileType = null;
	private SessionId sessionId = null;
	private int fileSize;

	@Override
	public SessionId prepare(String filePath, FileTypeEnum fileType) throws BMCCommandRequestException
	{
		this.filePath = filePath;
		this.fileType = fileType;
		try {
			// Any IPMIRuntimeException from the invoked step is mapped to a BMC exception tied to
			// bmcConfig; the other public methods do the same.
			return IpmiCommandInvoker.get().withConfig(ipmiConfig).withSessionHandler(sessionControllerHandler)
					.invoke(this::prepareInternal);
		} catch (IPMIRuntimeException e) {
			throw ExceptionConverter.map(bmcConfig, e);
		}
	}

	@Override
	public int prepareDone(SessionId sessionId) throws BMCCommandRequestException
	{
		this.sessionId = sessionId;
		try {
			return IpmiCommandInvoker.get().withConfig(ipmiConfig).withSessionHandler(sessionControllerHandler)
					.invoke(this::prepareDoneInternal);
		} catch (IPMIRuntimeException e) {
			throw ExceptionConverter.map(bmcConfig, e);
		}
	}

	@Override
	public void download(SessionId sessionId, int fileSize) throws BMCCommandRequestException
	{
		this.sessionId = sessionId;
		this.fileSize = fileSize;
		try {
			IpmiCommandInvoker.get().withConfig(ipmiConfig).withSessionHandler(sessionControllerHandler)
					.invoke(this::downloadInternal);
		} catch (IPMIRuntimeException e) {
			throw ExceptionConverter.map(bmcConfig, e);
		}
	}

	@Override
	public void downloadDone(SessionId sessionId) throws BMCCommandRequestException
	{
		this.sessionId = sessionId;
		try {
			IpmiCommandInvoker.get().withConfig(ipmiConfig).withSessionHandler(sessionControllerHandler)
					.invoke(this::downloadDoneInternal);
		} catch (IPMIRuntimeException e) {
			throw ExceptionConverter.map(bmcConfig, e);
		}
	}

	private SessionId prepareInternal(IPMIInterface iface) throws IPMIRuntimeException
	{
		IPMIBMCFileCommand fileCmd = ipmiCommandCreator.createCommand(IPMIBMCFileCommand.class, iface);
		byte optCode = fileType.getValue();
		byte[] reservationId = null;
		try {
			reservationId = fileCmd.prepareFileDownload(optCode);
		} catch (Exception ex) {
			// Option codes 0x01 and 0x05 pass the original error message through.
			if (optCode != 0x01 && optCode != 0x05) {
				// Other codes get a fixed message, with the completion code filled in only when
				// the exception carries a response.
				throw convertException("Prepare reservation ID failed(%sh)", ex);
			} else {
				throw convertException(ex.getMessage(), ex);
			}
		}
		return new SessionId(reservationId);
	}

	private int prepareDoneInternal(IPMIInterface iface) throws IPMIRuntimeException
	{
		IPMIBMCFileCommand fileCmd = ipmiCommandCreator.createCommand(IPMIBMCFileCommand.class, iface);
		byte[] maxChunkSize;
		int retryCount = 0;
		try {
			// A null reply means the BMC is not ready yet, so the call is repeated.
			while ((maxChunkSize = fileCmd.prepareFileDownloadDone(sessionId.getReservationId())) == null) {
				// The count is compared before it is incremented, so up to 31 calls and 30 sleeps
				// of 250 ms, about 7.5 seconds, happen before the timeout.
				if (retryCount++ == 30) {
					throw new IPMIRuntimeException("Prepare download file timeout");
				}
				Thread.sleep(250);
			}
		} catch (Exception ex) {
			// The timeout thrown above is returned unchanged by convertException; an
			// InterruptedException from the sleep is wrapped with its message and cause.
			throw convertException("Prepare download file failed(%sh)", ex);
		}
		// calFileSize reads four bytes, so shorter data must be rejected first.
		if (maxChunkSize.length < 4) {
			throw new IPMIRuntimeException("Prepare download file failed. Invalid file size data.");
		}
		int size = calFileSize(maxChunkSize);
		// A fourth byte of 0x80 or more makes the int negative, and that size is rejected here.
		if (size < 0) {
			throw new IPMIRuntimeException("Prepare download file failed. Invalid file size: " + size);
		}
		return size;
	}

	private void downloadInternal(IPMIInterface iface) throws IPMIRuntimeException, IOException
	{
		IPMIBMCFileCommand fileCmd = ipmiCommandCreator.createCommand(IPMIBMCFileCommand.class, iface);
		int chunkSize = (bmcConfig.getProtocol() == BmcProtocol.KCS) ? 64 : 1024;
		byte[] fileData;
		int totalRead = 0; // total read size.
		// A zero size skips the loop and writes an empty file.
		if (fileSize < 0) {
			throw new IPMIRuntimeException("Download file failed. Invalid file size: " + fileSize);
		}
		ByteArrayOutputStream fileAry = new ByteArrayOutputStream(Math.min(fileSize, chunkSize));

		logger.debug("File Size: {} bytes", fileSize);

		// do file download
		while (totalRead < fileSize) {
			byte[] fileOffset = new byte[4];
			byte[] fileLength = new byte[2];
			ByteUtility.intTo4Bytes(fileOffset, 0, totalRead);
			int readLength;
			if ((fileSize - totalRead) < chunkSize) {
				readLength = fileSize - totalRead;
			} else {
				readLength = chunkSize;
			}
			ByteUtility.intTo2Bytes(fileLength, 0, readLength);
			try {
				fileData = fileCmd.fileDownload(sessionId.getReservationId(), fileOffset, fileLength);
			} catch (IPMIException ex) {
				throw convertException("Download file failed(%sh)", ex);
			}
			// A reply shorter than requested is accepted, and the next request starts at the new
			// total; an empty or overlong reply aborts the download.
			if (fileData == null || fileData.length == 0 || fileData.length > readLength) {
				throw new IPMIRuntimeException("Download file failed. Invalid data length at offset " + totalRead);
			}
			fileAry.write(fileData, 0, fileData.length);
			totalRead += fileData.length;
		}

		// write file to disk.
		OutputStream out = null;
		try {
			// The whole file is held in memory and written only after every chunk arrives, so a
			// failed chunk stops before any file is opened.
			out = new FileOutputStream(filePath);
			fileAry.writeTo(out);
		} catch (IOException ex) {
			// An IOException from close in the finally block is not caught here and leaves through
			// the method's throws clause.
			throw new IPMIRuntimeException("Download file fail. File: [" + filePath + "]. ex:" + ex.getMessage());
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	private void downloadDoneInternal(IPMIInterface iface) throws IPMIRuntimeException
	{
		IPMIBMCFileCommand fileCmd = ipmiCommandCreator.createCommand(IPMIBMCFileCommand.class, iface);
		try {
			fileCmd.fileDownloadDone(sessionId.getReservationId());
		} catch (Exception ex) {
			throw convertException("File download done error(%sh)", ex);
		}
	}

	/**
	 * Reads the bytes little-endian: 00 10 00 00 gives 0x1000, which is 4096, and any bytes past
	 * the fourth are ignored.
	 */
	private int calFileSize(byte[] chunkSize)
	{
		return (chunkSize[0] & 0xFF) + ((chunkSize[1] & 0xFF) << 8) + ((chunkSize[2] & 0xFF) << 16)
				+ ((chunkSize[3] & 0xFF) << 24);
	}

	/**
	 * An IPMIException with a response gives its completion code in hex to the format string. An
	 * IPMIRuntimeException is returned as is. Anything else is wrapped with its message and cause.
	 */
	private static IPMIRuntimeException convertException(String message, Exception exception)
	{
		// An IPMIException without a response falls through to the later branches.
		if (exception instanceof IPMIException && ((IPMIException) exception).getIPMIMessage() != null) {
			IPMIException e = (IPMIException) exception;
			String msg = String.format(message,ByteUtil.getHexStrWithNo0x(e.getIPMIMessage().completionCode));
			return new IPMIRuntimeException(msg);
		} else if(exception instanceof IPMIRuntimeException) {
			// Returned unchanged, dropping the caller's message, so subclasses such as
			// IPMIAccessDeniedException reach ExceptionConverter intact.
			return (IPMIRuntimeException) exception;
		} else {
			return new IPMIRuntimeException(exception.getMessage(), exception);
		}
	}
}
