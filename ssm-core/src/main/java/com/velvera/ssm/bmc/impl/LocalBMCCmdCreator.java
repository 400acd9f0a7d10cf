/*
 * Picks the command implementation for the local KCS path: ServiceLoader candidates are tried in
 * loader order, and the first whose canExecute passes is returned and its class remembered. The
 * cache is keyed by interface alone, so one class serves every config until resetCache, and later
 * calls build it directly without canExecute.
 */
package com.velvera.ssm.bmc.impl;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class LocalBMCCmdCreator extends BMCmdCreator {
    private static Logger logger = LoggerFactory.getLogger(LocalBMCCmdCreator.class);
    private static LocalBMCCmdCreator instance = new LocalBMCCmdCreator();
    /**
     * Soft-valued with no expiry; resetCache swaps in a new empty cache rather than clearing this
     * one.
     */
    private Cache<Class<? extends BMCCommand>, Class<? extends BMCCommand>> commandCache = initCommandCache();

    private LocalBMCCmdCreator() {
    }

    public static LocalBMCCmdCreator get() {
        return instance;
    }

    private static Cache<Class<? extends BMCCommand>, Class<? extends BMCCommand>> initCommandCache() {
        return CacheBuilder.newBuilder().softValues().build();
    }

    void resetCache() {
        commandCache = initCommandCache();
    }

    void setCommandCache(
            Cache<Class<? extends BMCCommand>, Class<? extends BMCCommand>> commandCache) {
        this.commandCache = commandCache;
    }

    Cache<Class<? extends BMCCommand>, Class<? extends BMCCommand>> getCommandCache() {
        return commandCache;
    }

    @Override
    public <T extends BMCCommand> T createCommand(BmcInterfaceConfig config, Class<T> type) {
        ErrorCollector collector = new ErrorCollector();
        T bmcCmd = createCommand(config, type, collector);
        if (bmcCmd != null) {
            return bmcCmd;
        }
        // Reached only when no candidate passed, so the collector holds their reasons for the
        // exception message.
        throw arrangeErrorCollector(config, type, collector);
    }

    @Override
    public <T extends BMCCommand> T createCommand(BmcInterfaceConfig config, Class<T> type,
                                                  ErrorCollector collector) {
        Class<? extends BMCCommand> commandClass = commandCache.getIfPresent(type);
        if (commandClass != null) {
            return createCmdInstance(config, commandClass, type);
        }
        for (T bmcCmd : ServiceLoader.load(type)) {
            bmcCmd.setBMCInterfaceConfig(config);
            if (bmcCmd.canExecute(collector)) {
                // Errors already in the collector, such as those of candidates rejected before
                // this one, are logged at debug and not thrown once a candidate succeeds.
                collector.getExceptions().forEach(ex ->
                        logger.debug("{} Failed to execute cmd due to:", LoggerUtil.getLogPrefix(config), ex));
                commandCache.put(type, bmcCmd.getClass());
                return bmcCmd;
            }
        }

        // Null means no candidate passed; the throwing overload turns this into an exception.
        return null;
    }
}
