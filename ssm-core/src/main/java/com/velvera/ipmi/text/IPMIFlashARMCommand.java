/*
 * Checks that the first parameter names an existing file, then flashes it through Redfish. Before
 * flashing, runCommand stops on system lockdown, rejects devices whose GUID fails the R12 OpenBMC
 * check and prints a warning. It then closes the IPMI session and times the flash. The outcome is
 * left in statusCode: 0 on success, 149 on a failed flash and 153 for an unsupported device.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.redfish.RedfishFlashARM;

import java.io.File;
import java.time.Duration;
import java.time.Instant;

/**
 * Flashes firmware through Redfish, only on devices whose GUID is an R12 OpenBMC type.
 */
public class IPMIFlashARMCommand extends SuperBladeCommand {

    /**
     * Set by timeCounterStart(true) and read by timeCounterStart(false), so the start call must
     * come first.
     */
    private Instant timestampBegin;

    public IPMIFlashARMCommand() {
        super.ignoreMasterChecking(true);
    }

    @Override
    public boolean preValidate() {
        if (parameters == null) {
            MOut.G(this).println("Firmware filename is needed");
            MOut.G(this).println("");
            MOut.G(this).println("Usage: ipmi flasharm <filename>");
            return false;
        }

        // Only the first parameter is used as the firmware path; any further parameters are
        // ignored.
        File file = new File(parameters[0]);
        // isFile() is false both for a missing path and for a directory, so either case prints
        // "not found".
        if (!file.isFile()) {
            MOut.G(this).println("File(" + parameters[0] + ") not found");
            return false;
        }

        return true;
    }

    @Override
    public void runCommand() throws Exception {

        // Returns before any GUID query or flashing when the system is locked down.
        if (checkIfSystemLockdown())
            return;

        if (!isDeviceSupported()) {
            MOut.G(this).println("Not a supported device");
            // 153 marks an unsupported device, and 149 a failed flash, the same codes the flashrf
            // command uses.
            statusCode = 153;
            return;
        }

        printPrecautions();

        // The IPMI session is closed before flashing and marked so it is not closed a second time
        // afterwards.
        super.closeSessionIfExist();
        super.ignoreSessionClose(true);

        timeCounterStart(true);

        RedfishFlashARM utils = new RedfishFlashARM();
        // The same path that preValidate checked is passed on along with the shared config.
        if (utils.flash(config, parameters[0], true, true)) {
            // Elapsed time is printed only when the flash succeeds.
            timeCounterStart(false);
            statusCode = 0;
        } else
            statusCode = 149;
    }

    private boolean isDeviceSupported() {
        // Reads the GUID over the existing IPMI session's interface, so this check has to run
        // before closeSessionIfExist.
        IPMIInterface ipmiInterface = ipmiCMMOEMCommand.getIPMIInterface();
        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(ipmiInterface);
        byte[] guid = ipmiMessagingCommand.getSystemGUID();

        if (IPMIMessagingCommand.isR12OpenBMCGUID(guid)) {
            return true;
        }

        return false;
    }

    private void printPrecautions() {
        StringBuilder builder = new StringBuilder();
        builder.append("**************************************************************\n");
        builder.append("WARNING!\n");
        builder.append("Firmware upgrade must not be interrupted once it is started.\n");
        builder.append("Once you get error after Upgrading, please use local KCS tool\n");
        builder.append("for recovery.\n");
        builder.append("**************************************************************");
        MOut.G(this).println(builder.toString());
    }

    /**
     * true records the start instant; false prints the whole seconds elapsed since then.
     */
    private void timeCounterStart(boolean start) {
        if (start) {
            this.timestampBegin = Instant.now();
        } else {
            Instant timestampEnd = Instant.now();
            // Whole seconds only; 125 s prints "2 min 5 sec(s)".
            long timeElapsed = Duration.between(timestampBegin, timestampEnd).toMillis() / 1000;
            MOut.G(this).println(
                    "Total Elapsed Time: " + (timeElapsed >= 60 ? (timeElapsed / 60) + " min " : "") + (timeElapsed % 60) + " sec(s)");
        }
    }
}
