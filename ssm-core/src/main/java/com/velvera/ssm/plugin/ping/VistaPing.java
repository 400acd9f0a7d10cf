package com.velvera.ssm.plugin.ping;

/**
 * Runs ping under code page 437 so that its output can be parsed.
 */
public class VistaPing extends WindowsPing {
    @Override
    protected String[] getCommandLine(String host, int timeout_in_seconds) {
        // -w takes milliseconds, so 5 seconds becomes 5000. The host is checked because the whole
        // string is run by cmd.exe.
        return new String[] {"cmd", "/c @chcp 437 &&ping " + 
            requireSafeHost(host) + " -n 2 -w " + Integer.valueOf(timeout_in_seconds*1000).toString()};
    }
}
