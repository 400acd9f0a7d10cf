/*
 * Base class for the deploy states. Each instance holds the DeployHost it acts on. Subclasses
 * choose the next state from a message or a timeout check and then call performPostAction. That
 * method gives the next state the same host and lets the host run the action for the transition.
 * init and setDeployHost both just store the host.
 */
package com.velvera.ssm.deployos.syslog.state;

import com.velvera.ssm.deployos.syslog.DeployHost;
import com.velvera.ssm.deployos.syslog.ProgressTransitionEnum;

/**
 * Abstract state class
 *
 */
public abstract class AbstractState implements ICurrentState, Cloneable {
    private DeployHost mTargetHost = null;

    /////////////////////////////////////////////////////////////////////////////////
    // Implements ICurrentState
    /////////////////////////////////////////////////////////////////////////////////
    @Override
    public DeployHost getDeployHost() {
        return mTargetHost;
    }

    @Override
    public void init(DeployHost aHost) {
        mTargetHost = aHost;
    }

    @Override
    public void setDeployHost(DeployHost aHost) {
        mTargetHost = aHost;
    }

    @Override
    public abstract ICurrentState clone();

    @Override
    public abstract void getNextState(String aLogMessage) throws InfeasiblePathException;
    ////////////////////////////////////////////////////////////////////////////////
    // Function for sub-class
    ////////////////////////////////////////////////////////////////////////////////
    protected void performPostAction(ICurrentState aNextState, ProgressTransitionEnum aTrans) {
        // The next state gets the host first, so that it can handle the next message or timeout
        // check for that host.
        aNextState.init(mTargetHost);
        mTargetHost.performPostAction(aTrans);
    }
}
