/*
 * Runs CheckSystemUtilization through ExportFileWithLogCommand, with debug mode sending the same
 * arguments down the normal command path.
 */
package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.plugin.IPluginState;

public class CheckSystemUtilization extends ExportFileWithLogCommand {
    
    public CheckSystemUtilization() {
        super("CheckSystemUtilization");
    }

    @Override
    protected IPluginState debugCommand(String args, SUMContext aContext) {
        return executeCommand(args, aContext);
    }
}
