/*
 * Handles a host check result while the host is hard down. It picks the successor state from the
 * plugin's host exit code, records change timestamps on the shared monitor item, and swaps the
 * item's current state. The attempt counter is incremented and then reset on every branch. Before
 * the swap, the current state is cloned into both previous hard state and previous state. The
 * pre-action hook runs before the swap and the post-action hook after it.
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

public class DownHardState extends AbstractState {

	public DownHardState()
	{
		
	}
	
	public DownHardState(String aStateInfo)
	{
		super(aStateInfo);
	}

	/**
	 * The copy is built with the no-argument constructor and carries last check, state info, perf
	 * data and summary, so it is a separate object from the live state.
	 */
	@Override
	public ICurrentState clone() {
		DownHardState retval = new DownHardState();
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
		
		// The default branch throws for any value other than UP, DOWN and UNREACHABLE, after the
		// counter has already been incremented.
		switch(aState.getHostStateExitCode())
		{
	
			case UP:
				nextState = new UpHardState(); 
				trans = StateTransitionEnum.DownHardState_UpHardState;
				this.getMonitorItem().setLastStateChange(currentDate);
                                this.getMonitorItem().setLastHardStateChange(currentDate);
				break;
				
			case DOWN:
				// Staying down reuses this object and leaves both change timestamps untouched, so
				// they keep their earlier values.
				nextState = this; 
				trans = StateTransitionEnum.DownHardState_DownHardState;
				break;
	
			case UNREACHABLE:
				nextState = new UnreachableHardState(); 
				trans = StateTransitionEnum.DownHardState_UnreachableHardState;
				this.getMonitorItem().setLastStateChange(currentDate);
				this.getMonitorItem().setLastHardStateChange(currentDate);
				break;
			
			default:
				throw new InternalErrorException("Infeasible path");
		}
		this.getMonitorItem().resetAttempt();
		performPreAction(nextState, aState, trans);
		// Both snapshots are taken before setCurrentState replaces the current state; taken
		// afterwards, they would record the new state instead of the old one.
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
		return HostStateEnum.DOWN.ordinal();
	}

	@Override
	public StateTypeEnum getStateType() {
		return StateTypeEnum.HARD;
	}

}
