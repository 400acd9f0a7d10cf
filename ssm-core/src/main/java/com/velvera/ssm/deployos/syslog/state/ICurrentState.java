package com.velvera.ssm.deployos.syslog.state;

import com.velvera.ssm.deployos.syslog.DeployHost;

import java.util.Date;

/**
 * The interface of current state object.
 *
 */
public interface ICurrentState {

    /**
     * Check the next state of deploy progress by the received log message.
     * 
     * @param aLogMessage The received log message.
     */
    void getNextState(String aLogMessage) throws InfeasiblePathException;

    /**
     * Check the next state of deploy progress by using the last received time as input.
     * 
     * @param aLastReceviedDate Last message received date time.
     * @param aWaitSeconds Seconds to wait before timeout.
     */
    void getNextState(Date aLastReceviedDate, int aWaitSeconds) throws InfeasiblePathException;

    /**
     * Set the host to state object.
     * 
     * @param aHost The deploy host of this state.
     */
    void init(DeployHost aHost);

    /**
     * Get the deploy host.
     * 
     * @return The deploy host of this state
     */
    DeployHost getDeployHost();

    /**
     * Set the deploy host.
     * 
     * @param aHost The deploy host of this state
     */
    void setDeployHost(DeployHost aHost);

    /**
     * Shallow clone the current state.
     */
    ICurrentState clone();
}
