/*
 * Extends the persisted adapter record with two monitoring switches, both on by default, and
 * derives battery backup health from the inherited bbu and bbuStatusInfo strings. getBbuStatus
 * returns an exit code value, and getBbuStatusInfoMsg builds the matching quoted text.
 */
package com.velvera.ssm.dao.raid.vo;

import com.google.common.base.Strings;
import com.velvera.ssm.dao.persistent.po.SysteminfoAdapter;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.io.Serializable;
import java.util.Locale;

public class AdapterBean extends SysteminfoAdapter implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean isMonitored = true;

	private boolean isBBUMonitored = true;
	

	/**
	 * Only set and read directly; unlike getBbuStatus, nothing here derives it.
	 */
	private int status;

	public boolean isMonitored() {
		return isMonitored;
	}

	public void setMonitored(boolean isMonitored) {
		this.isMonitored = isMonitored;
	}

	public boolean isBBUMonitored() {
		return isBBUMonitored;
	}

	public void setBBUMonitored(boolean isBBUMonitored) {
		this.isBBUMonitored = isBBUMonitored;
	}

	private boolean isBbuAbsent() {
		// Dereferences getBbu without a check, so both callers test it for null first.
		return getBbu().toLowerCase(Locale.ENGLISH).contains("absent");
	}

	// Status is derived only from the bbu state info
	public int getBbuStatus() {
		// A missing bbu value is treated as ready; only an explicit "absent" is not

		boolean isBbuReady = true;
		if (null != getBbu()) {
			isBbuReady = !isBbuAbsent();
		}

		String bbuState = getBbuStatusInfo();
		// An absent battery or an empty or null state is CRITICAL before the switch is reached.
		if (!isBbuReady || Strings.isNullOrEmpty(bbuState)) {
			return ExitCodeEnum.CRITICAL.getValue();
		}

		// Matching is case-sensitive, so "optimal" falls to default and gives UNKNOWN, not OK.
		switch (bbuState) {
			case "Optimal": {
				return ExitCodeEnum.OK.getValue();
			}

			case "Missing": {
				return ExitCodeEnum.CRITICAL.getValue();
			}

			case "Degraded": {
				return ExitCodeEnum.CRITICAL.getValue();
			}

			case "Failed": {
				return ExitCodeEnum.CRITICAL.getValue();
			}

			default: {
				return ExitCodeEnum.UNKNOWN.getValue();
			}

		}
	}

	public String getBbuStatusInfoMsg(String aSensorName) {
		String absentFormat = "\"%s is Absent\"";
		String bbuNotifyFormat = "\"%s: Status Info is %s\"";

		String message = "";

		// The result includes the double quotes; for sensor "BBU0" with bbu "Absent" it is "BBU0
		// is Absent" wrapped in quotes.
		if (null != getBbu() && isBbuAbsent()) {
			message = String.format(absentFormat, aSensorName);
		}
		else {
			message = String.format(bbuNotifyFormat, aSensorName,
					getBbuStatusInfo());
		}
		return message;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int state) {
		status = state;
	}

}
