/*
 * Waits while the diagnostic runs on the target and reacts to progress and result updates that
 * arrive from other threads. execute takes the lock and blocks on a condition until the job's
 * state is no longer a DiagnosticState, or until no signal arrives within the timeout, which is
 * five minutes by default. updateJobProgress and updateJobResult take the same lock, change the
 * job and wake the waiter. A non-OK result routes the job to FailedRecoverState and an OK result
 * routes it to GenerateReportState.
 */
package com.velvera.ssm.superdiag.state;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.superdiag.DiagResultBean;
import com.velvera.ssm.superdiag.JobStateFactory;
import com.velvera.ssm.superdiag.SuperDiagJobImpl;
import com.velvera.ssm.superdiag.SuperDiagStage;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiagnosticState implements JobState {
    private static Logger logger = LoggerFactory.getLogger(DiagnosticState.class);
    private long timeout = 5;
    private TimeUnit timeUnit = TimeUnit.MINUTES;
    /**
     * The lock, the condition and the lazily fetched factory are shared by all three entry points.
     */
    private Lock lock = new ReentrantLock();
    private Condition pauseCondition = lock.newCondition();
    private JobStateFactory factory = null; 
    
    @Override
    public void updateJobProgress(SuperDiagJobImpl job, String progress) {
        try{
            lock.lock();
            // Progress is accepted only while the job is still diagnosing, so a late update after
            // a timeout or a result throws IllegalStateException; the finally block still releases
            // the lock.
            if (!stateNotChange(job)) {
                throw new IllegalStateException();
            }
            job.appendSummary(progress);
            job.setJobProgress(progress);
            pauseCondition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void updateJobResult(SuperDiagJobImpl job, DiagResultBean diagResultBean) {
        try{
            lock.lock();
            job.setDiagResultBean(diagResultBean);
            int exitCode = job.getDiagResultBean().getExitCode();
            // A non-OK result skips the state check, so a failure is recorded and routed to
            // recovery even if the state already changed.
            if (exitCode != ExitCodeEnum.OK.getValue()) {
                job.setJobResultExitCode(exitCode);
                job.setState(genState(job, FailedRecoverState.class));
                pauseCondition.signalAll();
            } else {
                // An OK result is accepted only while the job is still diagnosing.
                if (!stateNotChange(job)) {
                    throw new IllegalStateException();
                }
                job.setJobResultExitCode(exitCode);
                job.changeStage(SuperDiagStage.GENERATEREPORT);
                job.setState(genState(job, GenerateReportState.class));
                pauseCondition.signalAll();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Fetches the factory if it is still null, so an update that arrives before execute can still
     * create states.
     */
    private JobState genState(SuperDiagJobImpl job, Class<? extends JobState> cls) {
        if (factory == null) {
            factory = SuperDiagJobImpl.getJobStateFactory();
        }
        return factory.create(cls);
    }

    private boolean stateNotChange(SuperDiagJobImpl job) {
        return job.getState() instanceof DiagnosticState;
    }

    private IPluginState waitProgress(SuperDiagJobImpl job) throws InterruptedException {
        // Both progress signals and spurious wakeups re-enter this check. Each progress update
        // restarts the full wait, so the timeout measures silence between updates, not total run
        // time: with the default of five minutes, updates every four minutes keep the wait alive
        // indefinitely.
        while (stateNotChange(job)) {
            // await releases the lock while it waits, which is what lets the update methods get
            // in.
            boolean isTimeout = !pauseCondition.await(timeout, timeUnit);
            if (isTimeout) {
                job.setState(genState(job, FailedRecoverState.class));
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Diagnostic process timed out.");
            }
        }
        // After the state changes, the exit code stored by updateJobResult chooses the summary.
        if (job.getJobResultExitCode() == ExitCodeEnum.OK.getValue()) {
            return new PluginStateImpl(ExitCodeEnum.OK, "Executed the diagnostic successfully.");
        }

        return new PluginStateImpl(ExitCodeEnum.CRITICAL,
                                           "Error response from BIOS while receiving the diagnostic results.");
    }

    @Override
    public IPluginState execute(SuperDiagJobImpl job) {
        factory = SuperDiagJobImpl.getJobStateFactory();
        logger.info("IP : {}, Start diagnosing.", job.getDiagArgument().getIp());

        try{
            lock.lock();
            return waitProgress(job);
        } catch (Exception e) {
            job.setState(genState(job, FailedRecoverState.class));
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        } finally {
            lock.unlock();
        }
    }

    /**
     * Package-private setters adjust the wait used by waitProgress.
     */
    void setTimeout(long timeout) { this.timeout = timeout; }

    void setTimeUnit(TimeUnit timeUnit) { this.timeUnit = timeUnit; }
}
