package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.common.StringUtil;

/**
 * Update CMM sub-command of sum.jar.
 */
public class UpdateCmm extends AbstractSUMCommand {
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
            // The file is checked before the prefix is built; only null is rejected, an empty
            // string passes.
            throw new Exception("Invalid options." +
                    "CMM image file must be provided.");
        }

        String argvs = super.fetchArgs(aContext);

        // Append options
        argvs = StringUtil.apendStrings(new Object[]{ argvs,
                " --file ", "\"", aContext.getFile(), "\"" });

        // --overwrite_cfg is the only extra option here and is added only when the value parses as
        // true.
        if (aContext.getOverwriteCfg() != null && Boolean.parseBoolean(aContext.getOverwriteCfg()))
        {
            argvs = StringUtil.apendStrings(new Object[]{ argvs,
                    " --overwrite_cfg" });
        }

        return argvs;
    }
}
