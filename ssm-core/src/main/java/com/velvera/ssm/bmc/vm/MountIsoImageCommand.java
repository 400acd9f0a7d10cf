/*
 * Context-aware BMC command contract whose mount() starts mounting an ISO image and returns the
 * plugin state wrapped in an IResultFuture.
 */
package com.velvera.ssm.bmc.vm;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.SetContextAware;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tasks.IResultFuture;

public interface MountIsoImageCommand extends BMCCommand, SetContextAware
{
    IResultFuture<IPluginState> mount();
}
