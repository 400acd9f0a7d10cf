package com.velvera.ssm.plugin;

/**
 * A check or tool that runs inside the server's JVM instead of as an outside process.
 * The embedded Java manager creates the class named by the script file and calls execute
 * with the command arguments; the returned state is the check's result.
 */
public interface IEmbeddedJava {
    IPluginState execute(String[] args);
}
