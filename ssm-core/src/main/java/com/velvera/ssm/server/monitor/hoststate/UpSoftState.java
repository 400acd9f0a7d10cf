/*
 * Advances a host that is soft up, which the shown soft down and soft unreachable states lead to
 * on an UP result. A single UP makes the host hard up at once, resetting the counter and setting
 * both change times. DOWN and UNREACHABLE go hard only when isReachMaxCheckAttempts is true after
 * the counter has been incremented. Otherwise they move to the matching soft state with only the
 * state change time set. Only the previous state is snapshotted before the swap, which sits
 * between the pre- and post-action hooks.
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

public class UpSoftState extends AbstractState {

	public UpSoftState()
	{
		
	}
	
	public UpSoftState(String aStateInfo)
	{
		super(aStateInfo);
	}

	@Override
	public ICurrentState clone() {
		UpSoftState retval = new UpSoftState();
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
		// Incremented before the switch, so the limit checks see this result.
		this.getMonitorItem().incAttempt();
		Date currentDate = new Date();
		
		//determine the next state
		switch(aState.getHostStateExitCode())
		{
	
			// One UP result is enough for hard up; unlike DOWN and UNREACHABLE, recovery does not
			// wait for the attempt limit.
			case UP:
				nextState = new UpHardState(); 
				trans = StateTransitionEnum.UpSoftState_UpHardState;
				this.getMonitorItem().resetAttempt();
				this.getMonitorItem().setLastStateChange(currentDate);
				this.getMonitorItem().setLastHardStateChange(currentDate);
				break;
				
			case DOWN:
				if(isReachMaxCheckAttempts())
				{
					nextState = new DownHardState(); 
					trans = StateTransitionEnum.UpSoftState_DownHardState;
					this.getMonitorItem().resetAttempt();
					this.getMonitorItem().setLastStateChange(currentDate);
					this.getMonitorItem().setLastHardStateChange(currentDate);
				}
				else
				{
					// The counter carries over, so attempts already made in soft states still
					// count toward the hard down limit.
					nextState = new DownSoftState(); 
					trans = StateTransitionEnum.UpSoftState_DownSoftState;
					this.getMonitorItem().setLastStateChange(currentDate);
				}
				break;
	
			case UNREACHABLE:
				if(isReachMaxCheckAttempts())
				{
					nextState = new UnreachableHardState(); 
					trans = StateTransitionEnum.UpSoftState_UnreachableHardState;
					this.getMonitorItem().resetAttempt();
					this.getMonitorItem().setLastStateChange(currentDate);
					this.getMonitorItem().setLastHardStateChange(currentDate);
				}
				else
				{
					nextState = new UnreachableSoftState(); 
					trans = StateTransitionEnum.UpSoftState_UnreachableSoftState;
					this.getMonitorItem().setLastStateChange(currentDate);
				}
				break;
			// Any other exit code ends here after the counter increment but before any timestamp,
			// hook or state change.
			default:
				throw new InternalErrorException("Infeasible path");
		}
		
		//then call its action and set its state
		performPreAction(nextState, aState, trans);
		// The clone of the item's current state is taken before setCurrentState, so the previous
		// state holds the state that was left.
		this.getMonitorItem().setPreviousState(this.getMonitorItem().getCurrentState().clone());
		this.getMonitorItem().setCurrentState(nextState);
		this.performPostAction(nextState,aState, trans);
		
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
		return StateTypeEnum.SOFT;
	}

}
