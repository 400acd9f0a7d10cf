package com.velvera.ipmi;

/**
 * Opens a session for a config and hands the session's interface to a command.
 */
public class SessionControllerFactory {

    /**
     * @return the controller of the opened session (the command now sends through it), or null
     *         when no session could be opened
     */
    public static ISessionController createSessionController(IPMIInterfaceConfig config, IPMICommand command) {
        ISessionController controller = IPMIVersion.getSessionController(config);
        IPMINetworkInterface iface = controller.startup(config);
        if (iface == null) {
            return null;
        }
        if (command != null) {
            command.setIPMIInterface(iface);
        }
        return controller;
    }

    /**
     * As {@link #createSessionController}, trying again up to retry more times.
     */
    public static ISessionController createSessionControllerWithRetry(IPMIInterfaceConfig config, IPMICommand command,
            int retry) {
        for (int i = 0; i <= Math.max(0, retry); i++) {
            ISessionController controller = createSessionController(config, command);
            if (controller != null) {
                return controller;
            }
        }
        return null;
    }
}
