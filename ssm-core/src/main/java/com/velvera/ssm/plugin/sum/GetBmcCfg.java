/*
 * Gives ExportFileCommand its error text for when no file is given for saving BMC configurations.
 */
package com.velvera.ssm.plugin.sum;

public class GetBmcCfg extends ExportFileCommand {
    @Override
    protected String getFileMissingMessage() {
        return "Invalid options.File must be provided to save BMC configurations.";
    }
}
