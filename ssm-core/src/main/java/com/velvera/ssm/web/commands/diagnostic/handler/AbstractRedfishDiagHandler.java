/*
 * Base for Redfish diagnostic handlers: a subclass gets a resource controller from the provider,
 * passes a content getter to createResult, and that content is written to a debug file.
 */
package com.velvera.ssm.web.commands.diagnostic.handler;

import com.google.common.base.Throwables;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.web.commands.diagnostic.DebugFileCreator;

public abstract class AbstractRedfishDiagHandler implements DiagnosticHandler {

    /**
     * Defaults to RedfishResourceControllerProvider.get(); the setter replaces it for this
     * instance.
     */
    protected RedfishResourceControllerProvider ctlProvider = RedfishResourceControllerProvider.get();
    
    public void setResourceControllerProvider(RedfishResourceControllerProvider ctlProvider) {
        this.ctlProvider = ctlProvider;
    }

    protected IPluginState createResult(DebugInfoSupplier debugInfoSupplier, String outputFile) {
        String content = null;

        try {
            // On a ResourceRequestException the stack trace is written in place of the content, so
            // createFile is called either way; other exceptions propagate.
            content = debugInfoSupplier.get();
        } catch (ResourceRequestException e) {
            content = Throwables.getStackTraceAsString(e);
        }
        return DebugFileCreator.createFile(content, outputFile);
    }

    interface DebugInfoSupplier {
        String get() throws ResourceRequestException;
    }
}
