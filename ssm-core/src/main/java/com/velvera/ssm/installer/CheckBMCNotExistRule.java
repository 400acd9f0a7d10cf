package com.velvera.ssm.installer;

import com.velvera.ssm.common.io.FileFinder;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;
import com.zerog.ia.api.pub.CustomCodeRule;

import java.io.File;
import java.nio.file.Paths;

/**
 * Java Rule Class to check if GSTool is successfully executed or not. 
 */
public class CheckBMCNotExistRule extends CustomCodeRule {

    /**
     * Main logic is written here. Users also can set specific error message to be displayed for the
     * user, as well as define content of the variables if needed.
     */
       
    @Override
    public boolean evaluateRule() {
        // True means no BMC: the tool exits with a non-OK code, the summary names a known
        // not-found error, or its first entry has no IP. False when the tool file is absent, when
        // a BMC is found, or after any throwable.
        String[] summarySplit;
        String keyword;

        try {
            // message if GSTool not yet executed
            this.ruleProxy.setVariable("$IS_NOT_BMC_PREPARE_FILE$", "Prepare GSTool"); 
            
            // The prepare message is set before the lookup, so it is what remains when the tool is
            // not found.
            File file = this.prepareFile();
            if (!file.exists()) {
                // GSTool not found
                return false; 
            }

            // message once GSTool is found
            this.ruleProxy.setVariable("$IS_NOT_BMC_EXECUTE$", "EXECUTE GSTool"); 

            String path = file.getPath();
            IPluginState state = PluginInvocater.execute(path);
            // A failed run counts as no BMC, and no summary is stored.
            if (ExitCodeEnum.OK != state.getExitCode()) {
                return true;
            }

            // IS_NOT_BMC_SUMMARY variable stores output from GSTool execution
            this.ruleProxy.setVariable("$IS_NOT_BMC_SUMMARY$", state.getSummary());

            boolean isBMCNotExist = this.isBMCNotFound(state.getSummary());
            if (isBMCNotExist) {
                return isBMCNotExist;
            }

            // A summary whose first entry has no IP is treated as no BMC
            keyword = "IP=";
            summarySplit = state.getSummary().split(",");
            if (1 > summarySplit.length || -1 == summarySplit[0].indexOf(keyword)) {
                return true;
            } 
            
            return false;

        } catch (Throwable e) {
             // IS_NOT_BMC_ERROR variable stores error trace that occur during execution
            this.ruleProxy.setVariable("$IS_NOT_BMC_ERROR$", e);
        }

        // Reached only after a throwable; the error is stored and the rule reports false.
        return false;
    }

    /**
     * The first message must match exactly; the other two may appear anywhere in the summary.
     */
    private boolean isBMCNotFound(String message) {
        if (message.equals("No IPMI BMC Found!")
            || message.indexOf("kcs_error_exit") != -1
            || message.indexOf("unable to find an interpreter") != -1) {
            return true;
        }

        return false;
    }

    /**
     * Looks only under <install dir>/libs/native, and only for the 64-bit console tool.
     */
    private File prepareFile() {
        String path;
        String tool;
        String installPath;
        FileFinder finder = null;

        tool = "GSTool_Console64.exe";
        installPath = this.ruleProxy.substitute("$USER_INSTALL_DIR$");
        path = Paths.get(installPath, "libs", "native").toString();
        finder = new FileFinder(path);
        return finder.find(tool);
    }
    

}
