/*
 * Supplies the column labels for switch info by reading them from CmmSwitchEnum, so the headings
 * always match the enum's display names. Both getters copy the static array into a new one on each
 * call, so callers cannot alter the shared labels.
 */
package com.velvera.ssm.sysinfo.element.cmmswitch.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.cmmswitch.CmmSwitchEnum;
import com.velvera.ssm.sysinfo.element.cmmswitch.ICmmSwitchInfo;

import java.util.Arrays;

public abstract class AbstractCmmSwitchInfo extends AbstractElementInfo implements ICmmSwitchInfo
{
	/**
	 * Lists all 20 CmmSwitchEnum constants in declaration order. Position i therefore holds the
	 * label of the constant with index 2i+1: position 0 is Name with index 1, and position 19 is
	 * AssetTag with index 39. A new constant shows up as a column only if it is added here as
	 * well.
	 */
	private static String[] displayFields = {
		CmmSwitchEnum.NAME.getDisplayName(),
		CmmSwitchEnum.LOCATION.getDisplayName(),
		CmmSwitchEnum.STATE.getDisplayName(),
		CmmSwitchEnum.HEALTH.getDisplayName(),
		CmmSwitchEnum.SWITCH_TYPE.getDisplayName(),
		CmmSwitchEnum.MODULE_NAME.getDisplayName(),
		CmmSwitchEnum.POWER_STATUS.getDisplayName(),
		CmmSwitchEnum.UID.getDisplayName(),
		CmmSwitchEnum.FW_VERSION.getDisplayName(),
		CmmSwitchEnum.POWER_CONSUMPTION.getDisplayName(),
		CmmSwitchEnum.MGMT_1_MAC_ADDRESS.getDisplayName(),
		CmmSwitchEnum.MGMT_2_MAC_ADDRESS.getDisplayName(),
		CmmSwitchEnum.IP_MODE.getDisplayName(),
		CmmSwitchEnum.IP_ADDRESS.getDisplayName(),
		CmmSwitchEnum.SUBNET_MASK.getDisplayName(),
		CmmSwitchEnum.GATEWAY.getDisplayName(),
		CmmSwitchEnum.MANUFACTURER.getDisplayName(),
		CmmSwitchEnum.VERSION.getDisplayName(),
		CmmSwitchEnum.SERIAL_NUMBER.getDisplayName(),
		CmmSwitchEnum.ASSETTAG.getDisplayName()
	};

	public String[] getDisplayFields()
	{
		return Arrays.asList(displayFields).toArray(new String[0]);
	}

	public static String[] getStaticDisplayFields()
	{
		return Arrays.asList(displayFields).toArray(new String[0]);
	}
}
