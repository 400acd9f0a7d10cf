/*
 * Runs a service's configured event handler command when it enters or leaves a problem state. A
 * transition reaches the listener and is checked against the handler-enabled flag and the switch.
 * The private invoke method then builds the command line. It first replaces runtime macros using
 * the service item, then fills argument macros from the service's handler argument string. It runs
 * the result with the instance's event-handler timeout and returns the exit code and output. That
 * result is only written to the debug log.
 */
package com.velvera.ssm.server.notification.service;

import com.velvera.ssm.common.MacroUtil;
import com.velvera.ssm.model.server.ICommandObject;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginFactory;
import com.velvera.ssm.server.macro.MacroHandler;
import com.velvera.ssm.server.monitor.IMonitorItem;
import com.velvera.ssm.server.monitor.IServiceItem;
import com.velvera.ssm.server.monitor.StateTransitionEnum;
import com.velvera.ssm.server.monitor.StateTransitionListenerAdapter;
import com.velvera.ssm.server.util.ExecuteCmdUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * ServiceEventHandler invokes commands specified by event handler
 * command, when preconfigured service state transitions occur. Macros in the
 * event handler command will be automatically replaced before commands execute.
 */
public class ServiceEventHandler extends StateTransitionListenerAdapter {

    private static final Logger logger = LoggerFactory.getLogger(ServiceEventHandler.class);

    @Override
    public void change(IServiceItem aServiceItem, StateTransitionEnum aStateTrans) {
        IServiceObject serviceObj = aServiceItem.getObject();

        // The enabled flag is checked before the host assertion, so services with handlers
        // disabled never fail on a missing host.
        if (!serviceObj.getEventHandlerEnabled()) {
            return;
        }
        IHostObject hostObj = serviceObj.getHost();
        // Spring's Assert throws IllegalArgumentException if the service has no host, which stops
        // the handler from running.
        Assert.isTrue(hostObj != null, "Service's host object cannot be null");

        // invoke,parsing dynamic macros
        IPluginState status = null;

        // Listed are entries into a non-OK soft or hard state from a soft state or OkHardState,
        // and recoveries to OK. Moves between two hard states, such as
        // WarningHardState_CriticalHardState or OkHardState_OkHardState, are not listed and run
        // nothing.
        switch (aStateTrans) {
            case OkSoftState_WarningSoftState:
            case WarningSoftState_WarningSoftState:
            case CriticalSoftState_WarningSoftState:
            case UnknownSoftState_WarningSoftState:
            case OkHardState_WarningSoftState:
            case OkSoftState_CriticalSoftState:
            case WarningSoftState_CriticalSoftState:
            case CriticalSoftState_CriticalSoftState:
            case UnknownSoftState_CriticalSoftState:
            case OkHardState_CriticalSoftState:
            case OkSoftState_UnknownSoftState:
            case WarningSoftState_UnknownSoftState:
            case CriticalSoftState_UnknownSoftState:
            case UnknownSoftState_UnknownSoftState:
            case OkHardState_UnknownSoftState:
            case OkSoftState_WarningHardState:
            case WarningSoftState_WarningHardState:
            case CriticalSoftState_WarningHardState:
            case UnknownSoftState_WarningHardState:
            case OkHardState_WarningHardState:
            case OkSoftState_CriticalHardState:
            case WarningSoftState_CriticalHardState:
            case CriticalSoftState_CriticalHardState:
            case UnknownSoftState_CriticalHardState:
            case OkHardState_CriticalHardState:
            case OkSoftState_UnknownHardState:
            case WarningSoftState_UnknownHardState:
            case CriticalSoftState_UnknownHardState:
            case UnknownSoftState_UnknownHardState:
            case OkHardState_UnknownHardState:
            case WarningSoftState_OkHardState:
            case WarningHardState_OkHardState:
            case CriticalSoftState_OkHardState:
            case CriticalHardState_OkHardState:
            case UnknownSoftState_OkHardState:
            case UnknownHardState_OkHardState:
            case WarningSoftState_OkSoftState:
            case CriticalSoftState_OkSoftState:
            case UnknownSoftState_OkSoftState: {
                // The handler runs synchronously on the listener's thread and may block for up to
                // the configured timeout. Its result is only logged, so a failing handler does not
                // change the transition's outcome.
                status = invoke(aServiceItem);
                logger.debug("exitcode = {}", status.getExitCode());
                logger.debug("summary = {}", status.getSummary());
                break;
            }
            default: {
                // Do nothing
                logger.debug("Nothing is done in event handler.");
                break;
            }
        }
    }

    /**
     * execute event handler command of the ~ServiceObject~ with all macros
     * parsed
     * 
     * @param aMonitorItem
     *            represents a service check.
     * @return exit code and combined standard output/error message of the
     *         executed command.
     */
    private IPluginState invoke(IMonitorItem aMonitorItem) {
        // A default status object is created first and returned unchanged when the item is not a
        // service or when anything below throws.
        IPluginState pluginState = PluginFactory.createStatusInstance();

        // The item is typed IMonitorItem, so only service items get a command. Any other kind gets
        // the default status back without running anything.
        if (!(aMonitorItem instanceof IServiceItem)) {
            return pluginState;
        }

        IServiceObject serviceObj = ((IServiceItem) aMonitorItem).getObject();
        // The argument string holds the handler's arguments that fill the argument macros. The
        // command object supplies the command-line template with its macros.
        String strEventHandler = serviceObj.getEventHandlerWithArgs();
        ICommandObject commandObj = serviceObj.getEventHandler();
        try {
            // parsing dynamic macros
            String exeCommand = MacroHandler.replaceMacros(((IServiceItem) aMonitorItem), commandObj.getCommandLine());
            exeCommand = MacroUtil.replaceArgumentMacros(exeCommand, strEventHandler);
            logger.trace("Execute service event handler command with MACRO replacement = {}", exeCommand);
            // The timeout comes from the service's instance-wide settings, not from the service
            // itself.
            Integer timeout = serviceObj.getInstance().getEventHandlerTimeout();
            // invoke
            pluginState = ExecuteCmdUtil.execute(exeCommand, timeout);
        } catch (Throwable t) {
            // Any throwable is caught, so failures never escape to the caller. The default status
            // keeps its initial exit code, and the throwable's message becomes the summary.
            pluginState.setSummary(t.getMessage());
        }
        return pluginState;
    }
}
