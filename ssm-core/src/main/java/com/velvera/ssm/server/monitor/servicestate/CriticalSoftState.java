/*
 * Handles a service whose critical result is not yet confirmed, counting checks until
 * isReachMaxCheckAttempts promotes a non-OK result to a hard state. Each call increments the
 * attempt counter and maps the exit code to a successor and a transition. A soft successor updates
 * only lastStateChange, while a hard one also resets the counter and sets lastHardStateChange.
 * Then the pre-action runs, the old state is snapshotted as previous state only, the successor is
 * installed and the post-action runs.
 */
package com.velvera.ssm.server.monitor.servicestate;

import com.velvera.ssm.common.enums.StateTypeEnum;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.server.monitor.AbstractState;
import com.velvera.ssm.server.monitor.ICurrentState;
import com.velvera.ssm.server.monitor.StateTransitionEnum;

import java.util.Date;

public class CriticalSoftState extends AbstractState {

    public CriticalSoftState() {
    }

    public CriticalSoftState(String aStateInfo) {
        super(aStateInfo);
    }

    /**
     * Fresh copy of the four state fields, used as the previous-state snapshot and kept apart from
     * this instance when a critical result keeps it current.
     */
    @Override
    public ICurrentState clone() {
        ICurrentState state = new CriticalSoftState();
        state.setLastCheck(getLastCheck());
        state.setStateInfo(getStateInfo());
        state.setPerfData(getPerfData());
        state.setStateSummary(getStateSummary());
        
        return state;
    }

    @Override
    public void getNextState(IPluginState aState) {
        ICurrentState nextState = null;
        StateTransitionEnum trans = null;
        
        // Incremented before isReachMaxCheckAttempts is asked, so the current check is already
        // counted; a counter at 2 on entry is 3 at that point.
        getMonitorItem().incAttempt();
        Date currentDate = new Date();
        switch(aState.getExitCode()) {
            // An OK result moves to OkSoftState without resetting the counter, so the count
            // carries into that state.
            case OK:
                nextState = new OkSoftState();
                trans = StateTransitionEnum.CriticalSoftState_OkSoftState;
                getMonitorItem().setLastStateChange(currentDate);
                break;
                
            case WARNING:
                // Warning and unknown results switch the state but keep the same counter, and the
                // same limit check decides whether they become hard.
                if(isReachMaxCheckAttempts()) {
                    nextState = new WarningHardState();
                    trans = StateTransitionEnum.CriticalSoftState_WarningHardState;
                    getMonitorItem().resetAttempt();
                    getMonitorItem().setLastStateChange(currentDate);
                    getMonitorItem().setLastHardStateChange(currentDate);
                }
                else {
                    nextState = new WarningSoftState();
                    trans = StateTransitionEnum.CriticalSoftState_WarningSoftState;
                    getMonitorItem().setLastStateChange(currentDate);
                }
                break;
                
            case CRITICAL:
                if(isReachMaxCheckAttempts()) {
                    nextState = new CriticalHardState();
                    trans = StateTransitionEnum.CriticalSoftState_CriticalHardState;
                    getMonitorItem().resetAttempt();
                    getMonitorItem().setLastStateChange(currentDate);
                    getMonitorItem().setLastHardStateChange(currentDate);
                }
                else {
                    // Below the limit, a repeated critical result keeps this object and leaves
                    // both timestamps alone.
                    nextState = this;
                    trans = StateTransitionEnum.CriticalSoftState_CriticalSoftState;
                }
                break;
                
            case UNKNOWN:
                if(isReachMaxCheckAttempts()) {
                    nextState = new UnknownHardState();
                    trans = StateTransitionEnum.CriticalSoftState_UnknownHardState;
                    getMonitorItem().resetAttempt();
                    getMonitorItem().setLastStateChange(currentDate);
                    getMonitorItem().setLastHardStateChange(currentDate);
                }
                else {
                    nextState = new UnknownSoftState();
                    trans = StateTransitionEnum.CriticalSoftState_UnknownSoftState;
                    getMonitorItem().setLastStateChange(currentDate);
                }
                break;

            default:
                throw new InternalErrorException("Impossible path");
        }

        performPreAction(nextState, aState, trans);
        // Only the previous state is recorded, since the state being left is soft; the pre-action
        // still sees it as current.
        getMonitorItem().setPreviousState(getMonitorItem().getCurrentState().clone());
        getMonitorItem().setCurrentState(nextState);
        performPostAction(nextState, aState, trans);
    }
    
    @Override
    public void handle(IPluginState state) {
    }

    /**
     * Shares the CRITICAL ordinal with CriticalHardState; getStateType returns SOFT to tell the
     * two apart.
     */
    @Override
    public int getStateCode() {
        return ExitCodeEnum.CRITICAL.ordinal();
    }

    @Override
    public StateTypeEnum getStateType() {
        return StateTypeEnum.SOFT;
    }
    
}
