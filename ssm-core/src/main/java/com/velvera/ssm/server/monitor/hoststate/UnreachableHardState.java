/*
 * Handles a check result for a host that is hard unreachable. UP and DOWN move directly to the
 * matching hard state with both change times set. A repeated UNREACHABLE keeps this object as
 * current and leaves the times alone. The attempt counter is incremented and then reset on every
 * path. Before the current state is replaced, it is cloned into both previous hard state and
 * previous state, with the pre-action hook before the swap and the post-action hook after it.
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

public class UnreachableHardState extends AbstractState {

	public UnreachableHardState()
	{
		
	}
	
	public UnreachableHardState(String aStateInfo)
	{
		super(aStateInfo);
	}

	/**
	 * Creates a new object carrying last check, state info, perf data and summary, so the
	 * previous-state records are distinct objects even when this object remains current.
	 */
	@Override
	public ICurrentState clone() {
		UnreachableHardState retval = new UnreachableHardState();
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
		this.getMonitorItem().incAttempt();
		Date currentDate = new Date();
		
		switch(aState.getHostStateExitCode())
		{
	
			case UP:
				nextState = new UpHardState(); 
				trans = StateTransitionEnum.UnreachableHardState_UpHardState;
				this.getMonitorItem().setLastStateChange(currentDate);
				this.getMonitorItem().setLastHardStateChange(currentDate);
				break;
				
			case DOWN:
				nextState = new DownHardState(); 
				trans = StateTransitionEnum.UnreachableHardState_DownHardState;
				this.getMonitorItem().setLastStateChange(currentDate);
				this.getMonitorItem().setLastHardStateChange(currentDate);
				break;
	
			case UNREACHABLE:
				nextState = this;
				trans = StateTransitionEnum.UnreachableHardState_UnreachableHardState;
				break;
			default:
				// Reached for any exit code other than the three handled ones.
				throw new InternalErrorException("Infeasible path");
		}
		
		this.getMonitorItem().resetAttempt();
		performPreAction(nextState, aState, trans);
		
		// Both clones come from the item's current state, taken before setCurrentState below
		// overwrites it.
		this.getMonitorItem().setPreviousHardState(this.getMonitorItem().getCurrentState().clone());
		this.getMonitorItem().setPreviousState(this.getMonitorItem().getCurrentState().clone());
		this.getMonitorItem().setCurrentState(nextState);
		this.performPostAction(nextState, aState, trans);
		
		
	}	

	@Override
	public void handle(IPluginState state) {
			
	}

	@Override
	public int getStateCode() {
		return HostStateEnum.UNREACHABLE.ordinal();
	}

	@Override
	public StateTypeEnum getStateType() {
		return StateTypeEnum.HARD;
	}
}
