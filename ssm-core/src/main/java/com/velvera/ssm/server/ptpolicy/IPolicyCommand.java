/*
 * Applies a node policy to one host item, returning plugin state.
 */
package com.velvera.ssm.server.ptpolicy;

import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.server.monitor.IHostItem;

public interface IPolicyCommand {
    IPluginState execute(IHostItem hi, NodePolicy policy);
}
