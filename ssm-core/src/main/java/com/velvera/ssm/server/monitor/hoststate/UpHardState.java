/*
 * Handles a check result for a host that is hard up. A repeated UP keeps this object current. DOWN
 * or UNREACHABLE go to the soft or hard variant depending on isSoftState, and the hard variant
 * also sets the hard change time. The attempt counter is incremented and then reset on every path.
 * Before the current state is replaced, it is cloned into both previous hard state and previous
 * state, and the pre- and post-action hooks surround the swap.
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

public class UpHardState extends AbstractState {

	public UpHardState()
	{
		
	}

	public UpHardState(String aStateInfo)
	{
		super(aStateInfo);
	}

	@Override
	public ICurrentState clone() {
		UpHardState retval = new UpHardState();
         	retval.setLastCheck(this.getLastCheck());
         	retval.setStateInfo(this.getStateInfo());
         	retval.setPerfData(this.getPerfData());
         	retval.setStateSummary(this.getStateSummary());
		return retval;
	}

	@Override
	public void getNextState(IPluginState aState) {
		ICurrentState nextState = null;
		StateTransitionEnum trans = null;
		this.getMonitorItem().incAttempt();
		Date currentDate = new Date();
		
		switch(aState.getHostStateExitCode())
		{
	
			case UP:
				nextState = this; 
				trans = StateTransitionEnum.UpHardState_UpHardState;
				break;
				
			case DOWN:
				// When isSoftState is true, the failure is first held in a soft state, and soft
				// states check the attempt limit before going hard; otherwise the host goes hard
				// down at once.
				if(isSoftState())
				{
					nextState = new DownSoftState(); 
					trans = StateTransitionEnum.UpHardState_DownSoftState;
					this.getMonitorItem().setLastStateChange(currentDate);
				}
				else
				{
					nextState = new DownHardState(); 
					trans = StateTransitionEnum.UpHardState_DownHardState;
					this.getMonitorItem().setLastStateChange(currentDate);
					this.getMonitorItem().setLastHardStateChange(currentDate);
				}
				break;
	
			case UNREACHABLE:
				if(isSoftState())
				{
					nextState = new UnreachableSoftState(); 
					trans = StateTransitionEnum.UpHardState_UnreachableSoftState;
					this.getMonitorItem().setLastStateChange(currentDate);
				}
				else
				{
					nextState = new UnreachableHardState(); 
					trans = StateTransitionEnum.UpHardState_UnreachableHardState;
					this.getMonitorItem().setLastStateChange(currentDate);
					this.getMonitorItem().setLastHardStateChange(currentDate);
				}
				break;

			default:
				throw new InternalErrorException("Infeasible path");
		}
		
		// Runs after the switch, so even the soft branches leave with resetAttempt called; the
		// increment above does not carry into the next state.
		this.getMonitorItem().resetAttempt();
		performPreAction(nextState, aState, trans);
		// Snapshotting before setCurrentState keeps the old state as the previous hard state and
		// previous state, even when a soft state replaces it.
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
		return HostStateEnum.UP.ordinal();
	}

	@Override
	public StateTypeEnum getStateType() {
		return StateTypeEnum.HARD;
	}

}
