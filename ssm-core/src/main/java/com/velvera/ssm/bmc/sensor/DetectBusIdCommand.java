package com.velvera.ssm.bmc.sensor;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface DetectBusIdCommand extends BMCCommand {
    /**
     * Detect the bus id.
     * 
     * @return bus id
     */
    byte detect() throws BMCCommandRequestException;
}
