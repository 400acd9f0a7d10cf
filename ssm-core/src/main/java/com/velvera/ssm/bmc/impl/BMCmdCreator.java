/*
 * Base for the creators that pick a BMCCommand implementation: subclasses do the lookup, and this
 * class supplies instantiation of an already chosen class, discovery of every usable
 * implementation, and the exception thrown when none is found.
 */
package com.velvera.ssm.bmc.impl;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BmcExceptionCoverter;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.exception.UnhandledException;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

abstract class BMCmdCreator {

    public abstract <T extends BMCCommand> T createCommand(BmcInterfaceConfig config, Class<T> type);

    public abstract <T extends BMCCommand> T createCommand(BmcInterfaceConfig config, Class<T> type,
                                                           ErrorCollector collector);

    /**
     * Builds the command from a cached class with its no-arg constructor and binds the config,
     * without running canExecute again; any failure, including a failed cast to type, is rethrown
     * as a runtime exception by Errors.asRuntime.
     */
    protected <T extends BMCCommand> T createCmdInstance(BmcInterfaceConfig config, Class<? extends BMCCommand> command,
                                                         Class<T> type) {
        try {
            BMCCommand commandInstance = command.newInstance();
            commandInstance.setBMCInterfaceConfig(config);
            return type.cast(commandInstance);
        } catch (Exception e) {
            throw Errors.asRuntime(e);
        }
    }

    /**
     * Keeps each ServiceLoader implementation whose canExecute passes, in loader order; the
     * collector's errors are discarded, and an empty list comes back when none qualifies.
     */
    public <T extends BMCCommand> List<T> getAllCommands(BmcInterfaceConfig config, Class<T> type) {
        List<T> commands = new ArrayList<>();
        ErrorCollector collector = new ErrorCollector();
        for (T cmd : ServiceLoader.load(type)) {
            cmd.setBMCInterfaceConfig(config);
            if (cmd.canExecute(collector)) {
                commands.add(cmd);
            }
        }
        return commands;
    }

    protected <T extends BMCCommand> UnhandledException arrangeErrorCollector(BmcInterfaceConfig config, Class<T> type,
                                                                              ErrorCollector collector) {
        String msg = BmcExceptionCoverter.convertBmcExceptionsToMsg(collector.getExceptions(), config);
        // With no collected exceptions the message says nothing about the request, so ": " and the
        // requested interface name are appended.
        if (collector.getExceptions().isEmpty()) {
            return new UnhandledException(
                    StringUtil.apendStrings(msg, ": ", type.getName())
            );
        }
        return new UnhandledException(msg);
    }
}
