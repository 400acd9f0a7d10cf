/*
 * Sets up the BMC diagnostic executor with the Redfish diagnostic handlers by passing their
 * classes to the superclass constructor; this class adds no other behavior.
 */
package com.velvera.ssm.web.commands.diagnostic;

import com.velvera.ssm.web.commands.diagnostic.handler.ExportFileDiagHandler;
import com.velvera.ssm.web.commands.diagnostic.handler.RedfishChassisDiagHandler;
import com.velvera.ssm.web.commands.diagnostic.handler.RedfishComputerSystemDiagHandler;
import com.velvera.ssm.web.commands.diagnostic.handler.RedfishEthernetDiagHandler;
import com.velvera.ssm.web.commands.diagnostic.handler.RedfishManagerDiagHandler;
import com.velvera.ssm.web.commands.diagnostic.handler.RedfishStorageDiagHandler;

import java.util.Arrays;

public class RedfishDiagnosticExecutor extends AbstractBmcDiagnosticExecutor {

    private static final long serialVersionUID = 1L;
    public RedfishDiagnosticExecutor() {
        // Six handler types are listed: file export, storage, Ethernet interfaces, chassis,
        // manager and computer system, in the order given to the superclass.
        super(Arrays.asList(ExportFileDiagHandler.class,
                            RedfishStorageDiagHandler.class,
                            RedfishEthernetDiagHandler.class,
                            RedfishChassisDiagHandler.class,
                            RedfishManagerDiagHandler.class,
                            RedfishComputerSystemDiagHandler.class
                           )
             );
    }
}
