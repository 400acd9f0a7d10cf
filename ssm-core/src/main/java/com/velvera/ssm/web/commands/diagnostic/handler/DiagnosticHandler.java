package com.velvera.ssm.web.commands.diagnostic.handler;

import com.velvera.ssm.plugin.IPluginState;

/**
 * The diagnostic handler could be used to collect debug info of a BMC.
 * Clients could set debug data working directory and BMC interface configuration
 * into the context.
 * The actual process logic is handled by the implementation.
 */
public interface DiagnosticHandler {
    /**
     * Each handler returns one state for what it collected and writes its files under the
     * context's working directory.
     */
    IPluginState process(DiagnosticContext context);
}
