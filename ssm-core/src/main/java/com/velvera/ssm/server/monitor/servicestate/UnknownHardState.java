/*
 * Handles a service whose unknown result is confirmed as hard. Any other exit code moves it
 * straight to the matching hard state with both change timestamps set, while a repeated unknown
 * result keeps this object. On every handled path the attempt counter is incremented and then
 * reset. The old state is snapshotted as previous hard and previous state between the pre-action
 * and installing the successor.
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

public class UnknownHardState extends AbstractState {

    public UnknownHardState() {
    }

    public UnknownHardState(String aStateInfo) {
        super(aStateInfo);
    }

    /**
     * Fresh copy of the four state fields, so the snapshot is a different object from this
     * instance when UNKNOWN keeps it current.
     */
    @Override
    public ICurrentState clone() {
        ICurrentState state = new UnknownHardState();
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
        
        // For any handled code this increment is undone by resetAttempt after the switch.
        getMonitorItem().incAttempt();
        Date currentDate = new Date();
        switch(aState.getExitCode()) {
            case OK:
                nextState = new OkHardState();
                trans = StateTransitionEnum.UnknownHardState_OkHardState;
                getMonitorItem().setLastStateChange(currentDate);
                getMonitorItem().setLastHardStateChange(currentDate);
                break;
                
            case WARNING:
                nextState = new WarningHardState();
                trans = StateTransitionEnum.UnknownHardState_WarningHardState;
                getMonitorItem().setLastStateChange(currentDate);
                getMonitorItem().setLastHardStateChange(currentDate);
                break;
                
            case CRITICAL:
                nextState = new CriticalHardState();
                trans = StateTransitionEnum.UnknownHardState_CriticalHardState;
                getMonitorItem().setLastStateChange(currentDate);
                getMonitorItem().setLastHardStateChange(currentDate);
                break;
                
            case UNKNOWN:
                // The same object stays current, with no timestamp update, for a repeated unknown
                // result.
                nextState = this;
                trans = StateTransitionEnum.UnknownHardState_UnknownHardState;
                break;
                
            default:
                throw new InternalErrorException("Impossible path");
        }
        
        getMonitorItem().resetAttempt();
        performPreAction(nextState, aState, trans);
        // Both snapshots are cloned from the monitor item's current state before setCurrentState,
        // so after any transition out of this state, previous hard state and previous state
        // describe the same state.
        getMonitorItem().setPreviousHardState(getMonitorItem().getCurrentState().clone());
        getMonitorItem().setPreviousState(getMonitorItem().getCurrentState().clone());
        getMonitorItem().setCurrentState(nextState);
        performPostAction(nextState, aState, trans);
    }

    @Override
    public void handle(IPluginState state) {
    }

    /**
     * Ordinal of UNKNOWN, shared with UnknownSoftState; getStateType returns HARD here.
     */
    @Override
    public int getStateCode() {
        return ExitCodeEnum.UNKNOWN.ordinal();
    }

    @Override
    public StateTypeEnum getStateType() {
        return StateTypeEnum.HARD;
    }
}
