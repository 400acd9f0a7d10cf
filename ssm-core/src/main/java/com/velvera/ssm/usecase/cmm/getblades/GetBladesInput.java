/*
 * Carries a get-blades request: the target host's object ID and an optional blade state to match.
 */
package com.velvera.ssm.usecase.cmm.getblades;

import com.velvera.ssm.bmc.cmm.blades.data.CmmBladeState;
import com.velvera.ssm.domain.usecase.Input;

import java.util.Optional;

/**
 * The getting blades input data.
 *
 */
public class GetBladesInput implements Input {

	private int hostOid;
	/**
	 * Starts as an empty Optional, so the getter returns empty rather than null unless the setter
	 * is given null.
	 */
	private Optional<CmmBladeState> desiredState = Optional.empty();

	public int getHostOid() {
		return hostOid;
	}

	public void setHostOid(int hostOid) {
		this.hostOid = hostOid;
	}

	public Optional<CmmBladeState> getDesiredState() {
		return desiredState;
	}

	public void setDesiredState(Optional<CmmBladeState> desiredState) {
		this.desiredState = desiredState;
	}
}
