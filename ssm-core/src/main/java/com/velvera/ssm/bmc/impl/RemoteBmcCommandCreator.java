/*
 * Chooses, per remote BMC, the implementation of a requested command interface and remembers the
 * choice for a limited time. Candidates come from ClassesProvider; detectValidCmd first reuses a
 * candidate whose check type already passed canExecute on the same ip and protocol, and otherwise
 * runs canExecute until one succeeds. The winning class is cached per ip, interface and protocol,
 * so later createCommand calls only instantiate it.
 */
package com.velvera.ssm.bmc.impl;

import com.google.common.base.Preconditions;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RemoteBmcCommandCreator extends BMCmdCreator {
    private static Logger logger = LoggerFactory.getLogger(RemoteBmcCommandCreator.class);
    private static final int DEFAULT_EXPRED_TIME = 5;
    private static final TimeUnit DEFAULT_EXPRED_TIME_UNIT = TimeUnit.MINUTES;
    /**
     * Mutable copies of the defaults, read only when a cache is built; they are declared before
     * instance so the caches made during its construction see five minutes rather than 0 and null.
     */
    private static int EXPIRED_TIME = DEFAULT_EXPRED_TIME;
    private static TimeUnit EXPIRED_TIME_UNIT = DEFAULT_EXPRED_TIME_UNIT;
    private ClassesProvider classesProvider = new ClassesProvider();
    private Cache<String, Class<? extends BMCCommand>> commandCache = initCommandCache();
    /**
     * Per ip-and-protocol set of check types that already passed canExecute on that BMC, letting
     * other interfaces' candidates with a matching check type skip canExecute.
     */
    private Cache<String, Set<String>> checkTypeCache = initCheckTypeCache();

    private static RemoteBmcCommandCreator instance = new RemoteBmcCommandCreator();

    private static String MSG_INVALID_IP = "Ip can't be null";


    private RemoteBmcCommandCreator() {
    }

    public static RemoteBmcCommandCreator get() {
        return instance;
    }

    /**
     * An absent or expired entry yields a new empty set that is not stored, so additions reach the
     * cache only through the put in detectValidCmd.
     */
    private Set<String> getCheckTypeCaches(String ipNprotocol) {
        final Set<String> validCheckTypes;
        Set<String> checkTypes = checkTypeCache.getIfPresent(ipNprotocol);
        if (checkTypes == null) {
            checkTypes = ConcurrentHashMap.newKeySet();
        }
        validCheckTypes = checkTypes;
        return validCheckTypes;
    }

    private <T extends BMCCommand> T detectValidCmd(String cacheKey, BmcInterfaceConfig config, Class<T> type,
                                                    ErrorCollector collector) {
        logger.trace("{}Check cmd {}", LoggerUtil.getLogPrefix(config), type.getName());
        String checkTypeKey = StringUtil.apendStrings(config.getIp(), config.getProtocol());
        Set<String> validCheckTypes = getCheckTypeCaches(checkTypeKey);

        // First pass: candidates are constructed in provider order, and the first whose check type
        // is already known good gets the config and is cached and returned without canExecute; all
        // others are kept for the second pass.
        Iterable<T> bmcCmdLoader = classesProvider.loadClasses(type);
        List<T> bmcCmds = new ArrayList<>();
        for (T bmcCmd : bmcCmdLoader) {
            if (validCheckTypes.contains(bmcCmd.getCmdCheckType())) {
                bmcCmd.setBMCInterfaceConfig(config);
                commandCache.put(cacheKey, bmcCmd.getClass());
                return bmcCmd;
            }
            bmcCmds.add(bmcCmd);
        }

        // Second pass runs canExecute in the same order; for example, once a candidate with check
        // type C passes for one interface, a later request for another interface on the same BMC
        // returns its check-type-C candidate in the first pass.
        for (T bmcCmd : bmcCmds) {
            bmcCmd.setBMCInterfaceConfig(config);
            boolean canExecute = bmcCmd.canExecute(collector);
            if (canExecute) {
                collector.getExceptions().forEach(ex ->
                        logger.debug("{} Failed to execute cmd due to:", LoggerUtil.getLogPrefix(config), ex));

                commandCache.put(cacheKey, bmcCmd.getClass());
                // Re-reading inside the lock makes concurrent winners add to the one stored set;
                // two threads each starting from a fresh set would otherwise overwrite each
                // other's entry.
                synchronized (this) {
                    Set<String> currentCheckTypes = getCheckTypeCaches(checkTypeKey);
                    currentCheckTypes.add(bmcCmd.getCmdCheckType());
                    checkTypeCache.put(checkTypeKey, currentCheckTypes);
                }
                return bmcCmd;
            }
            logger.trace("{}Check cmd {}: {}", LoggerUtil.getLogPrefix(config), bmcCmd.getClass().getName(), canExecute);
        }
        return null;
    }

    Cache<String, Class<? extends BMCCommand>> getCommandCache() {
        return commandCache;
    }

    Cache<String, Set<String>> getCheckTypeCache() {
        return checkTypeCache;
    }

    void reloadCache() {
        commandCache = initCommandCache();
        checkTypeCache = initCheckTypeCache();

        classesProvider = new ClassesProvider();
    }

    void resetCache() {
        EXPIRED_TIME = DEFAULT_EXPRED_TIME;
        EXPIRED_TIME_UNIT = DEFAULT_EXPRED_TIME_UNIT;
        reloadCache();
    }

    /**
     * Applies only to caches built afterwards by reloadCache; calling resetCache would restore the
     * five-minute default instead.
     */
    static void setExpiredTime(int time) {
        EXPIRED_TIME = time;
    }

    static void setExpiredTimeUnit(TimeUnit timeunit) {
        EXPIRED_TIME_UNIT = timeunit;
    }


    void setCommandCache(Cache<String, Class<? extends BMCCommand>> cache) {
        this.commandCache = cache;
    }

    void setCheckTypeCache(Cache<String, Set<String>> cache) {
        this.checkTypeCache = cache;
    }

    private static Cache<String, Class<? extends BMCCommand>> initCommandCache() {
        return CacheBuilder.newBuilder().expireAfterWrite(EXPIRED_TIME, EXPIRED_TIME_UNIT).
                softValues().build();
    }

    private static Cache<String, Set<String>> initCheckTypeCache() {
        return CacheBuilder.newBuilder().expireAfterWrite(EXPIRED_TIME, EXPIRED_TIME_UNIT).
                softValues().build();
    }


    @Override
    public <T extends BMCCommand> T createCommand(BmcInterfaceConfig config, Class<T> type) {
        Preconditions.checkArgument(config.getIp() != null, MSG_INVALID_IP);
        // Ip, interface name and protocol together form the key, so the same interface is resolved
        // separately per BMC and protocol.
        String cacheKey = StringUtil.apendStrings(config.getIp(), type.getName(), config.getProtocol());
        Class<? extends BMCCommand> command = commandCache.getIfPresent(cacheKey);
        // A cache hit is instantiated without canExecute; on a miss, detection runs, and an
        // UnhandledException built from the collected errors is thrown if it finds nothing.
        if (command == null) {
            ErrorCollector collector = new ErrorCollector();
            T cmd = detectValidCmd(cacheKey, config, type, collector);
            if (cmd != null) {
                return cmd;
            }

            throw arrangeErrorCollector(config, type, collector);
        }
        return createCmdInstance(config, command, type);
    }

    @Override
    public <T extends BMCCommand> T createCommand(BmcInterfaceConfig config, Class<T> type,
                                                  ErrorCollector bmcErrorCollector) {
        Preconditions.checkArgument(config.getIp() != null, MSG_INVALID_IP);
        String cacheKey = StringUtil.apendStrings(config.getIp(), type.getName(), config.getProtocol());
        Class<? extends BMCCommand> command = commandCache.getIfPresent(cacheKey);
        if (command == null) {
            return detectValidCmd(cacheKey, config, type, bmcErrorCollector);
        }
        return createCmdInstance(config, command, type);
    }
}
