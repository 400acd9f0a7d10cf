package com.velvera.ssm.superdiag.result;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.superdiag.SuperDiagArgument;

/**
 * Outcome of starting a job: its task id, the arguments it was started with, and the plugin state
 * it returned.
 */
public class StartJobResult {
    private long taskId;
    private SuperDiagArgument jobArgument;
    private IPluginState state;

    /**
     * Create JobResult.
     *
     * @param jobArgument the arguments for this task
     * @param state  the state of this task
     */
    public static StartJobResult create(SuperDiagArgument jobArgument, IPluginState state) {
        // -1 marks a result that has no task id assigned.
        return create(-1L, jobArgument, state);
    }

    /**
     * Create JobResult.
     *
     * @param taskId  the id of this task
     * @param jobArgument  the arguments for this task
     * @param state  the state of this task
     */
    public static StartJobResult create(long taskId, SuperDiagArgument jobArgument, IPluginState state) {
        // Fields are set directly, so a null state is accepted here. getExitCode and getSummary
        // then throw NullPointerException.
        StartJobResult result = new StartJobResult();
        result.taskId = taskId;
        result.jobArgument = jobArgument;
        result.state = state;
        return result;
    }

    /**
     * Get taskid.
     *
     * @return <code>long</code>
     */
    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public SuperDiagArgument getJobArgument() {
        return jobArgument;
    }

    public void setJobArgument(SuperDiagArgument jobArgument) {
        this.jobArgument = jobArgument;
    }

    /**
     * Get Job State.
     *
     *  @return state
     */
    public IPluginState getState() {
        return state;
    }

    public void setState(IPluginState state) {
        this.state = state;
    }

    /**
     * Get Exit Code.
     *
     *  @return the exit code
     */
    public ExitCodeEnum getExitCode() {
        // Delegates to state and fails if state is null.
        return state.getExitCode();
    }

    /**
     * Get Summary.
     *
     *  @return String
     */
    public String getSummary() {
        return state.getSummary();
    }
}
