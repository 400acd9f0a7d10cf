/*
 * BMC command contract whose isReady reports web server readiness.
 */
package com.velvera.ssm.bmc.ethernetinterface;

import com.velvera.ssm.bmc.BMCCommand;

public interface CheckWebServerCommand extends BMCCommand {
    boolean isReady();

}
