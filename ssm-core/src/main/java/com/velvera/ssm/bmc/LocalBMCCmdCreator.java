/*
 * Picks and caches, per requested command type, the first ServiceLoader implementation that
 * reports it can run against a given BMC config. createCommand first looks in a soft-valued cache
 * keyed by the requested class; on a hit it builds an instance through the inherited
 * createCmdInstance, and on a miss it probes each loaded implementation with canExecute. Callers
 * reach the single shared instance through get().
 */
package com.velvera.ssm.bmc;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class LocalBMCCmdCreator extends BMCmdCreator {
    private static Logger logger = LoggerFactory.getLogger(LocalBMCCmdCreator.class);
    private static LocalBMCCmdCreator instance = new LocalBMCCmdCreator();
    /**
     * Maps the requested class to the chosen implementation class; soft values may be cleared
     * under memory pressure, which only makes the next call probe again.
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
        this.commandCache = initCommandCache();
    }

    void setCommandCache(Cache<Class<? extends BMCCommand>, Class<? extends BMCCommand>> commandCache) {
        this.commandCache = commandCache;
    }

    Cache<Class<? extends BMCCommand>, Class<? extends BMCCommand>> getCommandCache() {
        return this.commandCache;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends BMCCommand> T createCommand(BmcInterfaceConfig config,  Class<T> cmdClass) {
        // The key holds no config data, so an implementation chosen for one BMC is reused for
        // every later config.
        Class<? extends BMCCommand> clazz = commandCache.getIfPresent(cmdClass);
        if (clazz != null) {
            return createCmdInstance(config, clazz, cmdClass);
        }

        ErrorCollector ec = new ErrorCollector();
        for (BMCCommand cmd : ServiceLoader.load(cmdClass)) {
            cmd.setBMCInterfaceConfig(config);
            if (cmd.canExecute(ec)) {
                ec.getExceptions().forEach(t -> logger.debug("{} Failed to execute cmd due to:", LoggerUtil.getLogPrefix(config), t));
                commandCache.put(cmdClass, cmd.getClass());
                return (T) cmd;
            }
        }

        // Reached when no implementation passes canExecute, including when ServiceLoader finds
        // none; ec then holds the failures of all probes.
        throw arrangeErrorCollector(config, cmdClass, ec);
    }
}
