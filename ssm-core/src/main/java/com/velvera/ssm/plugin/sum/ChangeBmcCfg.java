/*
 * Builds the arguments for a BMC configuration update: it stores the context, starts from the
 * default arguments and adds the required file as a quoted --file option, throwing when no file is
 * given.
 */
package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.common.StringUtil;

public class ChangeBmcCfg extends AbstractSUMCommand {

    @Override
    protected String fetchArgs(SUMContext aContext) throws Exception {
        mContext = aContext;
        if (aContext.getFile() == null) {
            throw new Exception("Invalid options.File must be provided to update BMC configuration.");            
        }
        String argvs = getDefaultArgvs(aContext);
        argvs = StringUtil.apendStrings(argvs, " --file ", "\"", aContext.getFile(), "\"");
        return argvs;
    }

}
