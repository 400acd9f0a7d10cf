package com.velvera.ssm.superdiag.state;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.superdiag.JobStateFactory;
import com.velvera.ssm.superdiag.SuperDiagJobImpl;
import com.velvera.ssm.superdiag.SuperDiagStage;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @startuml
   title Super Diagnostic Job Flow 
   PrecheckState --> PrepareState: BIOS is UEFI mode, HTTP Boot support
   PrepareState --> HttpBootState: Create ISO
   PreDiagnosticState --> DiagnosticState: Receive the first progress
   PrecheckState --> FailedRecoverState: Get BIOS config error, No HTTP Boot support, Not UEFI mode
   PrepareState --> FailedRecoverState: Create ISO error
   PreDiagnosticState --> FailedRecoverState: first progress timeout
 * @enduml
 *
 */
public class PreDiagnosticState implements JobState{
    private static Logger logger = LoggerFactory.getLogger(PreDiagnosticState.class);
    /**
     * Together with timeUnit, the wait for the first progress defaults to 20 minutes.
     */
    private long timeout = 20;
    private TimeUnit timeUnit = TimeUnit.MINUTES;
    /**
     * Shared by the thread waiting in execute and the thread reporting progress. The reporter's
     * signal reaches the waiter only under this lock.
     */
    private Lock lock = new ReentrantLock();
    private Condition pauseCondition = lock.newCondition();
    private JobStateFactory factory = null;
    private String progressSummary = "";

    @Override
    public void updateJobProgress(SuperDiagJobImpl job, String progress) {
        try {
            this.lock.lock();
            // Accepted only while the job is still in this state. A later report, after the move
            // to DiagnosticState, throws IllegalStateException.
            if (stateNotChange(job)) {
                progressSummary = progress;
                job.setJobProgress(progress);
                job.changeStage(SuperDiagStage.DIAGNOSE);
                job.setState(genState(job, DiagnosticState.class));
                // Wakes the await in waitProgress. It must come after setState so the woken thread
                // sees the new state.
                pauseCondition.signalAll();
                return;
            }
            throw new IllegalStateException();
        } finally {
            lock.unlock();
        }
    }
    
    private JobState genState(SuperDiagJobImpl job, Class<? extends JobState> cls) {
        // Created lazily because updateJobProgress may be called before execute has set the
        // factory.
        if (factory == null) {
            factory = SuperDiagJobImpl.getJobStateFactory();
        }
        return factory.create(cls);
    }
    
    private boolean stateNotChange(SuperDiagJobImpl job) {
        return job.getState() instanceof PreDiagnosticState;
    }
    
    private IPluginState waitProgress(SuperDiagJobImpl job) throws InterruptedException {
        // If progress arrived before execute took the lock, the wait is skipped. Holding the lock
        // means no report can slip in between this check and the await.
        if (stateNotChange(job)) {
            // await releases the lock while waiting and returns false when the time elapses.
            boolean isTimeout = !pauseCondition.await(timeout, timeUnit);
            if (isTimeout) {
                job.setState(genState(job, FailedRecoverState.class));
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Timed out waiting for the diagnostic to start.");
            }
        }
        // Prepends a header line, e.g. "Starting to execute the diagnostic." + line separator +
        // the first progress text.
        progressSummary = "Starting to execute the diagnostic." + System.lineSeparator() + progressSummary;
        return new PluginStateImpl(ExitCodeEnum.OK, progressSummary);
    }
    
    /**Wait for the first progress report from the target machine.
     * <pre>1. Return OK once the first progress summary has moved the job to {@link DiagnosticState}.<br/>
     * 2. Change to the {@link FailedRecoverState} if timeout reached.
     * </pre>
     * <br/>default timeout = 20 mins
     */
    @Override
    public IPluginState execute(SuperDiagJobImpl job) {
        factory = SuperDiagJobImpl.getJobStateFactory();
        logger.info("IP : {}, Wait for the target machine to begin diagnosis.", job.getDiagArgument().getIp());
        try {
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
     * Package-private so tests can shorten the wait.
     */
    void setTimeout(long timeout) {
        this.timeout = timeout;
    }
    
    void setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }

}
