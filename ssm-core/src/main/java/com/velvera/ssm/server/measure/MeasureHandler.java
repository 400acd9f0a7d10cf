package com.velvera.ssm.server.measure;

import com.velvera.ssm.common.Cleaner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MeasureHandler handles a single measure message read from a client socket. After
 * processing the message, it logs the output of {@link Measurement#printInfo()}.
 */
public class MeasureHandler implements Runnable {
	/** The logger for logging */
	private static Logger logger = LoggerFactory.getLogger(MeasureHandler.class);

	/** Client socket for connecting to client */
	private final Socket mSocket;
	/** The Measurement for tracking Host and Service execution elapsed time */
	private final Measurement mMeasurement;

	public MeasureHandler(Socket aSocket, Measurement aMeasurement) {
		this.mSocket = aSocket;
		this.mMeasurement = aMeasurement;

	}

	/**
	 * Implements the thread's run method that does the socket reading
	 * and command processing by calling {@link MeasureEnum#updateMeasurement(Measurement, String)}.
	 * If the command prefix is found, the Measurement is updated and its stats are written to the logs,
	 * then a single acknowledgement byte is sent back to the client.
	 */
	public void run() {
		try (
			InputStream in = mSocket.getInputStream();
			InputStreamReader dsr = new InputStreamReader(in, StandardCharsets.UTF_8);
			OutputStream out = mSocket.getOutputStream();
			BufferedReader br = new BufferedReader(dsr);
		) {
			// Only the first line is read; anything after it is ignored.
			String cmd = br.readLine();
			String info = MeasureEnum.updateMeasurement(mMeasurement, cmd).printInfo();
			logger.info("{}", info);
			// MeasureUtil.send blocks on this single byte. It is written only if parsing and
			// printing succeeded.
			out.write('o');
		} catch (IOException e) {
			logger.error("Error during Socket operation.", e);
		} catch (Exception e) {
			logger.error("Error when running MeasureHandler.", e);
		} finally {
			// The client socket is closed on every path, including failures, so each connection
			// carries exactly one command.
			Cleaner.close(mSocket);
		}	
	}

	/**
	 * The executor's rejection handler calls this to drop queued connections before they are ever
	 * run.
	 */
	public synchronized void close() {
		try {
			mSocket.close();
		}
		catch (IOException e) {
			logger.error("Close client socket raising exception: ", e);
		}
	}	

}
