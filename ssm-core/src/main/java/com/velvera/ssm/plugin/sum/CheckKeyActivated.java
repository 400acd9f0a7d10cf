/*
 * Reports whether the product key is activated by running the CheckOOBSupport command and reducing
 * its output to a single YES or NO line.
 */
package com.velvera.ssm.plugin.sum;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;

public class CheckKeyActivated extends AbstractSUMCommand {

    @Override
    protected IPluginState executeCommand(String aArgs, SUMContext aContext) {
        // The context's command name is overwritten before the base runs, so the tool executes
        // CheckOOBSupport.
        aContext.setCommandName("CheckOOBSupport");
        return super.executeCommand(aArgs, aContext);
    }

    @Override
    protected void postProcessSummary(IPluginState aState) {
        super.postProcessSummary(aState);
        String output = aState.getSummary();
        // The run's own exit code is replaced: only this exact text gives OK, and anything else
        // gives CRITICAL.
        if (output.contains("Product Key Activated............Yes")){
            aState.setExitCode(ExitCodeEnum.OK);
            aState.setSummary("[KEY]\nProduct Key Activated=YES");
        } else {
            aState.setExitCode(ExitCodeEnum.CRITICAL);
            aState.setSummary("[KEY]\nProduct Key Activated=NO");
        }        
    }
}
