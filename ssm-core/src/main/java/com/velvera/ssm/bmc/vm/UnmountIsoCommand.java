/*
 * BMC command contract that unmounts the ISO image named by aImageName and returns the plugin
 * state.
 */
package com.velvera.ssm.bmc.vm;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.plugin.IPluginState;

public interface UnmountIsoCommand extends BMCCommand
{
    IPluginState unmountIso(String aImageName);
}
