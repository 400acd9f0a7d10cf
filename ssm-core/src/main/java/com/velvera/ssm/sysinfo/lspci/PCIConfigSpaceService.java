/*
 * Returns the int config-space value at one bus, device, function and register.
 */
package com.velvera.ssm.sysinfo.lspci;

public interface PCIConfigSpaceService {
    int readPCIConfig(byte bus, byte dev, byte func, byte reg) throws PCIConfigRequestException;
}
