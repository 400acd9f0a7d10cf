/*
 * Base for background jobs that run inside the Wicket application and session of the thread that
 * built them. Field initializers capture the application, session and user at construction, so a
 * job must be constructed where a Wicket context is bound. call, or get, which wraps it and logs
 * failures, reinstalls that context on the worker thread, runs the subclass's runJob and then
 * marks the job finished. setData and getData go through the captured session's data map, so the
 * job and pages can share results.
 */
package com.velvera.ssm.server.web;

import com.velvera.ssm.plugin.IExitCodeReturn;
import com.velvera.ssm.tasks.IProgressResult;
import com.velvera.ssm.tasks.ITaskIdAware;

import java.util.concurrent.Callable;
import java.util.function.Supplier;

import org.apache.wicket.Application;
import org.apache.wicket.Session;
import org.apache.wicket.ThreadContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SSMWebJob implements Callable<SSMWebJob>, IProgressResult, IExitCodeReturn, ITaskIdAware, Supplier<SSMWebJob> {
    public static Logger logger = LoggerFactory.getLogger(SSMWebJob.class);
    protected boolean isFinished = false;
    private long taskId;
    public long getTaskId() {
        return taskId;
    }

    /**
     * These initializers run on the constructing thread, and Application.get and Session.get need
     * a Wicket context bound there.
     */
    protected SSMServerApplication app = (SSMServerApplication) Application.get();
    protected SSMWebSession session = (SSMWebSession)Session.get();
    /**
     * Copied once at construction, so setSession later leaves this unchanged; setUser must be
     * called as well.
     */
    protected String user =((SSMWebSession)Session.get()).getUser();

    @Override
    public void setTaskId(long aTaskId) {
        this.taskId = aTaskId;
    }

    @Override
    public SSMWebJob call() throws Exception {
        long init = System.currentTimeMillis();
        logger.trace("Start WebJob...{}", getJobDetail());
        // The worker thread has no Wicket context of its own; without these, context lookups
        // inside runJob would fail.
        ThreadContext.setApplication(app);
        ThreadContext.setSession(session);
        runJob();
        logger.trace("End WebJob {}...({}ms)", getJobDetail(), System.currentTimeMillis() - init);
        // Reached only when runJob returns normally; an exception leaves the flag as it was unless
        // stopJob set it.
        isFinished = true;
        return this;
    }

    protected abstract void runJob();
    public boolean isJobFinished() { return isFinished; }
	/**
	 * Only sets the flag; it does not interrupt a running runJob.
	 */
	public void stopJob() {
		isFinished = true;
	}
    protected <T> void setData(String aKey, T t) {
        session.setData(aKey, t);
    }

    protected <T> T getData(String aKey) {
        return session.getData(aKey);
    }

    public String getSummary() { return IProgressResult.super.getSummary(); }

    public String getUser() {
		return user;
	}

	public void setUser(String aUser) {
		this.user = aUser;
	}

    public SSMWebJob get() {
            // Exceptions from call are logged and swallowed, and the job is returned with its
            // finished flag unchanged by the failure.
            try {
                return call();
            } catch (Exception ex) {
                logger.error("", ex);
                return this;
            }
        }

    public SSMWebSession getSession() {
        return session;
    }

    public void setSession(SSMWebSession aSession) {
        this.session = aSession;
    }

    public String getJobDetail() { return this.getClass().getSimpleName(); };
}
