/*
 * Serves one request per accepted socket, each on its own thread. run reads a single request
 * packet, and handleRequest picks the plain or plus handler by packet version. That handler splits
 * the message on "!" into an action name and parameters, runs invoke, and encodes the resulting
 * plugin state as a response packet, which run writes back before releasing the streams and
 * socket. invoke resolves the action from the ConfigPlatform model context. For actions with a
 * positive instance limit, it gates execution through the per-action semaphores that SSMAgentMain
 * registers in PluginInstanceManager at startup. The only state shared between handler threads is
 * the static execution counter, which is updated under the class lock.
 */
package com.velvera.ssm.agent;

import com.velvera.ssm.ConfigPlatform;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.model.agent.IAgentObject;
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


/**
 * 
 * When a client socket comes in, launch a thread to run ClientHandler
 * 
 */
public class ClientHandler extends Thread {

	private static Logger logger = LoggerFactory.getLogger(ClientHandler.class);

	/**
	 * Counts throttled action executions across all handler threads; it is incremented and read
	 * only inside a block synchronized on ClientHandler.class.
	 */
	private static long mCount = 0;

	private Socket mSocket = null;

	public ClientHandler(Socket socket) {
		super("ClientHandler");
		mSocket = socket;
	}

	/**
	 * Rejections come back as WARNING states rather than exceptions, so the caller still has a
	 * state to encode; the finally block runs after every return path, including the early ones.
	 */
	private IPluginState invoke(String actionName, String[] param) {
		IPluginState state = null;

		try {
			if (logger.isDebugEnabled()) {
				detectDeadlock();
			}
			logger.info("Invoking action : {} ", actionName);
			IActionObject action = null;

			// The reserved name "_NRPE_CHECK" answers OK with the agent version without consulting
			// the model context, so a client can probe the agent even when no action by that name
			// is configured.
			if (actionName.equals("_NRPE_CHECK")) {
				return new PluginStateImpl(ExitCodeEnum.OK, getVersion());
			}

			action = (IActionObject) ConfigPlatform.getDefaultInstance().getModelContext()
					.getObject(IActionObject.class, actionName);

			if (null == action) {
				return new PluginStateImpl(ExitCodeEnum.WARNING,
						"Cannot find action : " + actionName);
			}

			// A limit of zero or less means unthrottled: the action runs directly and no semaphore
			// is involved.
			if (action.getMaxInstance() <= 0) {
				return ActionRunner.invoke(action, param);
			}

			// From here the action needs a semaphore registered under its name by SSMAgentMain at
			// startup, because every PluginInstanceManager call below looks it up by actionName.
			if (action.getMaxInstance() > 0) {
				int queueLength = PluginInstanceManager
						.getQueueLength(actionName);
				logger.debug("getQueueLength  = {}", queueLength);
				logger.debug("availablePermits  = {}",
						PluginInstanceManager.availablePermits(actionName));
				// A waiting limit of zero or less disables this check; otherwise, for example, a
				// limit of 3 with 4 threads queued on the semaphore rejects the request with a
				// WARNING.
				if (action.getMaxWaitingLength() > 0
						&& queueLength > action.getMaxWaitingLength()) {
					StringBuilder sb = new StringBuilder();
					sb.append("Too many pending requests(").append(queueLength);
					sb.append(" waiting but only ")
							.append(action.getMaxWaitingLength());
					sb.append(" allowed). Please try later.");
					logger.info("{}", sb.toString());
					return new PluginStateImpl(ExitCodeEnum.WARNING, sb.toString());
				}
				
				// This tryAcquire does not wait: with maxInstance 2 and two calls already running,
				// a third is turned away at once instead of joining the queue.
				if (PluginInstanceManager.tryAcquire(actionName)) {
					try {
						long count;
						synchronized (ClientHandler.class) {
							count = ++mCount;
						}
						logger.debug("Number of systeminfo execution: {}",
								count);
						state = ActionRunner.invoke(action, param);
					} finally {
						try {
							PluginInstanceManager.release(actionName);
						} catch (InterruptedException e) {
							logger.debug(
									"Internal error when invoking PluginInstanceManager.release('{}'), exception = ",
									actionName, e.getMessage());
							state = new PluginStateImpl(
									ExitCodeEnum.CRITICAL,
									"Error when invoking PluginInstanceManager.release() on the action '"
											+ actionName + "'");
						}
					}
				} else {
					logger.info(
							"{}",
							"Too many concurrent requests. Only "
									+ action.getMaxInstance()
									+ " allowed. Please try later.");
					// Chooses the wording by count: a limit of 1 reads "is allowed", and 2 or more
					// read "are allowed".
					if (action.getMaxInstance() > 1) {
						state = new PluginStateImpl(ExitCodeEnum.WARNING,
								"Too many concurrent requests. Only "
										+ action.getMaxInstance()
										+ " are allowed.");
					} else {
						state = new PluginStateImpl(ExitCodeEnum.WARNING,
								"Too many concurrent requests. Only "
										+ action.getMaxInstance()
										+ " is allowed.");
					}
				}
			}
		} finally {
			System.gc();
			System.gc();
			System.gc();
			logger.debug("Perform GC");
		}

		return state;
	}

	/**
	 * Plus-protocol variant: it parses and dispatches like handleNrpeRequestImp, but replies with
	 * an NrpePlusResponsePacket marked with the VSSM version.
	 */
	public byte[] handleNrpePlusRequestImp(INrpePlusPacket packet) {
		String msg = Converter.iso8859_1ToUTF8(packet.getMessage());
		// split drops trailing empty strings, so "check!a!b" gives action "check" with parameters
		// ["a","b"]. A message made only of "!" characters gives no tokens; that case becomes one
		// empty token, so serviceName is "" and param is empty instead of the index access
		// failing.
		String[] tokens = msg.split("!");
		if (tokens.length == 0) {
			tokens = new String[] { "" };
		}
		String serviceName = tokens[0];
		String[] param = new String[tokens.length - 1];
		System.arraycopy(tokens, 1, param, 0, param.length);
		IPluginState state = invoke(serviceName, param);

		NrpePlusResponsePacket res = new NrpePlusResponsePacket();
		res.setPacketVersion(PacketVersionEnum.VSSM);
		res.setPacketType(PacketTypeEnum.Response);
		// The result code on the wire is the enum ordinal, so the order of ExitCodeEnum's
		// constants defines the codes clients receive.
		res.setResultCode((short) state.getExitCode().ordinal());
		res.setMessage(null == state.getSummary() ? "" : Converter
				.utf8ToISO8859_1(state.getSummary()));
		res.setEndCode("1r");
		res.updateCRCCode();
		return res.getBytes();
	}

	/**
	 * Plain-protocol variant: it replies with an NrpeResponsePacket marked version V2, whatever
	 * version the request carried.
	 */
	public byte[] handleNrpeRequestImp(INrpePlusPacket packet) {
		String msg = Converter.iso8859_1ToUTF8(packet.getMessage());
		// Same token handling as in handleNrpePlusRequestImp: tokens[0] is the action name and the
		// rest are its arguments.
		String[] tokens = msg.split("!");
		if (tokens.length == 0) {
			tokens = new String[] { "" };
		}
		String serviceName = tokens[0];
		String[] param = new String[tokens.length - 1];
		System.arraycopy(tokens, 1, param, 0, param.length);
		IPluginState state = invoke(serviceName, param);

		NrpeResponsePacket res = new NrpeResponsePacket();
		res.setPacketVersion(PacketVersionEnum.V2);
		res.setPacketType(PacketTypeEnum.Response);
		res.setResultCode((short) state.getExitCode().ordinal());
		res.setMessage(null == state.getSummary() ? "" : Converter
				.utf8ToISO8859_1(state.getSummary()));
		res.setEndCode("1r");
		res.updateCRCCode();
		return res.getBytes();
	}

	/**
	 * The ClientHandler thread
	 */
	public void run() {
		InputStream input = null;
		DataInputStream din = null;
		OutputStream output = null;
		byte[] response;
		// The response is fully built before the output stream is opened; if reading or handling
		// throws, nothing is written back.
		try {
			input = mSocket.getInputStream();
			din = new DataInputStream(input);
			response = handleRequest(din);
			output = mSocket.getOutputStream();
			output.write(response);
		} catch (IOException e) {
			logger.error("Error during mSocket operation.", e);
		} catch (Exception e) {
			logger.error("Error when running ClientHandler.", e);
		} finally {
			// Runs on success and failure alike, handing every stream and the socket to
			// Cleaner.close.
			if (null != mSocket) {
				logger.info("Disconnected from {} ", mSocket.getInetAddress());
			}
			Cleaner.close(din);
			Cleaner.close(input);
			Cleaner.close(output);
			Cleaner.close(mSocket);
		}
	}// end of run()

	/**
	 * Reads exactly one packet. An InvalidPacketException becomes an unknown-type response
	 * carrying the exception's message and version, while an IOException propagates to run, which
	 * logs it and sends nothing.
	 */
	private byte[] handleRequest(DataInputStream din) throws IOException {
		byte[] response = null;
		INrpePlusPacket recvPacket = null;
		try {
			recvPacket = NrpePacketFactory.createNrpeRequestPacket(din);
			// Compares numeric version values: VSSM selects the plus handler, and any other
			// version selects the plain one.
			if (recvPacket.getPacketVersion().getValue() == PacketVersionEnum.VSSM
					.getValue()) {
				response = handleNrpePlusRequestImp(recvPacket);
			} else {
				response = handleNrpeRequestImp(recvPacket);
			}
		} catch (InvalidPacketException e) {
			logger.debug("handleRequest error : ", e);
			response = NrpePacketFactory.createUnknownResponsePacket(
					e.getMessage(), e.getVersion()).getBytes();
		}

		return response;
	}

	/**
	 * Reads the version that SSMAgentMain sets on the agent and publishes on AgentPlatform before
	 * the acceptors start.
	 */
	private String getVersion() {
		IAgentObject agent = AgentPlatform.getDefaultInstance().getAgent();
		return agent.getVersion();
	}

	/**
	 * Runs only when debug logging is on. It asks the JVM for threads deadlocked on monitors or
	 * ownable synchronizers and logs each one's info, including the monitors and synchronizers it
	 * holds.
	 */
	private void detectDeadlock() {
		ThreadMXBean mxbean = ManagementFactory.getThreadMXBean();
		// get all deadlocked thread ids, null if no threads are deadlocked
		long[] ids = mxbean.findDeadlockedThreads();
		if (null != ids) {
			logger.debug("Finding deadlock count = {} ", ids.length);
			if (ids != null) {
				ThreadInfo[] infos = mxbean.getThreadInfo(ids, true, true);
				for (ThreadInfo info : infos) {
					logger.debug("The following threads are deadlocked, thread info : {} ",
							info.toString());
				}
			}
		}
	}
}
