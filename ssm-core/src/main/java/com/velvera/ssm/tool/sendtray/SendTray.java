/*
 * Sends a notification as plain text over a TCP socket to a tray listener and maps the outcome to
 * an exit code. The short overload reads the listener's port from tray.properties and targets
 * localhost; the long overload does the connect, write and close.
 */
package com.velvera.ssm.tool.sendtray;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendTray
{
	private static Logger logger = LoggerFactory.getLogger(SendTray.class);

	public static ExitCodeEnum sendSystemTray(String aTitle, String aBody, String aSensorName)
	{
		String strFile = Consts.SD5_TRAY_PATH + "/tray.properties";
		// Starts as CRITICAL, so a missing file, a missing key or a non-numeric port all return
		// CRITICAL after being logged.
		ExitCodeEnum enu = ExitCodeEnum.CRITICAL;
		try
		{
			String strPort = FileUtil.getRemotePropertyValue(strFile, "port");
			int port = Integer.parseInt(strPort);
			enu = sendSystemTray("127.0.0.1", port, aTitle, aBody, aSensorName);
		}
		catch (Exception e)
		{
			logger.debug("Send Systemtray has failed !");
			logger.error("Send Systemtray Exception = {}", e.toString());
		}

		return enu;
	}

	public static ExitCodeEnum sendSystemTray(String aIp, int aPort, String aTitle, String aBody, String aSensorName)
	{
		ExitCodeEnum state = ExitCodeEnum.OK;
		Socket client = new Socket();

		InetSocketAddress isa = new InetSocketAddress(aIp, aPort);
		try
		{
			// Waits at most 10 seconds for the connection before an IOException marks the send
			// CRITICAL.
			client.connect(isa, 10000);
			OutputStream out = client.getOutputStream();
			// The message is "title. body" with no terminator, e.g. "Disk" and "full" become
			// "Disk. full"; the listener sees its end when the socket closes.
			String content = aTitle + ". " + aBody;
			out.write(content.getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
		catch (IOException e)
		{
			logger.debug("Socket has connection problem !");
			logger.debug("IOException :{}", e.getMessage(), e);
			state = ExitCodeEnum.CRITICAL;
		}
		finally
		{
			// Runs whether or not the write succeeded, so each call opens and releases exactly one
			// socket.
			Cleaner.close(client);
		}

		if (state != ExitCodeEnum.OK)
		{
			logger.error("Send Tray Failed for " + aSensorName + "'s notification.");
		}
		else{
			logger.info("Send Tray OK for " + aSensorName + "'s notification.");
		}

		return state;
	}
}
