/*
 * Chooses the Ping implementation for the running platform, using flags computed once when the
 * class loads.
 */
package com.velvera.ssm.plugin.ping;

import com.velvera.ssm.common.PlatformUtil;

public class PingFactory {
    private static boolean isWindows = true;
    private static final boolean isVersionHigherThanVista;

    static {
        isWindows = PlatformUtil.isWindows();

        // Windows major version 6 or higher selects VistaPing, which forces code page 437; older
        // Windows gets WindowsPing.
        isVersionHigherThanVista = PlatformUtil.getWindowsMajorVersion() >= 6;
    }

    /**
     * Create the correctly operating system specific ping method.
     *
     * @return Ping
     */
    public static Ping createPing() {
        if (!isWindows) {
            return new LinuxPing();
        }

        if (isVersionHigherThanVista) {
            return new VistaPing();
        }

        return new WindowsPing();
    }
}
