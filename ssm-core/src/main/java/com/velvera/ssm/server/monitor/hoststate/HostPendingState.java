/*
 * Handles the first check result for a host in the pending state. UP, DOWN and UNREACHABLE each
 * move straight to the matching hard state, with no soft stage and no attempt counting, and any
 * other exit code throws. For each of the three results, both change timestamps on the monitor
 * item get the same date. Only the previous state is snapshotted before the new state is installed
 * between the pre- and post-action hooks; no previous hard state is recorded.
 */
package com.velvera.ssm.server.monitor.hoststate;

import com.velvera.ssm.common.enums.StateTypeEnum;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.server.monitor.AbstractState;
import com.velvera.ssm.server.monitor.ICurrentState;
import com.velvera.ssm.server.monitor.StateTransitionEnum;

import java.util.Date;

public class HostPendingState extends AbstractState {

	
	public HostPendingState()
	{
		
	}
	
	public HostPendingState(String aStateInfo)
	{
		super(aStateInfo);
	}

	@Override
	public ICurrentState clone() {
		HostPendingState retval = new HostPendingState();
         	retval.setLastCheck(this.getLastCheck());
         	retval.setStateInfo(this.getStateInfo());
         	retval.setPerfData(this.getPerfData());
         	retval.setStateSummary(this.getStateSummary());
		return retval;
	}

	@Override
	public void getNextState(IPluginState aState) 
	{
		ICurrentState nextState = null;
		StateTransitionEnum trans = null;
		// One date object serves both setters, so last state change and last hard state change are
		// equal for this transition.
		Date currentDate = new Date();
		
		
		switch(aState.getHostStateExitCode())
		{
	
			case UP:
				nextState = new UpHardState(); 
				trans = StateTransitionEnum.HostPendingState_UpHardState;
				this.getMonitorItem().setLastStateChange(currentDate);
				this.getMonitorItem().setLastHardStateChange(currentDate);
				break;
				
			case DOWN:
				nextState = new DownHardState(); 
				trans = StateTransitionEnum.HostPendingState_DownHardState;
				this.getMonitorItem().setLastStateChange(currentDate);
				this.getMonitorItem().setLastHardStateChange(currentDate);
				break;
	
			case UNREACHABLE:
				nextState = new UnreachableHardState(); 
				trans = StateTransitionEnum.HostPendingState_UnreachableHardState;
				this.getMonitorItem().setLastStateChange(currentDate);
				this.getMonitorItem().setLastHardStateChange(currentDate);
				break;

			default:
				throw new InternalErrorException("Infeasible path");
		}
	
		performPreAction(nextState, aState, trans);

		this.getMonitorItem().setPreviousState(this.getMonitorItem().getCurrentState().clone());
		this.getMonitorItem().setCurrentState(nextState);
		this.performPostAction(nextState, aState, trans);
		
		
	}	

	@Override
	public void handle(IPluginState state) {
			
	}

	@Override
	public int getStateCode() {
		// -1 lies outside the range of enum ordinals, which start at 0, so this code never equals
		// the code of UP, DOWN or UNREACHABLE.
		return -1;
	}

	@Override
	public StateTypeEnum getStateType() {
		return StateTypeEnum.HARD;
	}

}
