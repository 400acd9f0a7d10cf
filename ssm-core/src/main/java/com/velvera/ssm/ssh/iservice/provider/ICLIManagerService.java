package com.velvera.ssm.ssh.iservice.provider;

import java.util.Map;

/**
 * CLI manager service for the provider.
 */
public interface ICLIManagerService {
    /**
     * Gets the result of the execution.
     * 
     * @param arguments
     *            The arguments array.
     * 
     * @return String The result set by the command.
     */
    String execute(String[] arguments);

    /**
     * Sets environment.
     * 
     * @param environment
     *            The environment variable.
     */
    void setEnvironment(Map<String, String> environment);
}
