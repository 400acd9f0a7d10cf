/*
 * Carries no data except one SsmReportProgramId key, which stays null until it is passed to the
 * constructor or set.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

public class SsmReportProgram implements Serializable {

	private SsmReportProgramId id;

	public SsmReportProgram() {
	}

	public SsmReportProgram(SsmReportProgramId id) {
		this.id = id;
	}

	public SsmReportProgramId getId() {
		return this.id;
	}

	public void setId(SsmReportProgramId id) {
		this.id = id;
	}

}
