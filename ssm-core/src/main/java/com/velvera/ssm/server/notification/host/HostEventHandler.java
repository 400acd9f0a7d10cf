/*
 * Runs a host's configured event handler command when its state moves into, out of or between
 * problem states. change checks the host's event-handler flag and the kind of transition. invoke
 * then expands macros in the command line and runs the command with the instance's timeout. It
 * returns a plugin state whose exit code and summary change logs at debug level. Failures inside
 * invoke are stored in the returned state and do not propagate.
 */
package com.velvera.ssm.server.notification.host;

import com.velvera.ssm.common.MacroUtil;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginFactory;
import com.velvera.ssm.server.macro.MacroHandler;
import com.velvera.ssm.server.monitor.IHostItem;
import com.velvera.ssm.server.monitor.IMonitorItem;
import com.velvera.ssm.server.monitor.StateTransitionEnum;
import com.velvera.ssm.server.monitor.StateTransitionListenerAdapter;
import com.velvera.ssm.server.util.ExecuteCmdUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * Host event handler: runs the host's event handler command on state transitions.
 */
public class HostEventHandler extends StateTransitionListenerAdapter {

    private static final Logger logger = LoggerFactory.getLogger(HostEventHandler.class);

    @Override
    public void change(IHostItem aHostItem, StateTransitionEnum aStateTrans) {
        IHostObject hostObj = aHostItem.getObject();
        // Spring's Assert.isTrue throws IllegalArgumentException with this message when the item
        // carries no host object.
        Assert.isTrue(hostObj != null, "Host object cannot be null");

        if (!hostObj.getEventHandlerEnabled()) {
            return;
        }

        IPluginState status = null;
        switch (aStateTrans) {
        // These cases run the handler: soft problem states, hard Down or Unreachable reached from
        // another state, and moves to Up. Repeated hard states, Up to Up and all other transitions
        // fall to default and run nothing.
        case UpSoftState_DownSoftState:
        case UpHardState_DownSoftState:
        case UpSoftState_UnreachableSoftState:
        case UpHardState_UnreachableSoftState:
        case DownSoftState_DownSoftState:
        case DownSoftState_UnreachableSoftState:
        case UnreachableSoftState_DownSoftState:
        case UnreachableSoftState_UnreachableSoftState:

        case UpSoftState_DownHardState:
        case UnreachableSoftState_DownHardState:
        case DownSoftState_DownHardState:
        case UpHardState_DownHardState:

        case UpSoftState_UnreachableHardState:
        case DownSoftState_UnreachableHardState:
        case UnreachableSoftState_UnreachableHardState:
        case UpHardState_UnreachableHardState:

        case DownSoftState_UpHardState:
        case DownHardState_UpHardState:
        case UnreachableSoftState_UpHardState:
        case UnreachableHardState_UpHardState:

        case DownSoftState_UpSoftState:
        case UnreachableSoftState_UpSoftState:
            status = invoke(aHostItem);
            logger.debug("exitcode = {}", status.getExitCode());
            logger.debug("summary = {}", status.getSummary());
            break;
        default:
            logger.debug("Nothing is done in event handler.");
            break;
        }
    }

    private IPluginState invoke(IMonitorItem aMonitorItem) {
        IPluginState pluginState = PluginFactory.createStatusInstance();
        // A non-host item gets the fresh status from PluginFactory unchanged; change passes only
        // an IHostItem, so it does not reach this branch.
        if (!(aMonitorItem instanceof IHostItem)) {
            return pluginState;
        }

        IHostObject hostObj = ((IHostItem) aMonitorItem).getObject();
        String strEventHandler = hostObj.getEventHandlerWithArgs();
        ICommandObject commandObj = hostObj.getEventHandler();
        try {
            // Host macros in the command line are replaced first. Argument macros are then filled
            // from the host's event-handler-with-arguments string.
            String exeCommand = MacroHandler.replaceMacros((IHostItem) aMonitorItem, commandObj.getCommandLine());
            exeCommand = MacroUtil.replaceArgumentMacros(exeCommand, strEventHandler);
            logger.trace("Execute host event handler command with MACRO replacement = {}", exeCommand);
            // The timeout comes from the host's instance, not from the host itself.
            Integer timeout =  hostObj.getInstance().getEventHandlerTimeout();
            pluginState = ExecuteCmdUtil.execute(exeCommand, timeout);
        }
        catch(Throwable t) {
            // Any error, including one from macro expansion, keeps the status created above. Only
            // the throwable's message, which may be null, is stored as its summary.
            pluginState.setSummary(t.getMessage());
        }
        return pluginState;
    }

}
