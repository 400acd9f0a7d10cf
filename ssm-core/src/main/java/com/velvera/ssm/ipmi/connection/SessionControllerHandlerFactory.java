/*
 * Picks the SMC RAKP handler or the default handler from a static flag that starts from CoreConfig
 * at class load. The two toggle methods change which singleton later create calls return.
 */
package com.velvera.ssm.ipmi.connection;

import com.velvera.ssm.bmc.CoreConfig;

public class SessionControllerHandlerFactory {

    private static boolean AUTO_DETECTION = CoreConfig.isSmcRakpAutoDetection();

    public static SessionControllerHandler create() {

        if (AUTO_DETECTION) {
            return SmcRakpSessionControllerHandler.get();
        } else {
            return DefaultSessionControllerHandler.get();
        }
    }

    public static void disableAutoDetection() {
        AUTO_DETECTION = false;
    }

    public static void eanbleAutoDetection() {
        AUTO_DETECTION = true;
    }
}
