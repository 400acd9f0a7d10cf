/*
 * Writes the raw Redfish computer system resource of the context's BMC to
 * ComputerSystem/ComputerSystem.txt under the working directory; if a ResourceRequestException
 * occurs, createResult writes its stack trace there instead.
 */
package com.velvera.ssm.web.commands.diagnostic.handler;

import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.redfish.computersystem.SystemResourceController;

import java.nio.file.Paths;

public class RedfishComputerSystemDiagHandler extends AbstractRedfishDiagHandler {

    static final String OUTPUT_FILE = "ComputerSystem/ComputerSystem.txt";

    @Override
    public IPluginState process(DiagnosticContext context) {
        String outputFile = Paths.get(context.getWorkingDir(), OUTPUT_FILE).toString();
        SystemResourceController resourceCtrl = ctlProvider.provide(SystemResourceController.class, context.getBmcConfig());
        return createResult(resourceCtrl::getComputerSystemResourceRawContent, outputFile);
    }

}
