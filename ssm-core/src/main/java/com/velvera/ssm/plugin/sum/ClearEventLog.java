/*
 * Extends the base SUM arguments with --reboot only when the context's reboot value is "true" in
 * any letter case; null or other text adds nothing.
 */
package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.common.StringUtil;

public class ClearEventLog extends AbstractSUMCommand {

    @Override
    protected String fetchArgs(SUMContext aContext) throws Exception {
        String argvs = super.fetchArgs(aContext);
        if ( (aContext.getReboot() != null) && (Boolean.parseBoolean(aContext.getReboot()) == true) ) {
            argvs = StringUtil.apendStrings(argvs, " --reboot");
        }
        return argvs;
    }
    
}
