/*
 * Collects network hardware details of the local host and sends them to the BMC as provisioning
 * diagnostic data. dumpFWInfo fills a ProvisionDiagInfoImp in a fixed order: first a session
 * header from the session id and stage, then a network section built from PCIInfoDetector and
 * SystemEthInfoDetector results, then adjust. Finally it executes a SetProvisionDiagInfoCommand
 * created for the KCS protocol. Before that command is created, a uname check decides whether an
 * IPMICfgSessionController is installed through a static setter on AbstractIPMICommand. main runs
 * all this only when -init is given.
 */
package com.velvera.ssm.deployos.debug;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.diag.IDebugInfoHeader;
import com.velvera.ssm.bmc.diag.ProvisionDiagInfo;
import com.velvera.ssm.bmc.diag.SetProvisionDiagInfoCommand;
import com.velvera.ssm.deployos.debug.impl.IPMICfgSessionController;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.diag.DebugInfoFactory;
import com.velvera.ssm.ipmi.command.diag.NetworkDebugInfoV2;
import com.velvera.ssm.ipmi.command.diag.ProvisionDiagInfoImp;
import com.velvera.ssm.ipmi.command.diag.SessionHeader;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;

import java.util.Locale;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Options;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HWInfoDetector {

    private static final Logger LOGGER = LoggerFactory.getLogger(HWInfoDetector.class);

    private boolean isUbuntu32bit() {
        try {
            IPluginState state = PluginInvocater.execute("/bin/sh -c \"uname -a\"");
            String output = state.getOutputData().toLowerCase(Locale.ENGLISH);
            LOGGER.debug("uname -a = {}", output);
            // True only when the lower-cased uname output lacks "x86_64" and contains "ubuntu".
            // Output with "i686" and "Ubuntu" gives true, and any output with "x86_64" gives false
            // whatever the distribution.
            return !output.contains("x86_64") && output.contains("ubuntu");
        } catch (PluginExecutionException e) {
            LOGGER.error("", e);
            // A failed uname command counts as not 32-bit Ubuntu, so the handler below is still
            // installed.
            return false;
        }
    }

    private SetProvisionDiagInfoCommand createSetProvisionDiagInfoCommand() {
        boolean isUbuntu32bit = isUbuntu32bit();
        BmcInterfaceConfig bmcInterfaceConfig = BmcInterfaceConfig.custom().withProtocol(BmcProtocol.KCS).build();
        if (!isUbuntu32bit) {
            // The handler is set before createCommand so it is in place when the command is built;
            // the setter is static rather than per command.
            AbstractIPMICommand.setSessionControllerHandler(new IPMICfgSessionController());
        }
        return  BMCCommandProvider.get().createCommand(bmcInterfaceConfig, SetProvisionDiagInfoCommand.class);
    }

    public void dumpFWInfo(String session, byte stage) {
        try {
            ProvisionDiagInfoImp info = new ProvisionDiagInfoImp();
            initSessionInfo(info, session, stage);
            detectNetworkInfo(info);
            info.adjust();
            createSetProvisionDiagInfoCommand().execute(info);
        } catch (Exception e) {
            // Any failure, whether from detection, adjust or the BMC command, is rethrown wrapped
            // in UnhandledException.
            throw new UnhandledException(e);
        }
    }

    private void detectNetworkInfo(ProvisionDiagInfo swFRUInfo) {
        // get data
        NetworkDebugInfoV2 data = new NetworkDebugInfoV2();
        // set error code to 0
        data.setErrorCode((byte)0);

        // set eth pci info
        PCIInfoDetector pciInfoDetector = new PCIInfoDetector();
        pciInfoDetector.listNetworkControllerOfPCI().forEach(info -> {
            LOGGER.info("Network PCI info: {}", info.toString());
            data.addEthPCIInfo(info);
        });


        // set system eth info
        SystemEthInfoDetector systemEthInfoDetector = new SystemEthInfoDetector();
        systemEthInfoDetector.listSystemEthInfo().forEach(info -> {
            LOGGER.info("System eth info: {}", info.toString());
            data.addSystemEth(info);
        });


        // add network info to debug info
        IDebugInfoHeader header = DebugInfoFactory.getDebugInfoHeader(data, true);
        swFRUInfo.addDebugInfo(header, data);
    }

    private void initSessionInfo(ProvisionDiagInfo swFRUInfo, String session, byte stage) {
        SessionHeader sessionHeader = new SessionHeader(session, stage);
        swFRUInfo.setSessionHeader(sessionHeader);
    }

    private static Options getOptions() {
        Options options = new Options();
        options.addOption("init", false, "init hardware detection info");
        options.addOption("session", true, "session id");
        options.addOption("stage", true, "stage number");
        return options;
    }

    public static void main(String[] args) {
        try {
            CommandLineParser parser = new BasicParser();
            CommandLine line = parser.parse(getOptions(), args);

            // Without -session the header gets a null session id, and without -stage the stage is
            // 0.
            String session = null;
            byte stage = 0;

            if (line.hasOption("session")) {
                session = line.getOptionValue("session");
            }

            if (line.hasOption("stage")) {
                // Byte.parseByte accepts only -128 to 127; a value such as 300 throws
                // NumberFormatException, which the outer catch turns into exit status 2.
                stage = Byte.parseByte(line.getOptionValue("stage"));
            }

            HWInfoDetector detector = new HWInfoDetector();
            // The loop body runs once. With -init, the break skips exit(1) and reaches exit(0);
            // without -init, the process exits with status 1 and does nothing.
            do {
                if (line.hasOption("init")) {
                    detector.dumpFWInfo(session, stage);
                    break;
                }
                System.exit(1);
            } while (false);

            System.exit(0);
        } catch (Throwable e) {
            e.printStackTrace();
            System.exit(2);
        }
    }

}
