package com.velvera.ssm.model.server;

import com.velvera.ssm.config.server.ICommandConfig;
import com.velvera.ssm.model.IBaseObject;

import java.util.List;

/**
 * Purpose: Defines the interface for a command object in the model
 * Purpose: Contains all the common methods of {@link IBaseObject }
 *
 */
public interface ICommandObject extends IBaseObject {

    /**
     * Narrows the inherited return type so callers get command config without a cast. Arguments
     * are looked up and removed by name, so names should be unique within one command.
     */
    @Override
    ICommandConfig getConfig();

    /**
     * Return the command name of current command
     *
     * @return - command name
     */
    String getCommandName();

    /**
     * Set command name
     *
     * @param commandName - command name to set
     */
    void setCommandName(String commandName);

    /**
     * Return the command line of current object
     *
     * @return - command line
     */
    String getCommandLine();

    /**
     * Set command line of current command
     *
     * @param commandLine - command to set
     */
    void setCommandLine(String commandLine);

    /**
     * Add argument to current command
     *
     * @param arg - argument to be added
     */
    void addArgument(IArgumentObject arg);

    /**
     * Get all arguments of current command
     *
     * @return - a list of argument of current obj
     */
    List<IArgumentObject> getArguments();

    /**
     * Get an argument of current command based on argument name
     *
     * @param argName - argument name
     * @return - argument
     */
    IArgumentObject getArgument(String argName);

    /**
     * Remove a argument from current object
     *
     * @param argName - name of argument to be removed
     * @return - the argument removed; if argument not found, return null.
     */
    IArgumentObject removeArgument(String argName);

    /**
     * Remove a argument from current object
     *
     * @param arg - argument to be removed
     * @return - the argument removed; if argument not found, return null.
     */
    IArgumentObject removeArgument(IArgumentObject arg);

    /**
     * Check if current object has an argument based on argument name
     *
     * @param argName - name of argument to the be check
     * @return - true if current object contains the argument; false otherwise
     */
    boolean hasArgument(String argName);

}
