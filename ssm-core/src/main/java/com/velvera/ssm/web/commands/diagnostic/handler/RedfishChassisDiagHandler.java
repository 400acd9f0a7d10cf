/*
 * Writes the raw Redfish chassis resource of the context's BMC to Chassis/Chassis.txt under the
 * working directory; if a ResourceRequestException occurs, createResult writes its stack trace
 * there instead.
 */
package com.velvera.ssm.web.commands.diagnostic.handler;

import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;

import java.nio.file.Paths;

public class RedfishChassisDiagHandler extends AbstractRedfishDiagHandler {

    static final String OUTPUT_FILE = "Chassis/Chassis.txt";

    @Override
    public IPluginState process(DiagnosticContext context) {
        String outputFile = Paths.get(context.getWorkingDir(), OUTPUT_FILE).toString();
        ChassisResourceController chassisResourceCtl = ctlProvider.provide(ChassisResourceController.class, context.getBmcConfig());
        return createResult(chassisResourceCtl::getChassisResourceRawContent, outputFile);
    }

}
