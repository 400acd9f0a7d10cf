/*
 * Holds the blade information list for a get-blades result; the list stays null until
 * setBladeInfos is called.
 */
package com.velvera.ssm.usecase.cmm.getblades;

import com.velvera.ssm.bmc.cmm.blades.data.BladeInfo;
import com.velvera.ssm.domain.usecase.Output;

import java.util.List;

/**
 * The getting blades output data.
 *
 */
public class GetBladesOutput implements Output {

	private List<BladeInfo> bladeInfos;

	public List<BladeInfo> getBladeInfos() {
		return bladeInfos;
	}

	public void setBladeInfos(List<BladeInfo> bladeInfos) {
		this.bladeInfos = bladeInfos;
	}
}
