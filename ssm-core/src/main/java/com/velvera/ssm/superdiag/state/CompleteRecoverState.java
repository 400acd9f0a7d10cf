/*
 * Runs after the report is generated: it removes the boot image, lets the inherited recovery
 * restore the BIOS configuration, and picks the next state from how that restore went.
 */
package com.velvera.ssm.superdiag.state;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.superdiag.SuperDiagJobImpl;
import com.velvera.ssm.superdiag.SuperDiagStage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompleteRecoverState extends JobRecoverState {
    private static Logger logger = LoggerFactory.getLogger(CompleteRecoverState.class);

    @Override
    public IPluginState execute(SuperDiagJobImpl job) {
        logger.info("IP : {}, Diagnosis completed.", job.getDiagArgument().getIp());
        removeImage(job);
        // The inherited execute performs the restore, and its exit code alone decides which branch
        // follows.
        IPluginState state = super.execute(job);
        // On OK the job moves to CompleteEndState and the FINISHED stage.
        if (state.getExitCode() == ExitCodeEnum.OK) {
            job.setState(factory.create(CompleteEndState.class));
            job.changeStage(SuperDiagStage.FINISHED);
            return new PluginStateImpl(ExitCodeEnum.OK, 
                                       "The diagnostic is complete." + 
                                       System.lineSeparator() + 
                                       "Restored the BIOS configurations successfully.");
        }
        
        // A failed restore still reports the diagnostic as complete but returns CRITICAL, and the
        // stage is left as it was.
        job.setState(factory.create(FailedEndState.class));
        return new PluginStateImpl(ExitCodeEnum.CRITICAL, 
                                   "The diagnostic is complete." + 
                                   System.lineSeparator() + "Failed to restore the BIOS configurations." );
    }
}
