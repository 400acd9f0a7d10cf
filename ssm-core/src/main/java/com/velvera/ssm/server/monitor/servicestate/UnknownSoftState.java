/*
 * Handles a service whose unknown result is not yet confirmed. Each call increments the attempt
 * counter, and an OK result drops back to OkSoftState. Warning, critical or unknown results stay
 * soft until isReachMaxCheckAttempts reports true. They then move to the matching hard state with
 * the counter reset and both timestamps set. After the switch the pre-action runs, the old state
 * is snapshotted as previous state only, the successor is installed and the post-action runs.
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

public class UnknownSoftState extends AbstractState {

    public UnknownSoftState() {
    }

    public UnknownSoftState(String aStateInfo) {
        super(aStateInfo);
    }

    /**
     * The four copied fields form the previous-state snapshot, a separate object from this
     * instance.
     */
    @Override
    public ICurrentState clone() {
        ICurrentState state = new UnknownSoftState();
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
        
        // Incremented before the limit checks, so this result already counts; entering with a
        // count of 1, the checks run with 2.
        getMonitorItem().incAttempt();
        Date currentDate = new Date();
        switch(aState.getExitCode()) {
            case OK:
                // OK does not confirm recovery here: it moves to OkSoftState, keeps the counter
                // and updates only lastStateChange.
                nextState = new OkSoftState();
                trans = StateTransitionEnum.UnknownSoftState_OkSoftState;
                getMonitorItem().setLastStateChange(currentDate);
                break;
                
            case WARNING:
                if(isReachMaxCheckAttempts()) {
                    nextState = new WarningHardState();
                    trans = StateTransitionEnum.UnknownSoftState_WarningHardState;
                    getMonitorItem().resetAttempt();
                    getMonitorItem().setLastStateChange(currentDate);
                    getMonitorItem().setLastHardStateChange(currentDate);
                }
                else {
                    nextState = new WarningSoftState();
                    trans = StateTransitionEnum.UnknownSoftState_WarningSoftState;
                    getMonitorItem().setLastStateChange(currentDate);
                }
                break;
                
            case CRITICAL:
                if(isReachMaxCheckAttempts()) {
                    nextState = new CriticalHardState();
                    trans = StateTransitionEnum.UnknownSoftState_CriticalHardState;
                    getMonitorItem().resetAttempt();
                    getMonitorItem().setLastStateChange(currentDate);
                    getMonitorItem().setLastHardStateChange(currentDate);
                }
                else {
                    nextState = new CriticalSoftState();
                    trans = StateTransitionEnum.UnknownSoftState_CriticalSoftState;
                    getMonitorItem().setLastStateChange(currentDate);
                }
                break;
                
            case UNKNOWN:
                // A repeated unknown result becomes hard only at the limit; below it this object
                // stays current without timestamp changes.
                if(isReachMaxCheckAttempts()) {
                    nextState = new UnknownHardState();
                    trans = StateTransitionEnum.UnknownSoftState_UnknownHardState;
                    getMonitorItem().resetAttempt();
                    getMonitorItem().setLastStateChange(currentDate);
                    getMonitorItem().setLastHardStateChange(currentDate);
                }
                else {
                    nextState = this;
                    trans = StateTransitionEnum.UnknownSoftState_UnknownSoftState;
                }
                break;
                
            default:
                throw new InternalErrorException("Impossible path");
        }
        
        performPreAction(nextState, aState, trans);
        // No previous hard state is written because the state being left is soft, and the clone
        // must come before setCurrentState to capture it.
        getMonitorItem().setPreviousState(getMonitorItem().getCurrentState().clone());
        getMonitorItem().setCurrentState(nextState);
        performPostAction(nextState, aState, trans);
    }
    
    @Override
    public void handle(IPluginState state) {
    }

    /**
     * UNKNOWN ordinal, shared with UnknownHardState; getStateType returns SOFT to tell the two
     * apart.
     */
    @Override
    public int getStateCode() {
        return ExitCodeEnum.UNKNOWN.ordinal();
    }

    @Override
    public StateTypeEnum getStateType() {
        return StateTypeEnum.SOFT;
    }
    
}
