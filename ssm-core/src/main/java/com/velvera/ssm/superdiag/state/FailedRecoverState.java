/*
 * Handles a failed run: it removes the boot image, restores the BIOS configuration through the
 * inherited recovery unless that is turned off, then moves the job to FailedEndState and returns
 * CRITICAL on every path.
 */
package com.velvera.ssm.superdiag.state;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.superdiag.SuperDiagJobImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FailedRecoverState extends JobRecoverState {
    private static Logger logger = LoggerFactory.getLogger(FailedRecoverState.class);
    /**
     * Defaults to true; after setDoRevert(false) the BIOS restore is skipped and only the image
     * removal runs.
     */
    private boolean doRevert = true;

    @Override
    public IPluginState execute(SuperDiagJobImpl job) {
        logger.info("IP : {}, Fail.", job.getDiagArgument().getIp());
        removeImage(job);
        if (doRevert) {
            IPluginState state = super.execute(job);
            // The next state is set whatever the restore outcome; that outcome only changes the
            // summary text.
            job.setState(new FailedEndState());
            // Even a successful restore yields CRITICAL, because the diagnostic itself failed.
            if (state.getExitCode() == ExitCodeEnum.OK) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, 
                                           "Failed to execute the diagnostic." + 
                                           System.lineSeparator() + 
                                           "Restored the BIOS configurations successfully.");
            }
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, 
                                       "Failed to execute the diagnostic." + 
                                       System.lineSeparator() + 
                                       "Failed to restore the BIOS configurations.");
        }
        job.setState(new FailedEndState());
        return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Failed to execute the diagnostic.");
    }

    public void setDoRevert(boolean isDoRevert){
        this.doRevert = isDoRevert;
    }
}
