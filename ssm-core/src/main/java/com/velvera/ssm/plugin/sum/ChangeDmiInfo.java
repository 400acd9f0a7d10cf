/*
 * Builds the arguments for a DMI information update: the default arguments, the required file as a
 * quoted --file option, and --reboot when the reboot value parses as true. A missing file throws.
 */
package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.common.StringUtil;

public class ChangeDmiInfo extends AbstractSUMCommand {

    @Override
    protected String fetchArgs(SUMContext aContext) throws Exception {
        mContext = aContext;
        if (aContext.getFile() == null) {
            throw new Exception("Invalid options.File must be provided to update DMI information.");
        }
        String argvs = getDefaultArgvs(aContext);
        argvs = StringUtil.apendStrings(argvs, " --file ", "\"", aContext.getFile(), "\"");
        if (aContext.getReboot() != null && Boolean.parseBoolean(aContext.getReboot())) {
            argvs = StringUtil.apendStrings(argvs, " --reboot");
        }
        return argvs;
    }
}
