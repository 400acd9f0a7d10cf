/*
 * Turns the old and new enabled/permanent flag pairs of a policy into two PolicyPhaseEnum phases,
 * and asks PTPolicyTransitionEnum for the transition between them.
 */
package com.velvera.ssm.server.dbwatcher.listener;

import com.velvera.ssm.server.ptpolicy.enums.PolicyPhaseEnum;

public class PolicyTransitionCreator {
	/**
	 * Each flag pair picks one of four phases. For example, old (true, false) and new (false,
	 * true) give EnabledScheduled to DisabledPermanent.
	 */
	public static PolicyPhaseEnum.PTPolicyTransitionEnum createPolicyTransition(boolean aOldEnabled, boolean aOldPermanent, boolean aNewEnabled, boolean aNewPermanent) {
		
		PolicyPhaseEnum from;
		PolicyPhaseEnum to;
		if(aOldEnabled == true) {
			if(aOldPermanent == true) {
				from = PolicyPhaseEnum.EnabledPermanent;
			} else {
				from = PolicyPhaseEnum.EnabledScheduled;
			}
			
		} else {
			if(aOldPermanent == true) {
				from = PolicyPhaseEnum.DisabledPermanent;
			} else {
				from = PolicyPhaseEnum.DisabledScheduled;
			}
		}
		
		if(aNewEnabled == true) {
			if(aNewPermanent == true) {
				to = PolicyPhaseEnum.EnabledPermanent;
			} else {
				to = PolicyPhaseEnum.EnabledScheduled;
			}
			
		} else {
			if(aNewPermanent == true) {
				to = PolicyPhaseEnum.DisabledPermanent;
			} else {
				to = PolicyPhaseEnum.DisabledScheduled;
			}
		}
		return PolicyPhaseEnum.PTPolicyTransitionEnum.from(from, to); 
	}
}
