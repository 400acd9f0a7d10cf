/*
 * Writes the raw Redfish Ethernet interface resources of the context's BMC to
 * EthernetInterfaces/EthernetInterfaces.txt under the working directory.
 */
package com.velvera.ssm.web.commands.diagnostic.handler;

import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.redfish.ethernetinterface.EthernetInterfaceResourceController;

import java.nio.file.Paths;

public class RedfishEthernetDiagHandler extends AbstractRedfishDiagHandler {
    static final String ETHERNET_FILE = "EthernetInterfaces/EthernetInterfaces.txt";

    @Override
    public IPluginState process(DiagnosticContext context) {
        String workDir = context.getWorkingDir();
        String outputFile = Paths.get(workDir, ETHERNET_FILE).toString();
        // The controller is built for the context's BMC config; the request and the file write
        // both happen in createResult.
        EthernetInterfaceResourceController resourceCtrl = ctlProvider.provide(EthernetInterfaceResourceController.class, context.getBmcConfig());
        return createResult(resourceCtrl::getEthernetInterfacesRawContent, outputFile);
    }
}
