/*
 * Builds the command-line arguments for a BIOS configuration update from the context, and hides
 * the file path in failure summaries.
 */
package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

public class ChangeBiosCfg extends AbstractSUMCommand {

    @Override
    protected String fetchArgs(SUMContext aContext) throws Exception {
        // A file is required; without one the command fails before any argument is built.
        if (aContext.getFile() == null) {
            throw new Exception("Invalid options.File must be provided to update BIOS configuration.");
        }
        String argvs = super.fetchArgs(aContext);
        argvs = StringUtil.apendStrings(argvs, " --file ", "\"", aContext.getFile(), "\"");
        // Only a reboot value that parses as true, ignoring case, adds --reboot.
        if (aContext.getReboot() != null && Boolean.parseBoolean(aContext.getReboot())) {
            argvs = StringUtil.apendStrings(argvs, " --reboot");
        }
        if (isValidArgument(aContext.getAdvancedOptions())) {
            String arg=aContext.getAdvancedOptions();
            // Advanced options may arrive Base64-encoded; they are decoded and then appended
            // verbatim after a space.
            if(EncryptorUtil.isBase64EncodedString(aContext.getAdvancedOptions())) {
                arg=EncryptorUtil.decode(arg);
            }
            argvs = StringUtil.apendStrings(argvs, " ", arg);
        }
        return argvs;
    }

    @Override
    protected void postProcessSummary(IPluginState aState) {
        super.postProcessSummary(aState);
        if (aState.getExitCode() != ExitCodeEnum.OK) {
            // The match is greedy up to the last comma on the line, so "bad file C:\a.cfg, code 5"
            // becomes "bad file, code 5".
            aState.setSummary(aState.getSummary()
                    .replaceAll("file.*,", "file,"));
        }
    }

}
