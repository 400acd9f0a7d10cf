/*
 * Holds a service in the soft WARNING state and turns a plugin result into the next state on the
 * monitor item. A non-OK result becomes hard only once isReachMaxCheckAttempts reports the limit,
 * and going hard resets the attempt counter. Otherwise the matching soft state is chosen, or this
 * object is kept, and the counter carries on. After the choice, the pre-action hook runs, a copy
 * of the outgoing state is saved as the previous state, the new state is installed and the
 * post-action hook runs.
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
 * To represent the Warning soft state of the Service or Host.
 */
public class WarningSoftState extends AbstractState {

    public WarningSoftState() {
        super();
    }

    public WarningSoftState(String aStateInfo) {
        super(aStateInfo);
    }

    @Override
    public ICurrentState clone() {
        // Only last check, state info, perf data and summary are copied into the new instance.
        ICurrentState state = new WarningSoftState();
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
        ICurrentState nextState;
        StateTransitionEnum trans;
        // The counter is raised before any isReachMaxCheckAttempts call, so the result being
        // handled counts toward the limit.
        getMonitorItem().incAttempt();
        Date currentDate = new Date();
        switch (aState.getExitCode()) {
            case OK:
                // OK always goes to soft OK with no attempt check. The attempt counter is neither
                // reset here nor marked as a hard change.
                nextState = new OkSoftState();
                trans = StateTransitionEnum.WarningSoftState_OkSoftState;
                getMonitorItem().setLastStateChange(currentDate);
                break;
            case CRITICAL:
                // At the limit the item hardens to CRITICAL, clearing attempts and stamping both
                // change dates. Below it only the soft change date moves and the count keeps
                // growing.
                if (isReachMaxCheckAttempts()) {
                    nextState = new CriticalHardState();
                    trans = StateTransitionEnum.WarningSoftState_CriticalHardState;
                    getMonitorItem().resetAttempt();
                    getMonitorItem().setLastStateChange(currentDate);
                    getMonitorItem().setLastHardStateChange(currentDate);
                } else {
                    nextState = new CriticalSoftState();
                    trans = StateTransitionEnum.WarningSoftState_CriticalSoftState;
                    getMonitorItem().setLastStateChange(currentDate);
                }
                break;
            case UNKNOWN:
                // UNKNOWN follows the same rule as CRITICAL: hard with an attempt reset at the
                // limit, soft otherwise.
                if (isReachMaxCheckAttempts()) {
                    nextState = new UnknownHardState();
                    trans = StateTransitionEnum.WarningSoftState_UnknownHardState;
                    getMonitorItem().resetAttempt();
                    getMonitorItem().setLastStateChange(currentDate);
                    getMonitorItem().setLastHardStateChange(currentDate);
                } else {
                    nextState = new UnknownSoftState();
                    trans = StateTransitionEnum.WarningSoftState_UnknownSoftState;
                    getMonitorItem().setLastStateChange(currentDate);
                }
                break;
            case WARNING:
                // A repeated WARNING at the limit promotes to the hard WARNING state, which counts
                // as both a state change and a hard-state change.
                if (isReachMaxCheckAttempts()) {
                    nextState = new WarningHardState();
                    trans = StateTransitionEnum.WarningSoftState_WarningHardState;
                    getMonitorItem().resetAttempt();
                    getMonitorItem().setLastStateChange(currentDate);
                    getMonitorItem().setLastHardStateChange(currentDate);
                } else {
                    // Below the limit the same object stays current and no timestamp is touched;
                    // only the attempt count has moved.
                    nextState = this;
                    trans = StateTransitionEnum.WarningSoftState_WarningSoftState;
                }
                break;
            default:
                // Reached for any exit code other than the four handled above.
                throw new InternalErrorException("Impossible path");
        }
        performPreAction(nextState, aState, trans);
        // Only the previous state is saved here; the previous hard state stays untouched when
        // leaving a soft state.
        getMonitorItem().setPreviousState(getMonitorItem().getCurrentState().clone());
        getMonitorItem().setCurrentState(nextState);
        performPostAction(nextState, aState, trans);
    }

    @Override
    public int getStateCode() {
        return ExitCodeEnum.WARNING.ordinal();
    }

    @Override
    public StateTypeEnum getStateType() {
        // Reports SOFT, which ConverterUtil uses to recreate this class from stored state type
        // values.
        return StateTypeEnum.SOFT;
    }
}
