package com.velvera.ssm.bmc;

import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.impl.BMCCommandProviderImpl;

import java.util.List;
import java.util.Optional;

/**
 * The interface provides operations to look up BMCCommand classes and create 
 * BMCCommand objects.
 *
 */
public interface BMCCommandProvider {

    /**
     * Returns whatever BMCCommandProviderImpl.get() returns, so callers reach the provider through
     * this interface alone. Of the two createCommand overloads, only the one taking an
     * ErrorCollector returns an Optional, and its callers must handle the empty case; the other
     * returns the command type directly.
     */
    static BMCCommandProvider get() {
        return BMCCommandProviderImpl.get();
    }

    /**
     * Look up BMC commands by command type.
     * 
     * @param <T> the command type
     * @param bmcCfg the BMC configuration for the generated command
     * @param cmdType the command type
     * @return the list of the BMC commands matched with the specified command type
     */
    <T extends BMCCommand> List<T> getAllCommands(BmcInterfaceConfig bmcCfg, Class<T> cmdType);

    /**
     * Create a BMC command by command type.
     * 
     * @param <T> the command type
     * @param bmcCfg the BMC configuration for the generated command
     * @param cmdType the command type
     * @return the BMC command matched with the specified command type
     */
    <T extends BMCCommand> T createCommand(BmcInterfaceConfig bmcCfg, Class<T> cmdType);

    /**
     * Create a BMC command by command type with error collector for error propagation.
     * 
     * @param <T> the command type
     * @param bmcCfg the BMC configuration for the generated command
     * @param cmdType the command type
     * @param errorCollector the error collector to collect errors throughout the lifecycle of a BMC command
     * @return the BMC command matched with the specified command type
     */
    <T extends BMCCommand> Optional<T> createCommand(BmcInterfaceConfig bmcCfg, Class<T> cmdType, ErrorCollector errorCollector);

}
