/*
 * Session handler that replaces a plain RMCP+ controller with an AutoRMCPPlusSessionController and
 * handles that type specially in the hooks it overrides. It closes the controller's socket and
 * judges login failure from the controller's exchange key and the status of RAKP messages 2 and 4.
 * After the inherited startup it logs SMC RAKP support at debug level. One shared instance is
 * created at class load and returned by get().
 */
package com.velvera.ssm.ipmi.connection;

import com.velvera.ipmi.AutoRMCPPlusSessionController;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.RMCPPlusSessionController;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmcRakpSessionControllerHandler extends AbstractSessionControllerHandler {

    private static Logger logger = LoggerFactory.getLogger(SmcRakpSessionControllerHandler.class);

    private static SessionControllerHandler instance = new SmcRakpSessionControllerHandler();

    public static SessionControllerHandler get() {
        return instance;
    }

    @Override
    protected Callable<ISessionController> createGetSessionControllerTask(final IPMIInterfaceConfig config) {
        return new Callable<ISessionController>() {
            @Override
            public ISessionController call() throws Exception {
                // IPMIVersion chooses the controller from the config, and only an
                // RMCPPlusSessionController is swapped for a new auto-detecting one. The
                // controller built here is then discarded, and every other type is returned
                // unchanged.
                ISessionController cotroller = IPMIVersion.getSessionController(config);

                if (cotroller instanceof RMCPPlusSessionController) {
                    // replace the plain RMCP+ controller with the auto-detecting one
                    return new AutoRMCPPlusSessionController();
                }
                else {
                    return cotroller;
                }
            }
        };
    }

    @Override
    protected void forceCloseSocket(ISessionController sessionController, IPMIInterfaceConfig config) {
        // Only auto-detecting controllers get their socket closed; a failed close is logged and
        // not rethrown, so cleanup does not replace the caller's own error.
        try {
            if (sessionController instanceof AutoRMCPPlusSessionController) {
                logger.debug("Force to close udp socket.");

                AutoRMCPPlusSessionController rmcpPlusSessionController = (AutoRMCPPlusSessionController) sessionController;
                rmcpPlusSessionController.closeSocket();
            }
        } catch (Exception e) {
            logger.error("{}Close socket failed.", LoggerUtil.getLogPrefix(config), e);
        }
    }

    @Override
    public boolean isLoginError(ISessionController sessionController) {
        // Controllers of any other type are never reported as login errors by this handler.
        if (!(sessionController instanceof AutoRMCPPlusSessionController)) {
            return false;
        }

        AutoRMCPPlusSessionController rmcpPlusSessionController = (AutoRMCPPlusSessionController) sessionController;
        // check exchange key
        if(!rmcpPlusSessionController.validExchangeKey()) {
            return true;
        }

        // check rakp message
        String rakpMessage2 = rmcpPlusSessionController.getRakpMessage2();
        String rakpMessage4 = rmcpPlusSessionController.getRakpMessage4();

        // Login failed when either message has a nonzero status or no tag, as judged by
        // RAKPMessageHandler.isValidRAKPMessage.
        return !(RAKPMessageHandler.isValidRAKPMessage(rakpMessage2) && RAKPMessageHandler.isValidRAKPMessage(rakpMessage4));
    }

    @Override
    public IPMIInterface startup(ISessionController sessionController, IPMIInterfaceConfig config) {
        IPMIInterface ipmiInterface = super.startup(sessionController, config);

        // With debug logging off, the method returns before calling supportSMCRAKP.
        if (!logger.isDebugEnabled()) return ipmiInterface;

        if (sessionController instanceof AutoRMCPPlusSessionController) {
            logger.debug("{} OEM RAKP={}", config.getIp(), ((AutoRMCPPlusSessionController) sessionController).supportSMCRAKP());
        }

        return ipmiInterface;
    }
}
