/*
 * Handles a service that has no result yet and sends it to the hard state matching the first
 * plugin exit code. Every handled code sets both change timestamps. The attempt counter is neither
 * incremented nor reset. The old state is snapshotted as previous state only, between the
 * pre-action and installing the successor, and the post-action follows.
 */
package com.velvera.ssm.server.monitor.servicestate;

import com.velvera.ssm.common.enums.StateTypeEnum;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.server.monitor.AbstractState;
import com.velvera.ssm.server.monitor.ICurrentState;
import com.velvera.ssm.server.monitor.StateTransitionEnum;

import java.util.Date;

public class ServicePendingState extends AbstractState {

    public ServicePendingState() {
    }

    public ServicePendingState(String aStateInfo) {
        super(aStateInfo);
    }

    /**
     * Copy of the four state fields, used as the previous-state snapshot when the first result
     * arrives.
     */
    @Override
    public ICurrentState clone() {
        ICurrentState state = new ServicePendingState();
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
        
        Date currentDate = new Date();
        // There is no soft step here: even a first CRITICAL or UNKNOWN result becomes hard at
        // once, and no branch keeps this object as the next state.
        switch(aState.getExitCode()) {
            case OK:
                nextState = new OkHardState();
                trans = StateTransitionEnum.ServicePendingState_OkHardState;
                getMonitorItem().setLastStateChange(currentDate);
                getMonitorItem().setLastHardStateChange(currentDate);
                break;
                
            case WARNING:
                nextState = new WarningHardState();
                trans = StateTransitionEnum.ServicePendingState_WarningHardState;
                getMonitorItem().setLastStateChange(currentDate);
                getMonitorItem().setLastHardStateChange(currentDate);
                break;
                
            case CRITICAL:
                nextState = new CriticalHardState();
                trans = StateTransitionEnum.ServicePendingState_CriticalHardState;
                getMonitorItem().setLastStateChange(currentDate);
                getMonitorItem().setLastHardStateChange(currentDate);
                break;
                
            case UNKNOWN:
                nextState = new UnknownHardState();
                trans = StateTransitionEnum.ServicePendingState_UnknownHardState;
                getMonitorItem().setLastStateChange(currentDate);
                getMonitorItem().setLastHardStateChange(currentDate);
                break;

            // Any exit code other than the four constants aborts before the monitor item changes;
            // a null exit code makes the switch itself throw NullPointerException.
            default:
                throw new InternalErrorException("Impossible path");
        }
        
        performPreAction(nextState, aState, trans);
        getMonitorItem().setPreviousState(getMonitorItem().getCurrentState().clone());
        getMonitorItem().setCurrentState(nextState);
        performPostAction(nextState, aState, trans);
    }
        
    /**
     * -1 lies below every enum ordinal, which start at 0, so this code never equals the
     * ordinal-based code returned by the other states here.
     */
    @Override
    public int getStateCode() {
        return -1;
    }

    @Override
    public StateTypeEnum getStateType() {
        return StateTypeEnum.HARD;
    }

    @Override
    public void handle(IPluginState state) {
    }
    
}
