package com.velvera.ssm.plugin;

/**
 * Told the result of a check run (exit code and output) together with the instance and host
 * object it ran for; observer classes are named on the check's command line.
 */
public interface IObserver {
    void notify(int exitCode, String message, int instanceId, int hostObjectId);
}
