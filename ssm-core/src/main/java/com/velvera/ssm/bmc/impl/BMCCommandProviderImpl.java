/*
 * Singleton entry point that hands each command request to one of two creators, chosen by the
 * config's protocol, and logs the class of each command it creates at debug level. The throwing
 * createCommand lets the creator's exception propagate when nothing matches, while the collector
 * variant wraps a possible null result in an Optional.
 */
package com.velvera.ssm.bmc.impl;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BMCCommandProviderImpl implements BMCCommandProvider {

    private static Logger logger = LoggerFactory.getLogger(BMCCommandProviderImpl.class);
    private static BMCCommandProviderImpl instance = new BMCCommandProviderImpl();

    private BMCCommandProviderImpl() {
    }

    public static BMCCommandProviderImpl get() {
        return instance;
    }

    /**
     * KCS goes to the local creator and every other protocol to the remote one; a null protocol
     * throws NullPointerException here.
     */
    private BMCmdCreator getCmdCreate(BmcInterfaceConfig config) {
        if (config.getProtocol().equals(BmcProtocol.KCS)) {
            return LocalBMCCmdCreator.get();
        }
        return RemoteBmcCommandCreator.get();
    }

    @Override
    public <T extends BMCCommand> List<T> getAllCommands(BmcInterfaceConfig config, Class<T> type) {
        return getCmdCreate(config).getAllCommands(config, type);
    }

    @Override
    public <T extends BMCCommand> T createCommand(BmcInterfaceConfig config, Class<T> type) {
        T bmcCommand = getCmdCreate(config).createCommand(config, type);
        logCreateCmdInfo(bmcCommand, config);
        return bmcCommand;
    }

    /**
     * Returns before building the log prefix unless debug is enabled; a null command, which the
     * collector variant can produce, is logged with an empty name.
     */
    private <T extends BMCCommand> void logCreateCmdInfo(T bmcCommand, BmcInterfaceConfig config) {
        if (!logger.isDebugEnabled()) {
            return;
        }

        String commandName = bmcCommand == null ? "" : bmcCommand.getClass().getName();
        logger.debug("{} Create command: {}", LoggerUtil.getLogPrefix(config), commandName);
    }

    /**
     * Clears both creators' caches; the remote one also restores its five-minute default expiry
     * first.
     */
    public void resetCache() {

        LocalBMCCmdCreator.get().resetCache();
        RemoteBmcCommandCreator.get().resetCache();
    }

    @Override
    public <T extends BMCCommand> Optional<T> createCommand(BmcInterfaceConfig config, Class<T> type,
                                                            ErrorCollector errorCollector) {
        T bmcCommand = getCmdCreate(config).createCommand(config, type, errorCollector);
        logCreateCmdInfo(bmcCommand, config);
        return Optional.ofNullable(bmcCommand);
    }
}
