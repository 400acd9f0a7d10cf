package com.velvera.ssm.bmc.oem;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Capture Screen
 */
public interface ScreenCaptureCommand extends BMCCommand {
    /**
     * Capture Screen
     *
     * @param path the path for the screen capture file.
     * @throws BMCCommandRequestException if an error occurs while executing the command.
     */
    void execute(String path) throws BMCCommandRequestException;
}
