/*
 * Opens, starts and closes IPMI sessions, and leaves subclasses to create the session controller,
 * detect login errors and force-close the socket. openConnection first checks that the BMC answers
 * a GUID query, then builds the controller through a retried task. startup turns the controller
 * into an IPMIInterface by trying privilege levels 4 down to 2. If none of them works, it uses the
 * last message captured from MessageCenter and a second GUID query to choose between an
 * authentication, RAKP or network exception. closeConnection skips closing after a login error and
 * falls back to forceCloseSocket when closeSession does not return true. Config type 2 (KCS)
 * bypasses sessions entirely.
 */
package com.velvera.ssm.ipmi.connection;

import com.google.common.base.Preconditions;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMINetworkInterface;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.RMCPPlus;
import com.velvera.ssm.bmc.CoreConfig;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.exec.retry.RetryableTask;
import com.velvera.ssm.common.exec.retry.RetryableTaskBuilder;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.LastMessageObserver;
import com.velvera.ssm.ipmi.channel.KcsChannel;
import com.velvera.ssm.ipmi.command.exceptions.IPMIAuthenticationException;
import com.velvera.ssm.ipmi.command.exceptions.IPMINetworkErrorException;
import com.velvera.ssm.ipmi.command.exceptions.IPMINotAliveException;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRAKPException;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSessionControllerHandler implements SessionControllerHandler {
	private static Logger logger = LoggerFactory.getLogger(AbstractSessionControllerHandler.class);
	/**
	 * Protected instance field holding the shared checker, so subclasses can replace it.
	 */
	protected ConnectionChecker connectionChecker = ConnectionChecker.get();

	/**
	 * Both startup paths search the last message for this substring to detect a rejected password.
	 */
	private static final String INVALID_PASSWD_TOKEN = "password invalid";

	@Override
	public ISessionController openConnection(final IPMIInterfaceConfig aConfig) {
		logger.debug("openConnection");
		logger.debug("IPMIInterfaceConfig.getIp={}", aConfig.getIp());
		logger.debug("IPMIInterfaceConfig.getUserName={}", aConfig.getUserName());
		logger.debug("IPMIInterfaceConfig.getProxyConfig={}", aConfig.getProxyConfig());
		logger.debug("IPMIInterfaceConfig.getTimeout={}", aConfig.getTimeout());
		logger.debug("IPMIInterfaceConfig.getType={}", aConfig.getType());

		// Type 2 is the local KCS channel, which needs no session controller.
		if (2 == aConfig.getType()) {
			return null;
		}

		// isAlive may itself throw for non-KCS failures other than an unknown host; a false result
		// becomes IPMINotAliveException.
		if (!connectionChecker.isAlive(aConfig)) {
			throw new IPMINotAliveException();
		}

		// Creating the session controller is retried by a RetryableTask.
		Callable<ISessionController> getSCTask = createGetSessionControllerTask(aConfig);
		// The builder is given delays of 500, 1000 and 1500 ms along with the task.
		RetryableTask<ISessionController> retryableTask = new RetryableTaskBuilder().build(getSCTask, true,
				new long[]{500L, 1000L, 1500L});

		ISessionController sessionController = null;
		try {
			sessionController = retryableTask.call();
		} catch (Throwable e) {
			// Any Throwable, including Errors, reaches the caller wrapped in UnhandledException.
			throw new UnhandledException(e);
		}

		logger.debug("sessionController={}", sessionController);
		// A null controller counts as failure in the same way as a thrown one.
		if (null == sessionController) {
			String msg = StringUtil.apendStrings("Create the session controller failed. IP=", aConfig.getIp());
			throw new UnhandledException(msg);
		}

		return sessionController;
	}

	protected abstract Callable<ISessionController> createGetSessionControllerTask(IPMIInterfaceConfig config);

	@Override
	public void closeConnection(ISessionController sessionController, IPMIInterfaceConfig config) {
		logger.debug("Start to close session.");

		if (sessionController == null) {
			return;
		}

		try {
			if (isLoginError(sessionController)) {
				// Don't need close session if IPMI login failed.
				logger.debug("Ignore to close session because login failed.");
				return;
			}
		} catch (Exception e) {
			// A failed check is only logged, and closing continues as if the login had succeeded.
			logger.error("{}Check login status failed.", LoggerUtil.getLogPrefix(config), e);
		}

		// Fall back to closing the socket if the session could not be closed.
		boolean sessionClosed = false;
		try {
			logger.debug("Close session.");
			sessionClosed = sessionController.closeSession();
		} catch (Exception e) {
			logger.error("{}Close session failed.", LoggerUtil.getLogPrefix(config), e);
		}

		if (sessionClosed) {
			return;
		}

		// Reached when closeSession returned false or threw.
		forceCloseSocket(sessionController, config);
	}

	protected abstract void forceCloseSocket(ISessionController sessionController, IPMIInterfaceConfig config);

	@Override
	public abstract boolean isLoginError(ISessionController sessionController);

	@Override
	public IPMIInterface startup(ISessionController sessionController, IPMIInterfaceConfig config) {
		IPMIInterface kcs = null;

		// This check must come before the null check, because openConnection returns null for type
		// 2.
		if (2 == config.getType()) {
			logger.debug("Begin creating KCS channel.");
			kcs = new KcsChannel();
			logger.debug("End creating KCS channel.");
			return kcs;
		}

		if (sessionController == null) {
			throw new UnhandledException("IPMI login failed.");
		}

		// The observer is registered before startup so that it sees the login messages; the
		// finally block removes it even when an exception is thrown.
		LastMessageObserver last = new LastMessageObserver();
		try {
			MessageCenter.getInstance().addObserver(last);

			IPMIInterface rmcp = startupSessionWithAutomaticllyCheckPrivilege(sessionController, config, last);

			if (rmcp == null) {
				boolean b = true;

				// A second GUID query separates an unreachable BMC (empty hex, network error) from
				// a reachable one that refused the login.
				byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());

				String result = ByteUtility.bytesToHex(guid);
				if (result.length() == 0) {
					b = false;
				}

				if (b) {
					if (isLoginError(sessionController)) {
						// Work out the reason of the log-in failure from the last message.
						String msg = arrangeErrorMessage(last.getMessage() == null ? "" : last.getMessage());
						logger.debug("IPMI={},{}", "RMCP login failed!!", last.getMessage());

						throw new IPMIAuthenticationException(
								StringUtil.apendStrings("IPMI login failed.", " ", msg));
					} else {
						throw new IPMIRAKPException(RAKPMessageHandler.getRAKPErrorMessage(sessionController));
					}
				} else {
					throw new IPMINetworkErrorException("Network error");
				}
			} else {
				MessageCenter.getInstance().put("RMCP login successfully");
				return rmcp;
			}

		} finally {
			MessageCenter.getInstance().deleteObserver(last);
		}
	}

	/**
	 * For example, "RAKP Message 2 error: Invalid role" becomes "Invalid role" followed by a line
	 * asking for an Administrator account. Only the first prefix with a single digit is removed.
	 */
	private String arrangeErrorMessage(String lastMessage) {
		if (lastMessage.contains(INVALID_PASSWD_TOKEN)) {
			return "The IPMI ID or password may be invalid.";
		}

		String msg = lastMessage.replaceFirst("RAKP Message \\d error: ", "");
		if (msg.contains("Invalid role")) {
			msg = StringUtil.apendStrings(msg, "\nPlease provide an IPMI account with Administrator privileges.");
		}

		return msg;
	}

	protected IPMIInterface startupSessionWithAutomaticllyCheckPrivilege(ISessionController sessionController,
			IPMIInterfaceConfig config, LastMessageObserver last) {
		Preconditions.checkArgument(sessionController != null, "SessionController is not initialized.");
		Preconditions.checkArgument(2 != config.getType(),
				"Don't support this method with KCSChannel.");

		IPMINetworkInterface ipmini = null;
		// Try privilege levels from administrator (4) down to user (2).
		for (int i = 4; i >= 2; --i) {
			boolean forceCloseSocket = false;
			try {
				config.setPrivilege((byte) i);
				ipmini = sessionController.startup(config);

				if ((last.getMessage() != null) && (last.getMessage().contains(INVALID_PASSWD_TOKEN))) {
					forceCloseSocket = true;
					break;
				}

				if (ipmini != null) {
					break;
				}

				// A failed attempt has its socket force-closed before the next, lower level is
				// tried.
				forceCloseSocket = true;
			} finally {
				if (forceCloseSocket) {
					forceCloseSocket(sessionController, config);
				}
			}
		}

		// A null ipmini passes through unchanged, because instanceof is false for null.
		disableRMCPPlusRetry((IPMIInterface) ipmini);

		return (IPMIInterface) ipmini;
	}

	/**
	 * Only RMCPPlus interfaces are changed: UDP socket retry is set to 0, and the inc-one retry
	 * count comes from CoreConfig.
	 */
	private static void disableRMCPPlusRetry(IPMIInterface rmcp) {
		if (rmcp instanceof RMCPPlus) {
			// Only create 1 UDPSocket, ignore this retry.
			((RMCPPlus) rmcp).setUDPSocketRetry(0);
			((RMCPPlus) rmcp).setRetryForIncOneCount(CoreConfig.getRetryCountForIpmiOperation());
		}
	}
}
