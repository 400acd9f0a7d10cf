/*
 * Extends the persisted physical drive record and derives a health code from the two port states,
 * four checks that always pass, and the firmware state. getStatus gathers all of these on each
 * call and stores the result in the status field, so any value set earlier through setStatus is
 * replaced the next time getStatus runs.
 */
package com.velvera.ssm.dao.raid.vo;

import com.velvera.ssm.common.health.SensorNameUtil;
import com.velvera.ssm.dao.persistent.po.SysteminfoPhysicaldrive;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.io.Serializable;
import java.util.Locale;

public class PhysicalDeviceBean extends SysteminfoPhysicaldrive implements
		Serializable {

	private static final long serialVersionUID = 1L;

	private int deviceId;

	private int status;

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	// Converts the device serial number to UNICODE
	@Override
	public String getSerialNumber() {	
		return SensorNameUtil.convertUniCodeString(super.getSerialNumber());
	}

	// The following error checks always report a healthy state
	public boolean getMediaErrorState() {
		boolean mediaErrorState = true;

		return mediaErrorState;
	}

	public boolean getOtherErrorState() {
		boolean otherErrorState = true;

		return otherErrorState;
	}

	public boolean getPreFailureState() {
		boolean preFailureState = true;

		return preFailureState;
	}

	public boolean getLpfeSeqNumberState() {
		boolean lpfeSeqNumber = true;

		return lpfeSeqNumber;
	}

	/**
	 * Case-insensitive prefix test, so "Active" counts as active and "Inactive" does not.
	 */
	public boolean getPort0State() {
		// Throws NullPointerException when port 0 status is null, unlike port 1, which is treated
		// as active when null.
		boolean port0Status = getPort0Status().toLowerCase(Locale.ENGLISH)
				.startsWith("active");

		return port0Status;
	}

	public boolean getPort1State() {
		boolean port1Status = true;

		if (getPort1Status() != null) {
			port1Status = getPort1Status().toLowerCase(Locale.ENGLISH)
					.startsWith("active");
		}

		return port1Status;
	}

	/**
	 * Every check except the firmware one must pass for any result better than CRITICAL.
	 */
	public int getStatus() {
		boolean port0Status = getPort0State();

		boolean port1Status = getPort1State();

		boolean mediaErrorState = getMediaErrorState();

		boolean otherErrorState = getOtherErrorState();

		boolean preFailureState = getPreFailureState();

		boolean lpfeSeqNumber = getLpfeSeqNumberState();

		boolean fwState = (getFWStatus() == ExitCodeEnum.OK) ? true : false;

		if (port0Status && port1Status && mediaErrorState && otherErrorState
				&& preFailureState && lpfeSeqNumber && fwState) {
			status = ExitCodeEnum.OK.getValue();
		}
		else {
			// Reached when firmware is not OK; with passing port checks, firmware "Rebuild" gives
			// WARNING, while "Offline" or an unrecognised state gives CRITICAL.
			if (port0Status && port1Status && mediaErrorState
					&& otherErrorState && preFailureState && lpfeSeqNumber
					&& getFWStatus() == ExitCodeEnum.WARNING)
			{
				status = ExitCodeEnum.WARNING.getValue();
			}
			else {
				status = ExitCodeEnum.CRITICAL.getValue();
			}
		}

		return status;
	}

	public void setStatus(int state) {
		status = state;
	}

	public ExitCodeEnum getFWStatus() {
		ExitCodeEnum result = ExitCodeEnum.UNKNOWN;
		// Requires a non-null firmware state. The keyword groups are tested in order, so a string
		// with both "good" and "fail" counts as OK.
		String fwState = getFirmwareState().toLowerCase(Locale.ENGLISH);

		if (fwState.contains("online") || fwState.contains("good")
				|| fwState.contains("jbod") || fwState.contains("spare"))
		{
			result = ExitCodeEnum.OK;
		}
		else if (fwState.contains("rebuild") || fwState.contains("copyback"))
		{
			result = ExitCodeEnum.WARNING;
		}
		else if (fwState.contains("bad") || fwState.contains("missing")
				|| fwState.contains("offline") || fwState.contains("fail"))
		{
			// For example "Unconfigured(bad)" matches none of the OK or WARNING words and lands
			// here.
			result = ExitCodeEnum.CRITICAL;
		}
		else {
			result = ExitCodeEnum.UNKNOWN;
		}

		return result;
	}

	/**
	 * Prints the full name of the code derived for a sample firmware string.
	 */
	public static void main(String[] args) {
		PhysicalDeviceBean pdb = new PhysicalDeviceBean();
		pdb.setFirmwareState("Unconfigured(bad)");
		System.out.println(pdb.getFWStatus().getFullName());
	}
}
