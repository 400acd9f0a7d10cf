/*
 * Default session handler that creates controllers through IPMIVersion.getSessionController.
 * Socket closing and login-error detection act only on RMCPPlusSessionController; any other
 * controller type is never force-closed and is never reported as a login error. One shared
 * instance is returned by get() as a SessionControllerHandler.
 */
package com.velvera.ssm.ipmi.connection;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.RMCPPlusSessionController;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultSessionControllerHandler extends AbstractSessionControllerHandler {
	private static Logger logger = LoggerFactory.getLogger(DefaultSessionControllerHandler.class);

	/**
	 * Created eagerly; callers share this single handler.
	 */
	private static SessionControllerHandler instance = new DefaultSessionControllerHandler();

	public static SessionControllerHandler get() {
		return instance;
	}

	@Override
	protected Callable<ISessionController> createGetSessionControllerTask(IPMIInterfaceConfig config) {
		return new Callable<ISessionController>() {
			@Override
			public ISessionController call() throws Exception {
				// Each time the retried task calls this, IPMIVersion is asked for a controller
				// with the same config object.
				return IPMIVersion.getSessionController(config);
			}
		};
	}

	@Override
	protected void forceCloseSocket(ISessionController sessionController, IPMIInterfaceConfig config) {
		// Close failures are logged and not rethrown, so closeConnection and the privilege loop in
		// startup keep going.
		try {
			if (sessionController instanceof RMCPPlusSessionController) {
				logger.debug("Force to close udp socket.");

				RMCPPlusSessionController rmcpPlusSessionController = (RMCPPlusSessionController) sessionController;
				rmcpPlusSessionController.closeSocket();
			}
		} catch (Exception e) {
			logger.error("{}Close socket failed.", LoggerUtil.getLogPrefix(config), e);
		}
	}

	@Override
	public boolean isLoginError(ISessionController sessionController) {
		if (sessionController instanceof RMCPPlusSessionController) {
			RMCPPlusSessionController rmcpPlusSessionController = (RMCPPlusSessionController) sessionController;

			// A login error is reported when either the RAKP 2 or the RAKP 4 message, as text,
			// fails RAKPMessageHandler's validity check.
			String rakpMessage2 = rmcpPlusSessionController.rakpMessage2.toString();
			String rakpMessage4 = rmcpPlusSessionController.rakpMessage4.toString();
			return !(RAKPMessageHandler.isValidRAKPMessage(rakpMessage2))
					|| !(RAKPMessageHandler.isValidRAKPMessage(rakpMessage4));
		}

		// Controllers that are not RMCP+ are never reported as login errors, so closeConnection
		// goes on to close their session.
		return false;
	}
}
