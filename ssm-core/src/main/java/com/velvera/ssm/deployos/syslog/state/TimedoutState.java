/*
 * Timed-out deploy state that allows no further transition: both the message check and the timeout
 * check throw InfeasiblePathException. The syslog listener catches that exception and logs a
 * warning, so the host stays in this state.
 */
package com.velvera.ssm.deployos.syslog.state;

import java.util.Date;

/**
 * Deploy state of 'Timeout'
 *
 */
public class TimedoutState extends AbstractState {

    @Override
    public ICurrentState clone() {
        ICurrentState state = new TimedoutState();
        state.init(this.getDeployHost());
        return state;
    }

    @Override
    public void getNextState(String aLogMessage) throws InfeasiblePathException {
        // Any later syslog message for the host lands here, including an End message.
        throw new InfeasiblePathException("Impossible path of TimedoutState to "
                + "get next state.");
    }

    @Override
    public void getNextState(Date aLastReceviedDate, int aWaitSeconds)
            throws InfeasiblePathException {
        throw new InfeasiblePathException("Impossible path of TimedoutState to "
                + "check timeout.");
    }
}
