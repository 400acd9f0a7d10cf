package com.velvera.ssm.superdiag.state;

import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.superdiag.DiagResultBean;
import com.velvera.ssm.superdiag.SuperDiagJobImpl;

/**
 * {@link JobState} is a interface to be implemented to different kind of different job states.
 * Different implementation of job states should be able to execute business logic which corresponds
 * to that job state.
 *
 */
public interface JobState {

    /**Start executing a {@link JobState} and report the outcome as an {@link IPluginState}.
     * @param job The original job to be controlled by state machine. 
     * @return the outcome of this state
     */
    IPluginState execute(SuperDiagJobImpl job);
    
    /**Pass a new progress summary of the job to this state. Does nothing by default.
     * @param job The original job to be controlled by state machine. 
     * @param progress the new progress summary
     */
    default void updateJobProgress(SuperDiagJobImpl job, String progress) {}
    
    /**
     * Pass the diagnostic result to this state. Does nothing by default, so states that don't
     * expect a result ignore it.
     */
    default void updateJobResult(SuperDiagJobImpl job, DiagResultBean diagResult) {}
    
    /**Return the simple name of the {@link JobState}.
     * @return the simple class name
     */
    default String getName() {
        // Uses the runtime class, so a subclass reports its own name, e.g. "PrecheckState".
        return getClass().getSimpleName();
    }
    
}
