/*
 * Holds a service in the hard WARNING state and decides, on each plugin result, which state object
 * becomes current on the monitor item. getNextState picks the next state and transition from the
 * exit code. It then runs the pre-action hook, stores copies of the outgoing state as both
 * previous state and previous hard state, installs the new state and runs the post-action hook.
 * The attempt counter is incremented and then reset on every call, so no attempts build up while
 * in this state.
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

/**
 * To represent the Warning hard state of the Service or Host.
 */
public class WarningHardState extends AbstractState {

    public WarningHardState() {
        super();
    }

    public WarningHardState(String aStateInfo) {
        super(aStateInfo);
    }

    @Override
    public ICurrentState clone() {
        // The copy gets only last check, state info, perf data and summary; no other field of this
        // object is set on it here.
        ICurrentState state = new WarningHardState();
        state.setLastCheck(this.getLastCheck());
        state.setStateInfo(this.getStateInfo());
        state.setPerfData(this.getPerfData());
        state.setStateSummary(this.getStateSummary());
        return state;
    }

    @Override
    public void handle(final IPluginState PluginState) {

    }

    @Override
    public void getNextState(IPluginState aState) {
        ICurrentState nextState = null;
        StateTransitionEnum trans = null;
        // The counter is raised here and always reset below before the hooks run, whatever the
        // exit code.
        getMonitorItem().incAttempt();
        Date currentDate = new Date();
        switch (aState.getExitCode()) {
            case OK:
                nextState = new OkHardState();
                trans = StateTransitionEnum.WarningHardState_OkHardState;
                // Change timestamps move only when the state really changes, so a repeated WARNING
                // leaves both dates as they were.
                getMonitorItem().setLastStateChange(currentDate);
                getMonitorItem().setLastHardStateChange(currentDate);
                break;
            case CRITICAL:
                nextState = new CriticalHardState();
                trans = StateTransitionEnum.WarningHardState_CriticalHardState;
                getMonitorItem().setLastStateChange(currentDate);
                getMonitorItem().setLastHardStateChange(currentDate);
                break;
            case UNKNOWN:
                nextState = new UnknownHardState();
                trans = StateTransitionEnum.WarningHardState_UnknownHardState;
                getMonitorItem().setLastStateChange(currentDate);
                getMonitorItem().setLastHardStateChange(currentDate);
                break;
            case WARNING:
                // A repeated WARNING reuses this very object, so the current state keeps its
                // identity and the hooks still run with a self-transition.
                nextState = this;
                trans = StateTransitionEnum.WarningHardState_WarningHardState;
                break;
            default:
                // Reached for any exit code other than the four handled above.
                throw new InternalErrorException("Impossible path");
        }
        getMonitorItem().resetAttempt();
        // The pre-action runs while the old state is still current, and the post-action runs after
        // the swap, so each hook sees a different current state.
        performPreAction(nextState, aState, trans);
        // Clones are stored because, on a WARNING self-transition, the current object is this same
        // instance and would change under a plain reference.
        getMonitorItem().setPreviousHardState(getMonitorItem().getCurrentState().clone()); //remember current before transition
        getMonitorItem().setPreviousState(getMonitorItem().getCurrentState().clone()); //remember current before transition
        getMonitorItem().setCurrentState(nextState);
        performPostAction(nextState, aState, trans);
    }

    @Override
    public int getStateCode() {
        // The state code is the ordinal of WARNING in ExitCodeEnum, so reordering that enum
        // changes this value.
        return ExitCodeEnum.WARNING.ordinal();
    }

    @Override
    public StateTypeEnum getStateType() {
        return StateTypeEnum.HARD;
    }
}
