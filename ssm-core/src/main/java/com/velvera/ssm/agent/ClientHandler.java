/*
 * Serves one accepted socket per thread: it reads a single NRPE request, answers it and closes the
 * connection. handleRequest picks the reply format by packet version. Both handlers split the
 * message into an action name and parameters, and invoke looks the action up in the model and runs
 * it through ActionRunner. Actions with a positive instance limit go through PluginInstanceManager
 * permits, so concurrent handlers of one action share that limit. mCount is shared by all handlers
 * and counts limited runs.
 */
package com.velvera.ssm.agent;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.config.agent.SD5ConfigPlatform;
import com.velvera.ssm.model.agent.IAcceptorObject;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.protocol.nrpe.INrpePlusPacket;
import com.velvera.ssm.protocol.nrpe.InvalidPacketException;
import com.velvera.ssm.protocol.nrpe.NrpePacketFactory;
import com.velvera.ssm.protocol.nrpe.NrpePlusResponsePacket;
import com.velvera.ssm.protocol.nrpe.NrpeResponsePacket;
import com.velvera.ssm.protocol.nrpe.PacketTypeEnum;
import com.velvera.ssm.protocol.nrpe.PacketVersionEnum;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientHandler extends Thread {

	private static Logger logger = LoggerFactory.getLogger(ClientHandler.class);
	/**
	 * Shared by every handler and only incremented under the ClientHandler class lock.
	 */
	private static long mCount = 0L;

	private Socket mSocket = null;
	/**
	 * Stays null when the one-argument constructor is used, and is passed as it is to
	 * ActionRunner.
	 */
	private IAcceptorObject mAcceptorObj = null;

	public ClientHandler(Socket in_socket) {
		super("ClientHandler");
		mSocket = in_socket;

	}

	public ClientHandler(Socket in_socket, IAcceptorObject in_acceptor) {
		super("ClientHandler");
		mSocket = in_socket;
		mAcceptorObj = in_acceptor;
	}

	private IPluginState invoke(final String in_actionName, final String[] in_Params) {

		try {

			// The deadlock scan runs only with debug logging on, since all it does is write debug
			// lines.
			if (logger.isDebugEnabled()) {
				detectDeadlock();
			}

			logger.info("Invoking action : {} ", in_actionName);
			IActionObject actionObj = null;
			IPluginState pluginState = null;

			// The built-in check action answers with the agent version and needs no action object.
			if (in_actionName.equals("_NRPE_CHECK")) {
				return new PluginStateImpl(ExitCodeEnum.OK, getVersion());
			}

			actionObj = SD5ConfigPlatform.get().getModelContext().getObject(IActionObject.class, in_actionName);
			if (null == actionObj) {
				return new PluginStateImpl(ExitCodeEnum.WARNING, "Cannot find action : " + in_actionName);
			}

			// A limit of zero or less means no limit, so the action runs at once without permits
			// or queue checks.
			if (actionObj.getMaxInstance() <= 0) {
				return ActionRunner.invoke(actionObj, in_Params, mAcceptorObj);
			}

			if (actionObj.getMaxInstance() <= 0) {
				return pluginState;
			}

			int waitingLength = PluginInstanceManager.getQueueLength(in_actionName);
			logger.debug("getQueueLength  = {}", waitingLength);
			logger.debug("availablePermits  = {}", PluginInstanceManager.availablePermits(in_actionName));

			// A waiting limit of zero or less turns the queue check off. Otherwise a request is
			// refused only when more are waiting than allowed: with a limit of 3, 4 waiting is
			// refused but 3 is not.
			boolean allowedMax = actionObj.getMaxWaitingLength() > 0;
			if (allowedMax && (waitingLength > actionObj.getMaxWaitingLength())) {
				String errorMsg = "Too many pending requests(" + waitingLength + " waiting but only "
						+ actionObj.getMaxWaitingLength() + " allowed). Please try later.";
				logger.info("{}", errorMsg);
				pluginState = new PluginStateImpl(ExitCodeEnum.WARNING, errorMsg);

			} else {

				if (PluginInstanceManager.tryAcquire(in_actionName)) {
					try {
						long count;
						synchronized (ClientHandler.class) {
							// The increment happens inside the lock, so two handlers never get the
							// same count.
							count = ++mCount;
						}
						logger.debug("Number of systeminfo execution: {}", count);
						pluginState = ActionRunner.invoke(actionObj, in_Params, mAcceptorObj);
					} finally {
						// Runs even when ActionRunner throws, so the permit is always returned. An
						// interrupted release replaces the action's result with CRITICAL.
						try {
							PluginInstanceManager.release(in_actionName);
						} catch (InterruptedException ie) {
							logger.debug("Internal error when invoking PluginInstanceManager.release('{}'), exception = ",
									in_actionName, ie.getMessage());
							pluginState = new PluginStateImpl(ExitCodeEnum.CRITICAL,
									"Error when invoking PluginInstanceManager.release() on the action '" +
											in_actionName + "'");
						}

					}
				} else {
					String errorMsg = "Too many concurrent requests. Only " + actionObj.getMaxInstance()
							+ " allowed. Please try later.";
					logger.info("{}", errorMsg);

					// Only the wording depends on the limit. Both cases return WARNING without
					// running the action.
					if (actionObj.getMaxInstance() > 1) {
						pluginState = new PluginStateImpl(ExitCodeEnum.WARNING, "Too many concurrent requests. Only "
								+ actionObj.getMaxInstance() + " are allowed.");
					} else {
						pluginState = new PluginStateImpl(ExitCodeEnum.WARNING,
								"Too many concurrent requests. Only one is allowed.");
					}
				}
			}

			return pluginState;

		} finally {

			System.gc();
			System.gc();
			System.gc();
			logger.debug("Perform GC");

		}
	}

	public byte[] handleNrpePlusRequestImp(INrpePlusPacket in_packet) {
		String command = Converter.iso8859_1ToUTF8(in_packet.getMessage());
		// A message such as "check_disk!/!90" gives the action "check_disk" and the parameters "/"
		// and "90". split drops trailing empty strings, so a message made only of "!" characters
		// yields an empty array, which is turned into one empty action name.
		String[] commandLine = command.split("!");
		if (commandLine.length == 0) {
			commandLine = new String[] { "" };
		}

		String actionName = commandLine[0];
		String[] paramArray = new String[commandLine.length - 1];
		System.arraycopy(commandLine, 1, paramArray, 0, paramArray.length);

		IPluginState pluginState = invoke(actionName, paramArray);

		NrpePlusResponsePacket respPacket = new NrpePlusResponsePacket();
		respPacket.setPacketVersion(PacketVersionEnum.VSSM);
		respPacket.setPacketType(PacketTypeEnum.Response);
		// The result code sent is the ordinal position of the exit code in its enum.
		respPacket.setResultCode((short) pluginState.getExitCode().ordinal());
		String summary = pluginState.getSummary();

		respPacket.setMessage(null == summary ? "" : Converter.utf8ToISO8859_1(summary));
		// Called after every field is set, so the checksum covers their final values.
		respPacket.setEndCode("1r");
		respPacket.updateCRCCode();

		return respPacket.getBytes();
	}

	public byte[] handleNrpeRequestImp(INrpePlusPacket in_packet) {
		String command = Converter.iso8859_1ToUTF8(in_packet.getMessage());
		String[] commandLine = command.split("!");
		if (commandLine.length == 0) {
			commandLine = new String[] { "" };
		}

		String actionName = commandLine[0];
		String[] paramArray = new String[commandLine.length - 1];
		System.arraycopy(commandLine, 1, paramArray, 0, paramArray.length);

		IPluginState pluginState = invoke(actionName, paramArray);

		// Same steps as the plus handler, but the reply is a classic version 2 response packet.
		NrpeResponsePacket respPacket = new NrpeResponsePacket();
		respPacket.setPacketVersion(PacketVersionEnum.V2);
		respPacket.setPacketType(PacketTypeEnum.Response);
		respPacket.setResultCode((short) pluginState.getExitCode().ordinal());
		String summary = pluginState.getSummary();

		respPacket.setMessage(null == summary ? "" : Converter.utf8ToISO8859_1(summary));
		respPacket.setEndCode("1r");
		respPacket.updateCRCCode();

		return respPacket.getBytes();
	}

	public void run() {

		byte[] rspBytes = null;
		InputStream in = null;
		DataInputStream din = null;
		OutputStream out = null;

		try {

			in = mSocket.getInputStream();
			din = new DataInputStream(in);

			// An IOException from reading or writing is logged here, and the finally block closes
			// the streams and socket on every path.
			rspBytes = handleRequest(din);
			out = mSocket.getOutputStream();
			out.write(rspBytes);

		} catch (IOException e) {
			logger.error("Error during mSocket operation.", e);
		} catch (Exception e) {
			logger.error("Error when running ClientHandler.", e);
		} finally {

			if (null != mSocket) {
				logger.info("Disconnected from {} ", mSocket.getInetAddress());
			}
			Cleaner.close(din);
			Cleaner.close(in);
			Cleaner.close(out);
			Cleaner.close(mSocket);
		}
	}

	private byte[] handleRequest(DataInputStream din) throws IOException {

		byte[] rspBytes = null;
		INrpePlusPacket reqPacket = null;

		try {

			reqPacket = NrpePacketFactory.createNrpeRequestPacket(din);

			// Only a request of the VSSM version gets the extended reply; every other version gets
			// the classic one.
			if (reqPacket.getPacketVersion().getValue() == PacketVersionEnum.VSSM.getValue()) {
				rspBytes = handleNrpePlusRequestImp(reqPacket);
			} else {
				rspBytes = handleNrpeRequestImp(reqPacket);
			}

		} catch (InvalidPacketException e) {
			logger.debug("handleRequest error : ", e);
			// A malformed request still gets an answer: an unknown-response packet carrying the
			// error text and the version the exception reports.
			INrpePlusPacket rsp = NrpePacketFactory.createUnknownResponsePacket(e.getMessage(), e.getVersion());
			rspBytes = rsp.getBytes();
		}

		return rspBytes;
	}

	private String getVersion() {
		return AgentPlatform.getDefaultInstance().getAgent().getVersion();
	}

	private void detectDeadlock() {
		ThreadMXBean bean = ManagementFactory.getThreadMXBean();
		// findDeadlockedThreads returns null when no thread is deadlocked, so both blocks are
		// skipped in that case.
		long ids[] = bean.findDeadlockedThreads();
		if (null != ids) {
			logger.debug("Finding deadlock count = {} ", ids.length);
		}

		ThreadInfo[] threadInfo = null;
		if (ids != null) {
			// The two true flags ask for the locked monitors and synchronizers in each thread's
			// info.
			threadInfo = bean.getThreadInfo(ids, true, true);
			for (ThreadInfo ti : threadInfo) {
				logger.debug("The following threads are deadlocked, thread info : {} ", ti.toString());
			}
		}

	}
}
