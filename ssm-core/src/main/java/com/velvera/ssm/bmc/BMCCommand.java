package com.velvera.ssm.bmc;

/**
 * This is the base for all BMC commands.
 *
 */
public interface BMCCommand extends CheckableCommandAware, BMCInterfaceConfigAware  {

}
