/*
 * Initial deploy state of a host. A message that begins with the Start token moves the host to a
 * new InProgressState. Any other message keeps this object and is still recorded as a
 * StartState_StartState transition. A timeout check moves to a new TimedoutState once the elapsed
 * time reaches the wait limit. Each path saves a clone of the current state as the previous state,
 * installs the next state and runs the host's post action, in that order.
 */
package com.velvera.ssm.deployos.syslog.state;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.deployos.syslog.DeployHost;
import com.velvera.ssm.deployos.syslog.ProgressTransitionEnum;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deploy state of 'Start'
 *
 */
public class StartState extends AbstractState {
    private static Logger logger = LoggerFactory.getLogger(StartState.class);

    @Override
    public ICurrentState clone() {
        ICurrentState state = new StartState();
        state.init(this.getDeployHost());
        return state;
    }

    @Override
    public void getNextState(String aLogMessage) {
        ProgressTransitionEnum trans = null;
        ICurrentState nextState = null;
        DeployHost host = getDeployHost();

        // The listener trims the prefix before "SSM-ISO", so a Start report from the host begins
        // with this token here.
        if (aLogMessage.startsWith("SSM-ISO|Start|")) {
            // Next: Inprogress State
            trans = ProgressTransitionEnum.StartState_InprogressState;
            nextState = new InProgressState();
            logger.info("Translate to StartState_InprogressState for {}",
                    host.getBmcAddress());
        } else {
            // Next: Start State
            trans = ProgressTransitionEnum.StartState_StartState;
            // Staying reuses this instance, yet the previous state is still overwritten and a post
            // action still runs for the self-transition.
            nextState = this;
            logger.info("Translate to StartState_StartState for {}", 
                    host.getBmcAddress());
        }

        // The snapshot has to be taken before the current state is replaced, because afterwards
        // getCurrentState would return nextState.
        host.setPreviousState(host.getCurrentState().clone());
        host.setCurrentState(nextState);
        performPostAction(nextState, trans);
    }

    @Override
    public void getNextState(Date aLastReceviedDate, int aWaitSeconds) {
        ProgressTransitionEnum trans = null;
        ICurrentState nextState = null;
        DeployHost host = getDeployHost();

        // Uses the same >= rule as InProgressState: with a wait of 300, an elapsed count of
        // exactly 300 already leads to TimedoutState.
        if (DateUtil.subtractionSec(aLastReceviedDate, (new Date())) >= aWaitSeconds) {
            // Next: Timeout State
            trans = ProgressTransitionEnum.StartState_TimedoutState;
            nextState = new TimedoutState();
        } else {
            // Next: Start State
            trans = ProgressTransitionEnum.StartState_StartState;
            nextState = this;
        }

        host.setPreviousState(host.getCurrentState().clone());
        host.setCurrentState(nextState);
        performPostAction(nextState, trans);
    }
}
