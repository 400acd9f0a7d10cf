/*
 * Contract for booting a host from installation media and reporting mount state.
 */
package com.velvera.ssm.deployos.strategy;

public interface BootFromInstallationMediaStrategy {
    void bootFromMedia() throws BootFromInstallationMediaStrategyException;
    boolean isISOMounted();
}
