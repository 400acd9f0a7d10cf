/*
 * Builds sum arguments for a BMC update. The image file is required and is added as a quoted
 * --file. Then --overwrite_cfg, --overwrite_sdr and --backup are added in that order when their
 * context values parse as true.
 */
package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.common.StringUtil;

/**
 * Update BMC sub-command of sum.jar.
 */
public class UpdateBmc extends AbstractSUMCommand {
    /**
     * Fill SUM arguments.
     *
     * @param aContext SUM plugin context holding SUM context data
     * @return string(SUM arguments)
     */
    @Override
    protected String fetchArgs(SUMContext aContext) throws Exception {

        // Parameters checking
        if (aContext.getFile() == null) {
            // This is thrown before super.fetchArgs is called, so no base arguments are built when
            // the file is missing.
            throw new Exception("Invalid options." +
                    "BMC image file must be provided.");
        }

        String argvs = super.fetchArgs(aContext);

        // Append options
        argvs = StringUtil.apendStrings(new Object[]{ argvs,
                " --file ", "\"", aContext.getFile(), "\"" });

        // Only "true", in any letter case, enables a flag, so values such as "yes" or "1" leave it
        // out.
        if (aContext.getOverwriteCfg() != null && Boolean.parseBoolean(aContext.getOverwriteCfg()))
        {
            argvs = StringUtil.apendStrings(new Object[]{ argvs,
                    " --overwrite_cfg" });
        }

        if (aContext.getOverwriteSdr() != null && Boolean.parseBoolean(aContext.getOverwriteSdr()))
        {
            argvs = StringUtil.apendStrings(new Object[]{ argvs,
                    " --overwrite_sdr" });
        }

        if (aContext.getBackUpImg() != null && Boolean.parseBoolean(aContext.getBackUpImg()))
        {
            argvs = StringUtil.apendStrings(new Object[]{ argvs,
                    " --backup" });
        }

        return argvs;
    }
}
