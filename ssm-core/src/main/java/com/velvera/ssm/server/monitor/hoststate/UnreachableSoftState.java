/*
 * Advances a host that is soft unreachable. Like the other soft states, it increments the attempt
 * counter first and goes hard only when isReachMaxCheckAttempts is true, resetting the counter
 * only on those hard moves. Below that limit, DOWN moves to soft down and UNREACHABLE keeps this
 * object current. UP leads to soft up and sets only the state change time. Only the previous state
 * is snapshotted, and the current state is replaced between the pre- and post-action hooks.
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

public class UnreachableSoftState extends AbstractState {

	public UnreachableSoftState()
	{
		
	}
	
	public UnreachableSoftState(String aStateInfo)
	{
		super(aStateInfo);
	}

	@Override
	public ICurrentState clone() {
		UnreachableSoftState retval = new UnreachableSoftState();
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
		// Counted before the switch, so the limit checks include this result.
		this.getMonitorItem().incAttempt();
		Date currentDate = new Date();
		
		switch(aState.getHostStateExitCode())
		{
	
			case UP:
				// The counter is not reset here, so the new soft up state starts from the count
				// reached so far.
				nextState = new UpSoftState(); 
				trans = StateTransitionEnum.UnreachableSoftState_UpSoftState;
				this.getMonitorItem().setLastStateChange(currentDate);
				break;
				
			case DOWN:
				if(isReachMaxCheckAttempts())
				{
					nextState = new DownHardState(); 
					trans = StateTransitionEnum.UnreachableSoftState_DownHardState;
					this.getMonitorItem().resetAttempt();
					this.getMonitorItem().setLastStateChange(currentDate);
					this.getMonitorItem().setLastHardStateChange(currentDate);
				}
				else
				{
					// Soft-to-soft moves keep the counter value, so attempts made while
					// unreachable still count toward the limit that soft down checks.
					nextState = new DownSoftState(); 
					trans = StateTransitionEnum.UnreachableSoftState_DownSoftState;
					this.getMonitorItem().setLastStateChange(currentDate);
				}
				break;
	
			case UNREACHABLE:
				if(isReachMaxCheckAttempts())
				{
					nextState = new UnreachableHardState(); 
					trans = StateTransitionEnum.UnreachableSoftState_UnreachableHardState;
					this.getMonitorItem().resetAttempt();
					this.getMonitorItem().setLastStateChange(currentDate);
					this.getMonitorItem().setLastHardStateChange(currentDate);
				}
				else
				{
					// Staying here sets no change time, so the state change time keeps its earlier
					// value.
					nextState = this;
					trans = StateTransitionEnum.UnreachableSoftState_UnreachableSoftState;
				}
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
		return HostStateEnum.UNREACHABLE.ordinal();
	}

	@Override
	public StateTypeEnum getStateType() {
		return StateTypeEnum.SOFT;
	}

}
