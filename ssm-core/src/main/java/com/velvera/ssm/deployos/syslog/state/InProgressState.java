/*
 * Deploy state after a Start message. An End message moves the host to a new EndState, and any
 * other message keeps this same object. A timeout check moves to a new TimedoutState once the
 * elapsed time reaches the wait limit. Every call, including one that stays in place, saves a
 * clone of the current state as the previous state, installs the next state and runs the host's
 * post action for the transition.
 */
package com.velvera.ssm.deployos.syslog.state;

import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.deployos.syslog.DeployHost;
import com.velvera.ssm.deployos.syslog.ProgressTransitionEnum;

import java.util.Date;

/**
 * Deploy state of 'Inprgress'
 *
 */
public class InProgressState extends AbstractState {

    @Override
    public ICurrentState clone() {
        ICurrentState state = new InProgressState();
        state.init(this.getDeployHost());
        return state;
    }

    @Override
    public void getNextState(String aLogMessage) {
        ProgressTransitionEnum trans = null;
        ICurrentState nextState = null;
        DeployHost host = getDeployHost();

        // The End token must begin the message, which relies on the listener having trimmed
        // everything before "SSM-ISO".
        if (aLogMessage.startsWith("SSM-ISO|End|")) {
            // To end state
            trans = ProgressTransitionEnum.InprogressState_EndState;
            nextState = new EndState();
        } else {
            // still in progress
            trans = ProgressTransitionEnum.InprogressState_InprogressState;
            // To InprogressState
            nextState = this;
        }

        // The clone is taken before setCurrentState, so the previous state is a separate snapshot
        // even when nextState is this same object.
        host.setPreviousState(host.getCurrentState().clone());
        host.setCurrentState(nextState);
        performPostAction(nextState, trans);
    }

    @Override
    public void getNextState(Date aLastReceviedDate, int aWaitSeconds) {
        ProgressTransitionEnum trans = null;
        ICurrentState nextState = null;
        DeployHost host = getDeployHost();

        // The test is >=, so an elapsed count equal to the limit already times out. For example,
        // with a wait of 600, an elapsed count of 600 moves to TimedoutState and 599 stays here.
        if (DateUtil.subtractionSec(aLastReceviedDate, (new Date())) >= aWaitSeconds) {
            // To timeout state
            trans = ProgressTransitionEnum.InprogressState_TimedoutState;
            nextState = new TimedoutState();
        } else {
            // still in progress
            trans = ProgressTransitionEnum.InprogressState_InprogressState;
            // To InprogressState
            nextState = this;
        }

        host.setPreviousState(host.getCurrentState().clone());
        host.setCurrentState(nextState);
        performPostAction(nextState, trans);
    }
}
