/*
 * Adds a quoted --file argument to the inherited SUM arguments only when the context names a file.
 */
package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.common.StringUtil;

public class GetBiosInfo extends AbstractSUMCommand {


    @Override
    protected String fetchArgs(SUMContext aContext) throws Exception {

        String argvs = super.fetchArgs(aContext);
        if (aContext.getFile() != null) {
            argvs = StringUtil.apendStrings(argvs, " --file ", "\"", aContext.getFile(), "\"");
        }
        return argvs;
    }
}
