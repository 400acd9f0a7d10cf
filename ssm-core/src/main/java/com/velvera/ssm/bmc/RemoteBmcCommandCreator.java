/*
 * Picks a BMC command implementation per IP, requested class and protocol, remembering choices in
 * two caches that hold soft values and expire a fixed time after write. createCommand rejects a
 * null IP and looks up an earlier choice; on a miss detectValidCmd first reuses any candidate
 * whose check type already succeeded for the same IP and protocol, otherwise probes each with
 * canExecute. The static expiry settings are read only when caches are built, so their setters act
 * at the next reloadCache or resetCache.
 */
package com.velvera.ssm.bmc;

import com.google.common.base.Preconditions;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RemoteBmcCommandCreator extends BMCmdCreator {
    private static Logger logger = LoggerFactory.getLogger(RemoteBmcCommandCreator.class);
    private static final int DEFAULT_EXPRED_TIME = 5;
    private static final TimeUnit DEFAULT_EXPRED_TIME_UNIT = TimeUnit.MINUTES;
    private static int EXPIRED_TIME = DEFAULT_EXPRED_TIME;
    private static TimeUnit EXPIRED_TIME_UNIT = DEFAULT_EXPRED_TIME_UNIT;
    private ClassesProvider classesProvider = new ClassesProvider();
    private Cache<String, Class<? extends BMCCommand>> commandCache = initCommandCache();
    private Cache<String, Set<String>> checkTypeCache = initCheckTypeCache();
    /**
     * Declared after the expiry fields, so static initialization has already set them to 5 minutes
     * when this constructor builds the caches.
     */
    private static RemoteBmcCommandCreator instance = new RemoteBmcCommandCreator();
    private static String MSG_INVALID_IP = "Ip can't be null";

    private RemoteBmcCommandCreator() {
    }

    public static RemoteBmcCommandCreator get() {
        return instance;
    }

    private Set<String> getCheckTypeCaches(String key) {
        Set<String> set = checkTypeCache.getIfPresent(key);
        // A fresh set is not stored here; it enters the cache only after a candidate passes
        // canExecute.
        if (set == null) {
            set = new HashSet<>();
        }
        return set;
    }

    @SuppressWarnings("unchecked")
    private <T extends BMCCommand> T detectValidCmd(String key, BmcInterfaceConfig config, Class<T> cmdClass) {

        logger.trace("{}Check cmd {}", LoggerUtil.getLogPrefix(config), cmdClass.getName());
        // Check types are shared by all command classes for one IP and protocol, unlike the main
        // key, which also includes the class name.
        String checkTypeKey = StringUtil.apendStrings(config.getIp(), config.getProtocol());
        Set<String> checkTypeCaches = getCheckTypeCaches(checkTypeKey);

        Iterable<? extends BMCCommand> commands = classesProvider.loadClasses(cmdClass);
        List<BMCCommand> validCmds = new ArrayList<>();
        for (BMCCommand cmd : commands) {
            // A command whose check type already succeeded for this host is taken without calling
            // canExecute; the loop returns at the first such match, so later commands are never
            // added to validCmds.
            if (checkTypeCaches.contains(cmd.getCmdCheckType())) {
                cmd.setBMCInterfaceConfig(config);
                commandCache.put(key, cmd.getClass());
                return (T) cmd;
            }
            validCmds.add(cmd);
        }
        ErrorCollector ec = new ErrorCollector();
        for (BMCCommand cmd : validCmds) {
            cmd.setBMCInterfaceConfig(config);
            // All candidates share one ErrorCollector, so failures of earlier probes stay in it
            // when a later one succeeds and are then logged at debug level.
            boolean isCmdSupport = cmd.canExecute(ec);
            if (isCmdSupport) {
                ec.getExceptions().forEach(t -> logger.debug("{} Failed to execute cmd due to:", LoggerUtil.getLogPrefix(config), t));

                commandCache.put(key, cmd.getClass());
                checkTypeCaches.add(cmd.getCmdCheckType());
                // Put again even though the set was changed in place, which also restarts the
                // write-expiry timer for this IP and protocol.
                checkTypeCache.put(checkTypeKey, checkTypeCaches);
                return (T) cmd;
            }
            logger.trace("{}Check cmd {}: {}", LoggerUtil.getLogPrefix(config), cmd.getClass().getName(), isCmdSupport);
        }

        throw arrangeErrorCollector(config, cmdClass, ec);
    }

    Cache<String, Class<? extends BMCCommand>> getCommandCache() {
        return commandCache;
    }

    Cache<String, Set<String>> getCheckTypeCache() {
        return checkTypeCache;
    }

    /**
     * Replaces both caches with new empty ones built from the current expiry settings, and the
     * class provider with a new instance.
     */
    void reloadCache() {
        this.commandCache = initCommandCache();
        this.checkTypeCache = initCheckTypeCache();
        this.classesProvider = new ClassesProvider();
    }

    void resetCache() {
        EXPIRED_TIME = DEFAULT_EXPRED_TIME;
        EXPIRED_TIME_UNIT = DEFAULT_EXPRED_TIME_UNIT;
        reloadCache();
    }

    static void setExpiredTime(int expiredTime) {
        EXPIRED_TIME = expiredTime;
    }

    static void setExpiredTimeUnit(TimeUnit unit) {
        EXPIRED_TIME_UNIT = unit;
    }

    void setCommandCache(Cache<String, Class<? extends BMCCommand>> commandCache) {
        this.commandCache = commandCache;
    }

    void setCheckTypeCache(Cache<String, Set<String>> checkTypeCache) {
        this.checkTypeCache = checkTypeCache;
    }

    private static Cache<String, Class<? extends BMCCommand>> initCommandCache() {
        return CacheBuilder.newBuilder().expireAfterWrite(EXPIRED_TIME, EXPIRED_TIME_UNIT).softValues().build();
    }

    private static Cache<String, Set<String>> initCheckTypeCache() {
        return CacheBuilder.newBuilder().expireAfterWrite(EXPIRED_TIME, EXPIRED_TIME_UNIT).softValues().build();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends BMCCommand> T createCommand(BmcInterfaceConfig config, Class<T> cmdClass) {
        // Throws IllegalArgumentException carrying MSG_INVALID_IP when the IP is null, before the
        // key is built.
        Preconditions.checkArgument(config.getIp() != null, MSG_INVALID_IP);
        String key = StringUtil.apendStrings(config.getIp(), cmdClass.getName(), config.getProtocol());
        Class<? extends BMCCommand> clazz = commandCache.getIfPresent(key);
        if (clazz == null) {
            return detectValidCmd(key, config, cmdClass);
        }
        return createCmdInstance(config, clazz, cmdClass);
    }
}
