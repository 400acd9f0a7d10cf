/*
 * Terminal deploy state. Message checks and timeout checks both just log at trace level and leave
 * the host's current state, its previous state and its post actions unchanged.
 */
package com.velvera.ssm.deployos.syslog.state;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deploy state of 'End'
 *
 */
public class EndState extends AbstractState {
    private static Logger logger = LoggerFactory.getLogger(EndState.class);

    @Override
    public ICurrentState clone() {
        // The copy is a new EndState that shares the same host, like the other states' clones.
        ICurrentState state = new EndState();
        state.init(this.getDeployHost());
        return state;
    }

    @Override
    public void getNextState(String aLogMessage) {
        logger.trace("EndState host({}) receive message: {}",
                getDeployHost().getBmcAddress(), aLogMessage);

        // nothing to translate
    }

    @Override
    public void getNextState(Date aLastReceviedDate, int aWaitSeconds) {
        logger.trace("No need to check timeout of EndState host({}).",
                getDeployHost().getBmcAddress());

        // End state has no timeout
    }

}
