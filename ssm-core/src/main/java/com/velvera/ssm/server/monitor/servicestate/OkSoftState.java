/*
 * Handles a service that has returned OK while still soft, reached from the soft critical and
 * unknown states on an OK result. A second OK result confirms it as OkHardState. A non-OK result
 * moves to the matching soft state, or straight to the hard one once isReachMaxCheckAttempts
 * reports true. Each call counts an attempt and resets it only on a move to a hard state. Only the
 * previous state is recorded, never a previous hard state.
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

public class OkSoftState extends AbstractState {
    
    public OkSoftState() {
    }

    public OkSoftState(String aStateInfo) {
        super(aStateInfo);
    }

    /**
     * Fresh instance with the same four fields, used as the previous-state snapshot taken just
     * before the successor is installed.
     */
    @Override
    public ICurrentState clone() {
        ICurrentState state = new OkSoftState();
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
        
        // Counted before any limit check, so this check is included; because the soft problem
        // states keep the counter on an OK result, a count of 2 on entry is 3 here.
        getMonitorItem().incAttempt();
        Date currentDate = new Date();
        switch(aState.getExitCode()) {
            case OK:
                // OK here promotes to OkHardState with a reset counter and both timestamps set,
                // whatever the attempt count.
                nextState = new OkHardState();
                trans = StateTransitionEnum.OkSoftState_OkHardState;
                getMonitorItem().resetAttempt();
                getMonitorItem().setLastStateChange(currentDate);
                getMonitorItem().setLastHardStateChange(currentDate);
                break;
                
            case WARNING:
                // Unlike the soft problem states, this state has no self-loop for non-OK results:
                // below the limit each one moves to a new soft state of its own kind.
                if(isReachMaxCheckAttempts()) {
                    nextState = new WarningHardState();
                    trans = StateTransitionEnum.OkSoftState_WarningHardState;
                    getMonitorItem().resetAttempt();
                    getMonitorItem().setLastStateChange(currentDate);
                    getMonitorItem().setLastHardStateChange(currentDate);
                }
                else {
                    nextState = new WarningSoftState();
                    trans = StateTransitionEnum.OkSoftState_WarningSoftState;
                    getMonitorItem().setLastStateChange(currentDate);
                }
                break;
                
            case CRITICAL:
                if(isReachMaxCheckAttempts()) {
                    nextState = new CriticalHardState();
                    trans = StateTransitionEnum.OkSoftState_CriticalHardState;
                    getMonitorItem().resetAttempt();
                    getMonitorItem().setLastStateChange(currentDate);
                    getMonitorItem().setLastHardStateChange(currentDate);
                }
                else {
                    nextState = new CriticalSoftState();
                    trans = StateTransitionEnum.OkSoftState_CriticalSoftState;
                    getMonitorItem().setLastStateChange(currentDate);
                }
                break;
                
            case UNKNOWN:
                if(isReachMaxCheckAttempts()) {
                    nextState = new UnknownHardState();
                    trans = StateTransitionEnum.OkSoftState_UnknownHardState;
                    getMonitorItem().resetAttempt();
                    getMonitorItem().setLastStateChange(currentDate);
                    getMonitorItem().setLastHardStateChange(currentDate);
                }
                else {
                    nextState = new UnknownSoftState();
                    trans = StateTransitionEnum.OkSoftState_UnknownSoftState;
                    getMonitorItem().setLastStateChange(currentDate);
                }
                break;
            
            default:
                throw new InternalErrorException("Impossible path");
        }
        
        // The pre-action still sees the old state as current, and the snapshot is cloned before
        // setCurrentState so it holds the state being left.
        performPreAction(nextState, aState, trans);
        getMonitorItem().setPreviousState(getMonitorItem().getCurrentState().clone());
        getMonitorItem().setCurrentState(nextState);
        performPostAction(nextState, aState, trans);
    }
    
    @Override
    public void handle(IPluginState state) {
    }

    /**
     * Ordinal of OK, shared with OkHardState; getStateType returns SOFT here.
     */
    @Override
    public int getStateCode() {
        return ExitCodeEnum.OK.ordinal();
    }

    @Override
    public StateTypeEnum getStateType() {
        return StateTypeEnum.SOFT;
    }
    
}
