/*
 * BMC command contract that mounts an ISO image given a path, credentials and an IP, returning the
 * plugin state.
 */
package com.velvera.ssm.bmc.vm;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.plugin.IPluginState;

public interface MountIsoCommand extends BMCCommand
{
    IPluginState mountIso(String aPath, String aUser, final String aPass, final String aIP);
}
