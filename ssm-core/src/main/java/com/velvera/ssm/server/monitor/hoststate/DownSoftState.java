/*
 * Advances a host that is soft down after a new check result. The attempt counter is incremented
 * first. A repeated DOWN or an UNREACHABLE becomes hard only once isReachMaxCheckAttempts reports
 * true, and only those hard moves reset the counter, so soft results keep counting. UP goes
 * straight to soft up without a hard change time. No previous hard state is recorded; only the
 * previous state is snapshotted before the current state is replaced, between the pre- and
 * post-action hooks.
 */
package com.velvera.ssm.server.monitor.hoststate;

import com.velvera.ssm.common.enums.StateTypeEnum;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.plugin.HostStateEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.server.monitor.AbstractState;
import com.velvera.ssm.server.monitor.ICurrentState;
import com.velvera.ssm.server.monitor.StateTransitionEnum;

import java.util.Date;

public class DownSoftState extends AbstractState {

	public DownSoftState()
	{
		
	}
	
	@Override
	public ICurrentState clone() {
		DownSoftState retval = new DownSoftState();
         	retval.setLastCheck(this.getLastCheck());
         	retval.setStateInfo(this.getStateInfo());
         	retval.setPerfData(this.getPerfData());
         	retval.setStateSummary(this.getStateSummary());
		return retval;
	}

	public DownSoftState(String aStateInfo)
	{
		super(aStateInfo);
	}

	@Override
	public void getNextState(IPluginState aState) 
	{
		ICurrentState nextState = null;
		StateTransitionEnum trans = null;
		// Incrementing before the switch means the max-attempts checks below see a count that
		// already includes this result.
		this.getMonitorItem().incAttempt();
		Date currentDate = new Date();
		
		switch(aState.getHostStateExitCode())
		{
	
			case UP:
				nextState = new UpSoftState(); 
				trans = StateTransitionEnum.DownSoftState_UpSoftState;
				this.getMonitorItem().setLastStateChange(currentDate);
				break;
				
			case DOWN:
				// For example, if the check is true on this attempt, the host goes hard down,
				// resetAttempt is called and both change times get the same date. Otherwise this
				// object stays current and the counter keeps its incremented value.
				if(isReachMaxCheckAttempts())
				{
					nextState = new DownHardState(); 
					trans = StateTransitionEnum.DownSoftState_DownHardState;
					this.getMonitorItem().resetAttempt();
					this.getMonitorItem().setLastStateChange(currentDate);
					this.getMonitorItem().setLastHardStateChange(currentDate);
				}
				else
				{
					nextState = this;
					trans = StateTransitionEnum.DownSoftState_DownSoftState;
				}
				break;
	
			case UNREACHABLE:
	
				if(isReachMaxCheckAttempts())
				{
					nextState = new UnreachableHardState(); 
					trans = StateTransitionEnum.DownSoftState_UnreachableHardState;
					this.getMonitorItem().resetAttempt();
					this.getMonitorItem().setLastStateChange(currentDate);
					this.getMonitorItem().setLastHardStateChange(currentDate);
				}
				else
				{
					// Moving between soft down and soft unreachable updates the state change time
					// but keeps the counter, so attempts carry over into the new soft state.
					nextState = new UnreachableSoftState();
					trans = StateTransitionEnum.DownSoftState_UnreachableSoftState;
					this.getMonitorItem().setLastStateChange(currentDate);
				}
				break;

			default:
				throw new InternalErrorException("Infeasible path");
		}
		
		performPreAction(nextState, aState, trans);
		// The clone must come before setCurrentState; otherwise the previous state would hold the
		// new state.
		this.getMonitorItem().setPreviousState(this.getMonitorItem().getCurrentState().clone());
		this.getMonitorItem().setCurrentState(nextState);
		this.performPostAction(nextState, aState, trans);
		
		
	}

	@Override
	public void handle(IPluginState state) {

	}
	
	@Override
	public int getStateCode() {
		return HostStateEnum.DOWN.ordinal();
	}

	@Override
	public StateTypeEnum getStateType() {
		return StateTypeEnum.SOFT;
	}

}
