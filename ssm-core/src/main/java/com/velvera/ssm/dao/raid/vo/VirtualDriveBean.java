/*
 * Extends the persisted virtual drive record with a status derived from its state text.
 */
package com.velvera.ssm.dao.raid.vo;

import com.velvera.ssm.dao.persistent.po.SysteminfoVirtualdrive;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.io.Serializable;
import java.util.Locale;

public class VirtualDriveBean extends SysteminfoVirtualdrive implements
		Serializable {

	private static final long serialVersionUID = 1L;

	private int status;

	/**
	 * Recomputes and overwrites the field on every call, so setStatus values do not survive it.
	 */
	public int getStatus() {
		// Default status is unknown
		status = ExitCodeEnum.UNKNOWN.getValue();

		// Case-insensitive substring checks in order, so "Partially Degraded" gives WARNING and
		// any other text UNKNOWN; a null state throws.
		if (getState().toLowerCase(Locale.ENGLISH).contains("optimal")) {
			status = ExitCodeEnum.OK.getValue();
		}
		else if (getState().toLowerCase(Locale.ENGLISH).contains("degraded")) {
			status = ExitCodeEnum.WARNING.getValue();
		}
		else if (getState().toLowerCase(Locale.ENGLISH).contains("offline")) {
			status = ExitCodeEnum.CRITICAL.getValue();
		}
		return status;
	}

	public void setStatus(int aStatus) {
		status = aStatus;
	}
}
