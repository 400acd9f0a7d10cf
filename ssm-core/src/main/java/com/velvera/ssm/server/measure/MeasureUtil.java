/*
 * Sends one measurement command to the local listener: it reads the listener's port from a file,
 * connects over loopback, writes the command as a UTF-8 line and waits for one reply byte before
 * closing. Failures are logged as warnings and never thrown to the caller.
 */
package com.velvera.ssm.server.measure;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.net.NetUtils;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeasureUtil {
	/** The logger for logging */
	private static Logger logger = LoggerFactory.getLogger(MeasureUtil.class);

	private MeasureUtil(){}
	public static final String FILE_OF_PORT_OF_MEASURE = "./config/port.txt";
	private static String loopbackAddress =  NetUtils.getLoopbackAddressNoScopeLiteral().get();

	/**
	 * Create a client and send a String based message to register measurement data.
	 */
	public static void send(String aContent) {

		Socket client = new Socket();
		try {
			// The port file is read again on every send, and trim drops any trailing newline
			// before parsing.
			String sPort = FileUtil.getContent(new File(FILE_OF_PORT_OF_MEASURE)).trim();
			int port = Integer.parseInt(sPort);
			InetSocketAddress isa = new InetSocketAddress(loopbackAddress, port);
			client.setSoTimeout(60*1000);
			// A linger time of zero makes close reset the connection at once.
			client.setSoLinger(true, 0);
			client.connect(isa, 10*1000);
			OutputStream out = client.getOutputStream();
			out.write(aContent.getBytes(StandardCharsets.UTF_8));
			// The newline ends the line that the server reads with readLine.
			out.write('\n');
			out.flush();
			// Blocks until the acknowledgement byte or end of stream, for at most the 60-second
			// read timeout.
			client.getInputStream().read();
		} catch (Exception e) {
			logger.warn("Failed to send measurement message", e);
		} finally {
			Cleaner.close(client);
		}
	}

}
