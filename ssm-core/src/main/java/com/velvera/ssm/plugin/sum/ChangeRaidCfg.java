/*
 * Builds the arguments for a RAID configuration change by adding the required file, quoted, after
 * the base class arguments; a missing file throws before anything is built.
 */
package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.common.StringUtil;

public class ChangeRaidCfg extends AbstractSUMCommand {

    @Override
    protected String fetchArgs(SUMContext aContext) throws Exception {
        if (aContext.getFile() == null) {
            throw new Exception("Invalid options.RAID Cfg file must be provided.");
        }
        String argvs = super.fetchArgs(aContext);
        argvs = StringUtil.apendStrings(argvs, " --file ", "\"", aContext.getFile(), "\"");
        return argvs;
    }

}
