/*
 * Writes the raw Redfish manager resource of the context's BMC to Managers/Managers.txt under the
 * working directory; if a ResourceRequestException occurs, createResult writes its stack trace
 * there instead.
 */
package com.velvera.ssm.web.commands.diagnostic.handler;

import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.redfish.manager.ManagerResourceController;

import java.nio.file.Paths;

public class RedfishManagerDiagHandler extends AbstractRedfishDiagHandler {
    static final String OUTPUT_FILE = "Managers/Managers.txt";

    @Override
    public IPluginState process(DiagnosticContext context) {
        String outputFile = Paths.get(context.getWorkingDir(), OUTPUT_FILE).toString();
        ManagerResourceController resourceCtrl = ctlProvider.provide(ManagerResourceController.class, context.getBmcConfig());
        return createResult(resourceCtrl::getManagerResourceRawContent, outputFile);
    }
}
