/*
 * Handles a service confirmed as OK and decides how a new plugin result leaves that state. For a
 * non-OK result, isSoftState chooses the successor. A soft successor updates only lastStateChange,
 * while a hard one updates both change timestamps. The attempt counter is incremented and then
 * reset on every handled path. The pre-action runs, the old state is snapshotted as previous hard
 * and previous state, the successor is installed and the post-action follows.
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

public class OkHardState extends AbstractState {

    public OkHardState() {
    }

    public OkHardState(String aStateInfo) {
        super(aStateInfo);
    }

    /**
     * The copy becomes the previous-state snapshot; as a new object it stays apart from this
     * instance when an OK result keeps this one current.
     */
    @Override
    public ICurrentState clone() {
        ICurrentState state = new OkHardState();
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
        
        getMonitorItem().incAttempt();
        Date currentDate = new Date();
        switch(aState.getExitCode()) {
            case OK:
                // OK again keeps this object, with no timestamp update and no change of kind.
                nextState = this;
                trans = StateTransitionEnum.OkHardState_OkHardState;
                break;
                
            case WARNING:
                // Each non-OK branch asks isSoftState the same question. When it reports true,
                // warning, critical and unknown all enter their soft state, whose own getNextState
                // then counts attempts; otherwise they become hard at once.
                if(isSoftState()) {
                    nextState = new WarningSoftState();
                    trans = StateTransitionEnum.OkHardState_WarningSoftState;
                    getMonitorItem().setLastStateChange(currentDate);
                }
                else {
                    nextState = new WarningHardState();
                    trans = StateTransitionEnum.OkHardState_WarningHardState;
                    getMonitorItem().setLastStateChange(currentDate);
                    getMonitorItem().setLastHardStateChange(currentDate);
                }
                break;
                
            case CRITICAL:
                if(isSoftState()) {
                    nextState = new CriticalSoftState();
                    trans = StateTransitionEnum.OkHardState_CriticalSoftState;
                    getMonitorItem().setLastStateChange(currentDate);
                }
                else {
                    nextState = new CriticalHardState();
                    trans = StateTransitionEnum.OkHardState_CriticalHardState;
                    getMonitorItem().setLastStateChange(currentDate);
                    getMonitorItem().setLastHardStateChange(currentDate);
                }
                break;
                
            case UNKNOWN:
                if(isSoftState()) {
                    nextState = new UnknownSoftState();
                    trans = StateTransitionEnum.OkHardState_UnknownSoftState;
                    getMonitorItem().setLastStateChange(currentDate);
                }
                else {
                    nextState = new UnknownHardState();
                    trans = StateTransitionEnum.OkHardState_UnknownHardState;
                    getMonitorItem().setLastStateChange(currentDate);
                    getMonitorItem().setLastHardStateChange(currentDate);
                }
                break;

            default:
                throw new InternalErrorException("Impossible path");
        }
        
        // Reset after the switch, so every completed branch, soft successor included, hands over a
        // reset counter and the increment above does not carry forward.
        getMonitorItem().resetAttempt();
        performPreAction(nextState, aState, trans);
        // Both snapshots come from the monitor item's current state before setCurrentState
        // replaces it.
        getMonitorItem().setPreviousHardState(getMonitorItem().getCurrentState().clone());
        getMonitorItem().setPreviousState(getMonitorItem().getCurrentState().clone());
        getMonitorItem().setCurrentState(nextState);
        performPostAction(nextState, aState, trans);
    }
    
    @Override
    public void handle(IPluginState state) {
    }

    /**
     * Ordinal of OK in ExitCodeEnum, shared with OkSoftState; getStateType returns HARD here.
     */
    @Override
    public int getStateCode() {
        return ExitCodeEnum.OK.ordinal();
    }

    @Override
    public StateTypeEnum getStateType() {
        return StateTypeEnum.HARD;
    }
    
}
