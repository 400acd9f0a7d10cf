package com.velvera.ssm.ssh.iservice;

import java.util.Map;

/**
 * The main purpose is to cli manager service interface.
 */
public interface ISSMServerCLIManagerService {
    /**
     * Gets the result set by the command.
     * 
     * @param arguments
     *            The cli command.
     * 
     * @return result set
     */
    String execute(String[] arguments);

    /**
     * Sets environment.
     * 
     * @param variables
     *            The environment variable.
     */
    void setEnvironment(Map<String, String> variables);
}
