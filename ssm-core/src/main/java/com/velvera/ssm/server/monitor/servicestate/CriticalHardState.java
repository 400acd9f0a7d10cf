/*
 * Handles a service whose critical result is confirmed as hard, choosing its next state from each
 * plugin exit code. getNextState picks the successor and transition value and, unless the result
 * is critical again, stamps both change times on the monitor item. It then resets the attempt
 * counter and runs the pre-action. Next it snapshots the current state as both previous hard and
 * previous state, installs the successor and runs the post-action.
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

public class CriticalHardState extends AbstractState {

    public CriticalHardState() {
    }

    public CriticalHardState(String aStateInfo) {
        super(aStateInfo);
    }

    /**
     * Builds a fresh instance holding the last check, state info, perf data and summary, so a
     * snapshot stays a separate object even when the next state is this same one.
     */
    @Override
    public ICurrentState clone() {
        ICurrentState state = new CriticalHardState();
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
        
        // Counted here but reset after the switch, so for any handled exit code a hard state
        // leaves the counter reset.
        getMonitorItem().incAttempt();
        Date currentDate = new Date();
        switch(aState.getExitCode()) {
            case OK:
                nextState = new OkHardState();
                trans = StateTransitionEnum.CriticalHardState_OkHardState;
                getMonitorItem().setLastStateChange(currentDate);
                getMonitorItem().setLastHardStateChange(currentDate);
                break;
                
            case WARNING:
                nextState = new WarningHardState();
                trans = StateTransitionEnum.CriticalHardState_WarningHardState;
                getMonitorItem().setLastStateChange(currentDate);
                getMonitorItem().setLastHardStateChange(currentDate);
                break;
                
            case CRITICAL:
                // A repeated critical result keeps this object and touches neither change
                // timestamp.
                nextState = this;
                trans = StateTransitionEnum.CriticalHardState_CriticalHardState;
                break;
                
            case UNKNOWN:
                nextState = new UnknownHardState();
                trans = StateTransitionEnum.CriticalHardState_UnknownHardState;
                getMonitorItem().setLastStateChange(currentDate);
                getMonitorItem().setLastHardStateChange(currentDate);
                break;
                
            // Any exit code other than the four handled constants aborts before the monitor item's
            // state changes, though the attempt has already been counted.
            default:
                throw new InternalErrorException("Impossible path");
        }
        
        getMonitorItem().resetAttempt();
        // The pre-action runs while the old state is still current, and the post-action runs only
        // after the successor is installed. Both snapshots are cloned before setCurrentState;
        // taken after it, they would capture the successor instead of the state being left.
        performPreAction(nextState, aState, trans);
        getMonitorItem().setPreviousHardState(getMonitorItem().getCurrentState().clone());
        getMonitorItem().setPreviousState(getMonitorItem().getCurrentState().clone());
        getMonitorItem().setCurrentState(nextState);
        performPostAction(nextState, aState, trans);
    }
    
    @Override
    public void handle(IPluginState state) {
    }


    @Override
    public int getStateCode() {
        return ExitCodeEnum.CRITICAL.ordinal();
    }

    @Override
    public StateTypeEnum getStateType() {
        return StateTypeEnum.HARD;
    }
}
